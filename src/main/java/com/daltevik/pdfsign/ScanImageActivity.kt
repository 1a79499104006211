/*
 * Shows a camera preview, takes a document photo and then overlays an image-processing view on the
 * preview; that view can also take a bitmap left on the application object by another screen. On a
 * shutter click the process view is reset and the camera captures. A successful onCaptureFinished
 * shows the process view and loads the saved snapshot, and its onProcessed callback may show an
 * interstitial ad. The process view's visibility acts as the mode switch: while it is visible,
 * shutter and flash clicks are ignored and back returns to the camera. The flash choice is stored
 * in CameraPrefs and copied to the camera and the icon.
 */
package com.daltevik.pdfsign

import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.scan.camera.ScanCameraView
import com.daltevik.pdfsign.scan.procees_image.ImageProcessView
import com.daltevik.pdfsign.util.Utils
import ui.binding.ScanActivityBinding
import app.image.CameraPrefs
import kotlin.math.roundToInt

/**
 * Camera screen that captures a document photo and hands it to the
 * image processing view. The preview resolution and the flash mode
 * can be changed by the user.
 */
class ScanImageActivity : AppCompatActivity() {
    /**
     * Bound in onCreate before any listener is installed; every later method reads views through
     * it.
     */
    private lateinit var binding: ScanActivityBinding
    /**
     * Stays null until the load callback succeeds, and is set back to null on failure;
     * showInterstitial does nothing while it is null.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set when a bitmap came from the application; back then leaves the screen instead of
     * returning to the camera.
     */
    private var imageLoaded = false
    /**
     * Created in showResolutionSelector; the row click handlers that dismiss it only exist after
     * that assignment.
     */
    private lateinit var selectorPopup: PopupWindow
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = LayoutInflater.from(this).inflate(
            R.layout.scan_activity_layout,
            null, false
        )
        setContentView(rootView)
        binding = ScanActivityBinding.bind(rootView)
        setupCameraListener()
        setupClickListeners()
        setupAds()
    }
   override fun onResume() {
        super.onResume()
        // A bitmap handed over through the application is shown in the process view once it is laid out
        val externalBitmap = (applicationContext as SignApplication).capturedBitmap
        if (externalBitmap != null) {
            imageLoaded = true
            // Waiting for layout lets the process view know its size before it draws the bitmap.
            Utils.setOnGlobalLayoutFinishListener(binding.processImageView,object : Utils.Companion.LayoutFinishedListener{
                override fun onLayoutFinished() {
                    binding.processImageView.visibility = View.VISIBLE
                    binding.processImageView.loadSnapshotFromExternalSource(
                        externalBitmap, (applicationContext as SignApplication).capturedBitmapRotation
                    )
                    (applicationContext as SignApplication).capturedBitmap = null
                }
            })
        }
    }
    override fun onBackPressed() {
        // Only a camera-captured result is undone here: the view is hidden and reset, so the
        // preview is usable again.
        if (binding.processImageView.visibility == View.VISIBLE && !imageLoaded) {
            binding.processImageView.visibility = View.INVISIBLE
            binding.processImageView.reset()
            return
        }
        super.onBackPressed()
    }
    private fun setupCameraListener() {
        binding.scanCameraView.setonScanCameraListener(object : ScanCameraView.ScanCameraListener {
            override fun onPreviewSizeChanged(size: Size?) {
                // Each preview-size change reapplies the stored flash choice to the camera and
                // refreshes the icon.
                binding.scanCameraView.setFlashMode(CameraPrefs.isFlashOn(applicationContext))
                updateFlashIcon()
                // With one or no available size there is nothing to choose, so the resolution
                // button is hidden.
                if (binding.scanCameraView.availableSizes.size > 1 && size != null) {
                    binding.resolutionDetails.text = formatSize(size)
                } else {
                    binding.resolutionButton.visibility = View.GONE
                }
            }
            override fun onCaptureFinished(success: Boolean) {
                // A failed capture leaves the preview as it is and shows nothing.
                if (success) {
                    binding.processImageView.visibility = View.VISIBLE
                    binding.processImageView.requestFocus()
                    // Raises the process view above the camera preview in the same parent.
                    binding.processImageView.bringToFront()
                    binding.processImageView.loadSnapshotFromSavedLocation()
                }
            }
        })
    }

    private fun setupClickListeners() {
        binding.takePhotoButton.setOnClickListener {
            if (binding.processImageView.visibility != View.VISIBLE) {
                val isFlashAvailable = binding.scanCameraView.isFlashAvailable()
                // Records whether flash really fired: if the stored choice is on but the device
                // has no flash, this is false.
                binding.processImageView.flashUsed = (
                    isFlashAvailable && CameraPrefs.isFlashOn(this)
                )
                // Reset before capturing so the old result is cleared before onCaptureFinished
                // loads the new one.
                binding.processImageView.reset()
                binding.scanCameraView.takePicture()
            }
        }
        binding.flashButton.setOnClickListener {
            if (binding.processImageView.visibility != View.VISIBLE) {
                // Camera mode and stored choice flip together, so the next preview-size change
                // reapplies the same value.
                if (CameraPrefs.isFlashOn(this)) {
                    binding.scanCameraView.setFlashMode(false)
                    CameraPrefs.setFlashOn(this, false)
                } else {
                    binding.scanCameraView.setFlashMode(true)
                    CameraPrefs.setFlashOn(this, true)
                }
                updateFlashIcon()
            }
        }
        binding.resolutionButton.setOnClickListener { showResolutionSelector() }
    }

    private fun setupAds() {
        val adRequest = AdRequest.Builder().build()
        // Loads asynchronously; the result only reaches the field through the callback below.
        InterstitialAd.load(this, getString(R.string.interstitial2), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    this@ScanImageActivity.interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@ScanImageActivity.interstitialAd = interstitialAd
                }
            })
        binding.processImageView.setListener(object : ImageProcessView.ProcessListener {
            override fun onProcessed() {
                val config = (applicationContext as SignApplication).adConfig
                // Both the remote flag and the period check in CameraPrefs must pass before an ad
                // is shown.
                if (config.interstitialShow2 &&
                    CameraPrefs.isInterstitialAllowed(
                        this@ScanImageActivity,
                        config.interstitialPeriod2
                    )
                ) {
                    showInterstitial()
                }
            }
        })
    }

    private fun showInterstitial() {
        // The analytics event is logged only when an ad was actually shown.
        interstitialAd?.let {
            it.show(this)
            val bundle = Bundle()
            (applicationContext as SignApplication).analytics?.logEvent("Interstitial_Show_scan", bundle)
        }
    }

    private fun updateFlashIcon() {
        // Without flash hardware the button is hidden and its icon is never set.
        if (!binding.scanCameraView.isFlashAvailable()) {
            binding.flashButton.visibility = View.GONE
        } else {
            if (CameraPrefs.isFlashOn(this)) {
                binding.flashButton.setImageResource(R.drawable.ic_flash_auto_24px)
            } else {
                binding.flashButton.setImageResource(R.drawable.ic_flash_off_24px)
            }
        }
    }

    // Megapixels from one megapixel up, kilopixels below
    private fun formatSize(size: Size): String {
        // Width times height is an Int product before the float division; e.g. 4000x3000 gives
        // 12.0, shown as "12M (4000x3000)", while 640x480 gives 0.3072, falling to the "307.2K
        // (640x480)" branch.
        val megapixels = size.height * size.width / 1000000f
        if (megapixels >= 1)
            // Rounds to a whole number, e.g. 3264x2448 is 7.99 megapixels and shows as "8M".
            return "${megapixels.roundToInt()}M (${size.width}x${size.height})"
        else
            return "${size.height * size.width / 1000f}K (${size.width}x${size.height})"
    }

    private fun showResolutionSelector() {
        val lst = binding.scanCameraView.getAvailableSizes()
        val scroll = ScrollView(this)
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        scroll.addView(container)
        for (i in lst.indices) {
            val row = LayoutInflater.from(this).inflate(R.layout.resolution_selection_row_layout, null, false)
            val itBtn = row.findViewById<View>(R.id.slct_btn)
            // The list index travels in the tag and is the value passed to selectResolution.
            itBtn.tag = i
            itBtn.setOnClickListener { v ->
                selectorPopup.dismiss()
                if (v.tag != null && v.tag is Int) {
                    binding.scanCameraView.selectResolution(v.tag as Int)
                    // The label is read back from the camera's preview size after selection, not
                    // from the list entry.
                    binding.resolutionDetails.text = formatSize(binding.scanCameraView.getPreviewSize())
                }
            }
            val title = row.findViewById<TextView>(R.id.details_title)
            title.text = formatSize(lst[i])
            val rd = row.findViewById<RadioButton>(R.id.rd_btn)
            // Only the row at the camera's selected index is checked and tinted with the highlight
            // colour; all others are white.
            if (binding.scanCameraView.getSelectedResolutionIndex() == i) {
                rd.isChecked = true

                val color = ContextCompat.getColorStateList(applicationContext, R.color.selected_btn_color)

                rd.buttonTintList = color
                title.setTextColor(ContextCompat.getColor(applicationContext, R.color.selected_btn_color))

            } else {
                rd.isChecked = false

                val color = ContextCompat.getColorStateList(applicationContext, R.color.whiteColor)

                rd.buttonTintList = color
                title.setTextColor(ContextCompat.getColor(applicationContext, R.color.whiteColor))

            }
            container.addView(row)
        }
        val display = Utils.getDisplaySize(this)
        // The popup is 77% of the display width, e.g. 1080 px gives 831 px after truncation; the
        // true flag makes it focusable.
        selectorPopup = PopupWindow(
            scroll,
            (0.77f * display.x).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // Elevation is converted from 4 dp to pixels for this display.
        selectorPopup.elevation = Utils.dpToPx(this, 4)
        selectorPopup.showAtLocation(binding.rootLayout, Gravity.CENTER, 0, 0)
    }

}
