/*
 * Hosts the scan-editing screen. A snapshot is loaded, document edges are found on a quarter-size
 * copy, and the user adjusts the crop corners with the help of a magnifier before confirming.
 * Detection, cropping and effects are handed to ThreadHelper.execute, and their results reach the
 * views through Dispatchers.Main coroutines while the loading bar is shown. sourceBitmap holds the
 * full image, which crop and rotate replace, and each effect rebuilds processedBitmap from it as
 * black-and-white, contrast-only or unchanged, following prType. The process button first crops
 * and applies black-and-white, then on a second press saves processedBitmap and returns it to the
 * calling Activity; reset goes back to crop mode.
 */
package com.daltevik.pdfsign.scan.procees_image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.daltevik.fastsign.R
import app.crop.CropDetector
import crop.EdgeDetector
import app.image.BitmapUtils
import app.image.ThreadHelper
import data_obj.EffectType
import filter.ThresholdFilter
import ui.binding.ProcessingViewBinding
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import com.google.android.material.slider.Slider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.roundToInt

/**
 * Inflates its layout in the init block, so binding and all listeners exist as soon as the view is
 * constructed from XML.
 */
class ImageProcessView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    companion object {}

    /**
     * NONE is never passed to setButtonSelected in this class.
     */
    enum class ProcessType { NONE, BW, BRIGHT, ORIGINAL }
    /**
     * Full-resolution working image, set by the load methods, replaced by the crop on the first
     * process press and by each rotate, and the input of every effect.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Shown in the preview and written on save; for ORIGINAL it is the same object as
     * sourceBitmap.
     */
    private var processedBitmap: Bitmap? = null

    var flashUsed: Boolean = false
    /**
     * False in crop mode, true from the end of the crop pass until reset; decides what the process
     * button does.
     */
    var readyForSave: Boolean = false

    /**
     * Its accepted and rejected point lists are read after detection, so they describe the most
     * recent detectCropRect call.
     */
    private val rectangleFinder = CropDetector()

    /**
     * Changed only by setButtonSelected; rotate and the contrast slider read it to pick which
     * effect to recompute.
     */
    var prType: ProcessType = ProcessType.BW

    /**
     * Side of the square magnifier in pixels, set in initView to a quarter of the display width,
     * e.g. 270 for a 1080-pixel display.
     */
    var magnifierViewSize = 0

    /**
     * Bitmap pixels per crop view pixel, set at each drag start and used to scale drag moves into
     * magnifier focus moves.
     */
    var magnifAdjustX: Float = 0f
    var magnifAdjustY: Float = 0f
    var processListener: ProcessListener? = null

    lateinit var detector: EdgeDetector

    /**
     * Current threshold and contrast, kept in step with the sliders by the change listeners and
     * read by every effect recompute.
     */
    var sliderBWvalue = 170f
    var sliderCRTvalue = 1.1f
    var highThreshold = 0f
    var lowThreshold = 0f
    var gausRadius = 0f
    var gausWidth: Float = 0f
    /**
     * Returned with the saved file as the effect_type extra.
     */
    var effectType = EffectType.BW

    /**
     * Bound in initView from the inflated layout; all other methods use it.
     */
    lateinit var binding: ProcessingViewBinding

    init {
        initView()
    }

    /**
     * Puts the controls in crop mode: effect buttons and rotate are disabled and dimmed to 0.28
     * alpha, while the process button stays active.
     */
    private fun disableButtons() {
        binding.imageProcessPanel.alpha = 0.28f
        binding.brightButton.isEnabled = false
        binding.blackWhiteButton.isEnabled = false
        binding.originalButton.isEnabled = false
        binding.rotateButton.isEnabled = false
        binding.rotateButton.alpha = 0.28f
    }

    /**
     * Leaves rotate alone, which enableSaveButton handles, and selects BW, which also sets prType
     * and the slider states.
     */
    private fun enableButtons() {
        binding.imageProcessPanel.alpha = 1.0f
        binding.brightButton.isEnabled = true
        binding.blackWhiteButton.isEnabled = true
        binding.originalButton.isEnabled = true
        setButtonSelected(ProcessType.BW)
    }

    /**
     * Turns back on the rotate button that disableButtons switched off; called only at the end of
     * the crop pass.
     */
    private fun enableSaveButton() {
        binding.rotateButton.isEnabled = true
        binding.rotateButton.alpha = 1.0f
    }

    private fun initCropListener() {
        binding.cropAdjustView.setOnCropAdjustListener(object :
            CropAdjustView.CropAdjustListener {
            // Drag deltas come in crop view pixels and are scaled by the ratios from drag start,
            // so a 10 px move at ratio 3 moves the focus 30 bitmap pixels.
            override fun onPointDragged(moveX: Float, moveY: Float) {
                binding.magnifierView.moveFocus(moveX * magnifAdjustX, moveY * magnifAdjustY)
            }

            override fun onDragEnded() {
                binding.magnifierView.visibility = View.INVISIBLE
            }

            // The magnifier is moved to the horizontally opposite side from the dragged corner,
            // keeping the same top or bottom edge, with a 15 dp margin; any other corner value
            // keeps the previous placement.
            override fun onDragStarted(nextX: Float, nextY: Float, corner: MagnifierView.Corner) {
                val margin = Utils.dpToPx(context, 15).roundToInt()
                when (corner) {
                    MagnifierView.Corner.LEFT_TOP -> {
                        val lp = FrameLayout.LayoutParams(magnifierViewSize, magnifierViewSize)
                        lp.gravity = Gravity.TOP or Gravity.END
                        lp.setMargins(margin, margin, margin, margin)
                        binding.magnifierView.layoutParams = lp
                    }
                    MagnifierView.Corner.RIGHT_TOP -> {
                        val lp = FrameLayout.LayoutParams(magnifierViewSize, magnifierViewSize)
                        lp.gravity = Gravity.TOP or Gravity.START
                        lp.setMargins(margin, margin, margin, margin)
                        binding.magnifierView.layoutParams = lp
                    }
                    MagnifierView.Corner.LEFT_BOTTOM -> {
                        val lp = FrameLayout.LayoutParams(magnifierViewSize, magnifierViewSize)
                        lp.gravity = Gravity.END or Gravity.BOTTOM
                        lp.setMargins(margin, margin, margin, margin)
                        binding.magnifierView.layoutParams = lp
                    }
                    MagnifierView.Corner.RIGHT_BOTTOM -> {
                        val lp = FrameLayout.LayoutParams(magnifierViewSize, magnifierViewSize)
                        lp.gravity = Gravity.START or Gravity.BOTTOM
                        lp.setMargins(margin, margin, margin, margin)
                        binding.magnifierView.layoutParams = lp
                    }
                    else -> {
                        //We ignore it
                    }
                }
                // Recomputed from the current sizes on every drag start; sourceBitmap must be
                // loaded, as !! throws otherwise. A 3000 px wide bitmap in a 1000 px wide view
                // gives 3.
                magnifAdjustX = sourceBitmap!!.width.toFloat() / binding.cropAdjustView.width
                magnifAdjustY = sourceBitmap!!.height.toFloat() / binding.cropAdjustView.height

                // Centers the magnifier window on the touch point in bitmap pixels: ratio 3, nextX
                // 200 and a 270 px magnifier give startX = 600 - 135 = 465.
                val startX: Float = nextX * magnifAdjustX - magnifierViewSize / 2.0f
                val startY: Float = nextY * magnifAdjustY - magnifierViewSize / 2.0f
                binding.magnifierView.visibility = View.VISIBLE

                binding.magnifierView.setSource(startX, startY, sourceBitmap)
            }

        })
    }

    /**
     * Configured once; the same detector instance serves every detectRectangleBorders call.
     */
    private fun initDetector() {
        detector = EdgeDetector()
        detector.gausRadius = 3.0f
        detector.highThreshold = 5.1f
        detector.lowThreshold = 4.0f
        detector.gausWidth = 11
    }

    private fun initProcessButtons() {
        binding.blackWhiteButton.setOnClickListener { onBwClicked() }
        binding.brightButton.setOnClickListener { onBrightClicked() }
        binding.originalButton.setOnClickListener { onOriginalClicked() }
    }

    /**
     * Does nothing if BW is already selected. Contrast resets to 1.0, so applyBwFilter skips the
     * contrast step and only thresholds, and the threshold resets to 170.
     */
    private fun onBwClicked() {
        if (prType != ProcessType.BW) {
            setButtonSelected(ProcessType.BW)
            showProgress()
            effectType = EffectType.BW
            configureBrightSlider(1.0f)
            configureBwSlider()
            ThreadHelper.execute {
                applyBwEffect(sliderBWvalue, sliderCRTvalue)
                // The preview update and progress hiding touch views, so they are posted back to
                // the main thread after the worker finishes the effect.
                CoroutineScope(Dispatchers.Main).launch {
                    setBitmapToPreview(processedBitmap)
                    binding.cropAdjustView.hideCropRect()
                    hideProgress()
                }
            }
        }
    }

    /**
     * Starts contrast at 1.6; the threshold slider keeps its value but setButtonSelected disables
     * it.
     */
    private fun onBrightClicked() {
        if (prType != ProcessType.BRIGHT) {
            effectType = EffectType.BRIGHT
            setButtonSelected(ProcessType.BRIGHT)
            showProgress()
            configureBrightSlider(1.6f)
            ThreadHelper.execute {
                applyBrightEffect(sliderCRTvalue)
                CoroutineScope(Dispatchers.Main).launch {
                    setBitmapToPreview(processedBitmap)
                    binding.cropAdjustView.hideCropRect()
                    hideProgress()
                }
            }
        }
    }

    /**
     * Needs no worker or progress bar: processedBitmap just points at sourceBitmap.
     */
    private fun onOriginalClicked() {
        if (prType != ProcessType.ORIGINAL) {
            effectType = EffectType.ORIGINAL
            setButtonSelected(ProcessType.ORIGINAL)
            processedBitmap = sourceBitmap
            setBitmapToPreview(processedBitmap)
        }

    }

    private fun initSaveButton() {
        binding.processButton.setOnClickListener { onSaveClicked() }
    }

    /**
     * The same button does two jobs. The first press crops and applies the default BW effect;
     * after that, readyForSave is true and a press saves processedBitmap and finishes the
     * Activity. A press while the progress shows (detection, crop, an effect or a save still
     * running) is ignored.
     */
    private fun onSaveClicked() {
        if (binding.loadingBar.visibility == View.VISIBLE) return
        showProgress()
        if (readyForSave) {
            val extraFolder: File = StorageUtils.getPDFScanFolderPath(context)
            StorageUtils.saveScannedFileForFuturePDFAsync(
                processedBitmap,
                extraFolder,
                object : StorageUtils.SaveCallback {
                    // On success the Activity finishes even if resultFile is null, in which case
                    // no result is set. On failure a toast shows and readyForSave stays true, so
                    // another press retries the save.
                    override fun onSaveResult(success: Boolean, resultFile: File?) {
                        hideProgress()
                        if (success) {
                            if (resultFile != null) {
                                // The result carries the saved File and the EffectType under the
                                // keys scan_file and effect_type.
                                val intent = Intent()
                                intent.putExtra("scan_file", resultFile)
                                intent.putExtra("effect_type", effectType)
                                (context as Activity).setResult(Activity.RESULT_OK, intent)
                            }
                            (context as Activity).finish()

                        } else {
                            Toast.makeText(
                                context, R.string.issue_happend_explanation, Toast.LENGTH_LONG
                            ).show()

                        }
                    }
                })

        } else {
            // The crop replaces sourceBitmap, so rotating and every later effect work on the
            // cropped image. Sliders are reset on the main thread before the effect is applied so
            // that the first result uses the defaults (threshold 170, contrast 1.1).
            configureBrightSlider(1.1f)
            configureBwSlider()
            ThreadHelper.execute {
                sourceBitmap = binding.cropAdjustView.cropBitmap(sourceBitmap)
                applyBwEffect(sliderBWvalue, sliderCRTvalue)
                CoroutineScope(Dispatchers.Main).launch {
                    // detectRectangleBorders had sized the preview to the fitted bitmap with no
                    // padding; now that the crop overlay is gone it fills the view again with 10
                    // dp padding.
                    binding.previewImage.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    binding.previewImage.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    val padSize: Int = Utils.dpToPx(context, 10).toInt()
                    binding.previewImage.setPadding(padSize, padSize, padSize, padSize)
                    setBitmapToPreview(processedBitmap)
                    binding.cropAdjustView.hideCropRect()
                    // GONE removes the crop overlay from layout; reset makes it visible again.
                    binding.cropAdjustView.visibility = View.GONE
                    enableButtons()
                    setSaveButtonAsLike()
                    hideProgress()
                    // Set in the same main-thread step that hides the progress, so the next
                    // accepted press saves.
                    readyForSave = true
                    enableSaveButton()
                    // Notifies the listener, if one is set, once the cropped result is on screen.
                    processListener?.onProcessed()
                }
            }
        }

    }

    private fun initRotateButton() {
        binding.rotateButton.setOnClickListener { onRotateClicked() }
    }


    /**
     * Rotates sourceBitmap by -90 degrees on the main thread and rebuilds processedBitmap with the
     * selected effect and current slider values; ORIGINAL shows the rotated image directly. Does
     * nothing when no image is loaded.
     */
    private fun onRotateClicked() {
        sourceBitmap?.let {
            sourceBitmap = BitmapUtils.rotateBitmap(it, -90f)
            when (prType) {
                ProcessType.BW -> {
                    showProgress()
                    ThreadHelper.execute {
                        applyBwEffect(sliderBWvalue, sliderCRTvalue)
                        CoroutineScope(Dispatchers.Main).launch {
                            setBitmapToPreview(processedBitmap)
                            hideProgress()
                        }
                    }
                }
                ProcessType.BRIGHT -> {
                    showProgress()
                    ThreadHelper.execute {
                        applyBrightEffect(sliderCRTvalue)
                        CoroutineScope(Dispatchers.Main).launch {
                            setBitmapToPreview(processedBitmap)
                            hideProgress()
                        }
                    }
                }
                else -> {
                    processedBitmap = sourceBitmap
                    setBitmapToPreview(processedBitmap)
                }
            }
        }
    }

    /**
     * Change listeners only store values; the effect is recomputed when the thumb is released.
     */
    private fun onBwSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        sliderBWvalue = value
    }

    private fun onBrightSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        sliderCRTvalue = value
    }

    /**
     * Whole-number threshold range 100 to 254; resets both the slider and sliderBWvalue to 170.
     */
    private fun configureBwSlider() {
        binding.bwSlider.valueFrom = 100f
        binding.bwSlider.valueTo = 254f
        binding.bwSlider.stepSize = 1f
        sliderBWvalue = 170f
        binding.bwSlider.value = 170f
    }

    /**
     * Range 1 to 4 in 0.1 steps; callers pass 1.0 for BW, 1.6 for BRIGHT and 1.1 after the crop.
     */
    private fun configureBrightSlider(defaultVal: Float) {
        binding.contrastSlider.valueFrom = 1f
        binding.contrastSlider.valueTo = 4f
        binding.contrastSlider.stepSize = 0.1f
        binding.contrastSlider.value = defaultVal
        sliderCRTvalue = defaultVal
    }

    /**
     * Inflates with a null parent and adds the layout as a full-size child, then wires buttons,
     * crop dragging, the detector and sliders.
     */
    private fun initView() {
        val mainLayout: View =
            LayoutInflater.from(context).inflate(R.layout.processing_view_layout, null)
        binding = ProcessingViewBinding.bind(mainLayout)
        addView(mainLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        initProcessButtons()
        initSaveButton()
        initRotateButton()

        initCropListener()

        initDetector()
        initSliders()

        // onDragStarted later replaces these layout params with new ones of the same size plus a
        // corner gravity.
        magnifierViewSize = (Utils.getDisplaySize(context).x * 0.25f).toInt()
        binding.magnifierView.layoutParams.height = magnifierViewSize
        binding.magnifierView.layoutParams.width = magnifierViewSize

    }



    /**
     * Only landscape bitmaps are rotated, by the given degrees; portrait ones are used as they
     * are. Detection runs on a quarter-size copy while the full bitmap becomes sourceBitmap:
     * 4032x3024 rotated by 90 becomes 3024x4032, and detection sees 756x1008.
     */
    fun loadSnapshotFromExternalSource(bitmap: Bitmap, rotation: Int) {
        showProgress()
        ThreadHelper.execute {
            var rawBitmap = bitmap
            if (rawBitmap!!.width > rawBitmap.height) {
                val matrix = Matrix()
                matrix.preRotate(rotation.toFloat())
                rawBitmap = Bitmap.createBitmap(
                    rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true
                )
            }
            // Integer division floors each side, and filter=false turns off bilinear filtering.
            val resized = Bitmap.createScaledBitmap(
                rawBitmap!!,
                rawBitmap.width / 4,
                rawBitmap.height / 4,
                false
            )

            sourceBitmap = rawBitmap
            val rectangle: CropDetector.CropRect = detectRectangleBorders(resized)
            // The layout resize posted inside detectRectangleBorders was queued on the main thread
            // before this block, so the crop rect is set into an overlay already sized to the
            // fitted preview.
            CoroutineScope(Dispatchers.Main).launch {
                binding.cropAdjustView.updatePointLists(
                    rectangleFinder.accepted, rectangleFinder.rejected
                )
                hideProgress()
                setBitmapToPreview(sourceBitmap)
                binding.cropAdjustView.setCropRect(rectangle)
            }
        }

    }

    /**
     * Same flow as the external load, but reads the temporary snapshot through StorageUtils.
     */
    fun loadSnapshotFromSavedLocation() {
        showProgress()
        ThreadHelper.execute {
            loadTempSnapshot()
        }
    }

    private fun loadTempSnapshot() {
        // snapshotSmall is used only for detection and snapshotFull becomes sourceBitmap; !!
        // throws if the first load returns null.
        val snapshotSmall = StorageUtils.loadTempSnapshotImageFromFile(context, 4, false, true)
        val rectangle = detectRectangleBorders(snapshotSmall!!)
        val snapshotFull = StorageUtils.loadTempSnapshotImageFromFile(context, 1, true, false)

        sourceBitmap = snapshotFull
        CoroutineScope(Dispatchers.Main).launch {
            binding.cropAdjustView.updatePointLists(
                rectangleFinder.accepted, rectangleFinder.rejected
            )
            hideProgress()
            setBitmapToPreview(snapshotFull)
            binding.cropAdjustView.setCropRect(rectangle)
        }

    }

    /**
     * The loading bar's visibility also acts as the busy flag that onSaveClicked checks.
     */
    fun showProgress() {
        binding.loadingBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.loadingBar.visibility = View.GONE
    }

    private fun setSaveButtonAsLike() {
        binding.processButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.green_action_btn_color)
        binding.processButton.setImageResource(R.drawable.ic_like)
    }

    private fun setSaveButtonAsCrop() {
        binding.processButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.blue_action_btn_color)
        binding.processButton.setImageResource(R.drawable.ic_crop_24px)
    }

    /**
     * Contrast is applied first only when it differs from 1, then pixels are thresholded at the
     * value truncated to Int, e.g. 170.0 becomes 170.
     */
    private fun applyBwFilter(bmp: Bitmap?, thresholdValue: Float, contrastValue: Float): Bitmap {
        return if (contrastValue != 1f) {
            var mutatedImage = BitmapUtils.adjustContrast(bmp, contrastValue, 0f)
            ThresholdFilter.threshold(mutatedImage, thresholdValue.toInt())
        } else {
            ThresholdFilter.threshold(bmp, thresholdValue.toInt())
        }
    }

    private fun applyBwEffect(thresholdValue: Float, contrastValue: Float) {
        processedBitmap = applyBwFilter(sourceBitmap, thresholdValue, contrastValue)
    }

    private fun applyBrightEffect(value: Float) {
        processedBitmap = BitmapUtils.adjustContrast(sourceBitmap, value, 0f)
    }

    /**
     * Runs on the worker: fits the bitmap into the preview's current size keeping its aspect
     * ratio, finds the crop rectangle on the edges image and scales it to that fitted size.
     */
    private fun detectRectangleBorders(source: Bitmap): CropDetector.CropRect {

        detector.setSource(source)

        // Ratios are height over width. A 756x1008 bitmap (1.333) in a 1080x1920 preview (1.778)
        // takes the else branch: 1080 wide, 1440 high. A bitmap relatively taller than the preview
        // fills its height instead.
        val bitmapRatio: Float = source.height.toFloat() / source.width
        var bitmapWidthInPreview = 0f
        var bitmapHeightInPreview = 0f
        val screenRatio: Float = binding.previewImage.height.toFloat() /
                                binding.previewImage.width
        if (screenRatio <= bitmapRatio) {
            bitmapHeightInPreview = binding.previewImage.height.toFloat()
            bitmapWidthInPreview = (binding.previewImage.height / bitmapRatio)
        } else {
            bitmapWidthInPreview = binding.previewImage.width.toFloat()
            bitmapHeightInPreview = (bitmapRatio * binding.previewImage.width)
        }
        detector.detect()

        // Maps edges image coordinates to preview coordinates; a 756 px wide edges image fitted to
        // 1080 gives scaleW of about 1.43.
        val scaleW: Float = bitmapWidthInPreview / detector.getEdgesImage().width
        val scaleH: Float = bitmapHeightInPreview / detector.getEdgesImage().height
        val edges: Bitmap = detector.getEdgesImage()
        val rectangle: CropDetector.CropRect = rectangleFinder.detectCropRect(edges)

        detector.setOutputImage(null)
        rectangle.scale(scaleW, scaleH)

        // Shrinks the preview and crop overlay to the fitted size on the main thread, matching the
        // coordinates the rectangle was scaled to.
        CoroutineScope(Dispatchers.Main).launch {
            binding.previewImage.layoutParams.width = bitmapWidthInPreview.toInt()
            binding.previewImage.layoutParams.height = bitmapHeightInPreview.toInt()
            binding.previewImage.setPadding(0, 0, 0, 0)

            binding.cropAdjustView.layoutParams.width = bitmapWidthInPreview.toInt()
            binding.cropAdjustView.layoutParams.height = bitmapHeightInPreview.toInt()
        }
        return rectangle
    }

    /**
     * Returns to crop mode for a new snapshot; slider values and prType are left as they were.
     */
    fun reset() {
        binding.cropAdjustView.visibility = View.VISIBLE
        sourceBitmap = null
        processedBitmap = null
        setBitmapToPreview(null)
        binding.cropAdjustView.hideCropRect()
        readyForSave = false
        disableButtons()
        setSaveButtonAsCrop()
    }

    /**
     * Releasing either slider recomputes the effect on the worker and keeps that slider disabled
     * until the preview updates, so it cannot start another run meanwhile.
     */
    fun initSliders() {
        binding.bwSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            override fun onStopTrackingTouch(slider: Slider) {
                showProgress()
                slider.isEnabled = false
                ThreadHelper.execute {
                    applyBwEffect(sliderBWvalue, sliderCRTvalue)
                    CoroutineScope(Dispatchers.Main).launch {
                        setBitmapToPreview(processedBitmap)
                        binding.cropAdjustView.hideCropRect()
                        hideProgress()
                        slider.isEnabled = true
                    }
                }
            }

        })
        binding.contrastSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            override fun onStopTrackingTouch(slider: Slider) {
                showProgress()
                slider.isEnabled = false
                ThreadHelper.execute {
                    // Anything other than BW gets the contrast-only effect.
                    if (prType == ProcessType.BW) {
                        applyBwEffect(sliderBWvalue, sliderCRTvalue)
                    } else {
                        applyBrightEffect(sliderCRTvalue)
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        setBitmapToPreview(processedBitmap)
                        binding.cropAdjustView.hideCropRect()
                        hideProgress()
                        slider.isEnabled = true
                    }
                }
            }

        })

        binding.bwSlider.addOnChangeListener { slider, value, fromUser ->
            onBwSliderChanged(slider, value, fromUser)
        }
        binding.contrastSlider.addOnChangeListener { slider, value, fromUser ->
            onBrightSliderChanged(slider, value, fromUser)
        }
    }


    /**
     * Null clears the preview, as reset does.
     */
    fun setBitmapToPreview(bmp: Bitmap?) {
        binding.previewImage.setImageBitmap(bmp)
    }

    /**
     * Called once the crop pass result is on screen.
     */
    interface ProcessListener {
        fun onProcessed()
    }

    fun setListener(listener: ProcessListener) {
        processListener = listener

    }

    /**
     * Resets all three tints to the primary color, highlights the chosen button and enables only
     * the slider that effect uses; ORIGINAL disables and dims both.
     */
    private fun setButtonSelected(type: ProcessType) {
        prType = type
        binding.brightButton.backgroundTintList = ContextCompat.getColorStateList(
            context, R.color.colorPrimary
        )
        binding.blackWhiteButton.backgroundTintList = ContextCompat.getColorStateList(
            context, R.color.colorPrimary
        )
        binding.originalButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorPrimary)
        when (type) {
            ProcessType.ORIGINAL -> {
                binding.originalButton.backgroundTintList = ContextCompat.getColorStateList(
                    context, R.color.selected_btn_color
                )
                binding.bwSlider.isEnabled = false
                binding.bwSlider.alpha = 0.28f
                binding.contrastSlider.isEnabled = false
                binding.contrastSlider.alpha = 0.28f
            }
            ProcessType.BW -> {
                binding.blackWhiteButton.backgroundTintList = ContextCompat.getColorStateList(
                    context, R.color.selected_btn_color
                )
                binding.bwSlider.isEnabled = true
                binding.bwSlider.alpha = 1f
                binding.contrastSlider.isEnabled = false
                binding.contrastSlider.alpha = 1f
            }
            ProcessType.BRIGHT -> {
                binding.brightButton.backgroundTintList = ContextCompat.getColorStateList(
                    context, R.color.selected_btn_color
                )
                binding.bwSlider.isEnabled = false
                binding.bwSlider.alpha = 0.28f
                binding.contrastSlider.isEnabled = true
                binding.contrastSlider.alpha = 1f
            }
            else -> { //we just ignore it
            }
        }

    }

}
