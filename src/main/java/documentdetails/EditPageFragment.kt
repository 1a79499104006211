/*
 * Loads one PDF page into the EditorView, gathers signature, picture and text items on it, and on
 * save hands them to PdfEditHelper on a background thread. The saving and saved flags tie the
 * steps together: saving blocks a second save and keeps the save button off, and saved tells the
 * activity's back check that nothing is left to lose. Work done off the main thread comes back
 * through a main-thread coroutine that checks the view still exists before using the binding.
 * After a successful stamp, the page's cached image is deleted and a local broadcast names the
 * page and document to redraw.
 */
package documentdetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.SignaturePopup
import app.image.BitmapUtils
import app.image.PdfEditHelper
import app.image.ThreadHelper
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.SignatureDrawActivity
import com.daltevik.pdfsign.editor.EditorView
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.binding.EditPageFragmentBinding
import ui.binding.EditorToolbarBinding
import ui.binding.OptionsDialogBinding
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The page editor, opened from the details screen with the arguments pageNum, filePath, fileName
 * and docNum. It shows the page with its items over it; signatures come from the signature popup
 * (or a new drawing), pictures from the gallery, text from the add-text dialog on a double tap or
 * long press. Saving stamps the items into that page of the PDF and goes back to the details
 * screen, which redraws the page.
 */
class EditPageFragment : AdFragment() {
    /**
     * Assigned in onCreateView; callbacks that can arrive after the view is destroyed check view
     * != null before using it.
     */
    private lateinit var binding: EditPageFragmentBinding
    private lateinit var toolbarBinding: EditorToolbarBinding
    /**
     * Kept so the popup can be dismissed when another opens or the view goes away.
     */
    private var signaturePopup: SignaturePopup? = null

    /**
     * Zero-based: the toolbar shows pageNum + 1, so 0 is displayed as page 1.
     */
    private var pageNum = 0
    private var filePath = ""
    private var fileName = ""
    private var docNum = 0
    /**
     * saving is true from the start of a stamp until its outcome reaches the main thread, and only
     * a failure resets it; saved turns true only after a successful stamp.
     */
    private var saving = false
    private var saved = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.edit_page_fragment_layout, container, false)
        binding = EditPageFragmentBinding.bind(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments leave page 0 and empty strings; an empty fileName keeps the layout's
        // own title.
        arguments?.let {
            pageNum = it.getInt("pageNum", 0)
            filePath = it.getString("filePath") ?: ""
            fileName = it.getString("fileName") ?: ""
            docNum = it.getInt("docNum", 0)
        }
        // The details screen stays below this one, so touches must not fall through to it.
        view.isClickable = true
        initToolbar()
        loadBanner(binding.adView)

        // Set before openPage, so the page's load result reaches this listener.
        binding.editorView.editorListener = object : EditorView.EditorEventsListener {
            override fun onPageLoaded(success: Boolean) {
                hideProgress()
                if (!success && context != null) {
                    Toast.makeText(requireContext(), R.string.failed_open_doc, Toast.LENGTH_LONG).show()
                }
            }

            override fun onItemsChanged(hasItems: Boolean) {
                // onItemsChanged cannot turn the button back on while a save runs.
                toolbarBinding.saveChangesButton.isEnabled = hasItems && !saving
            }

            override fun onAddTextRequested() {
                showAddTextDialog()
            }
        }
        // onPageLoaded hides this again, whether the load succeeded or failed.
        showProgress()
        binding.editorView.openPage(filePath, pageNum)
    }

    override fun onDestroyView() {
        signaturePopup?.dismissPopup()
        signaturePopup = null
        super.onDestroyView()
    }

    /**
     * Items on the page that were not saved; while a save runs they are already on their way into
     * the file.
     */
    override fun hasUnsavedChanges(): Boolean =
        !saved && !saving && view != null && binding.editorView.hasItems()

    private fun initToolbar() {
        val v: View = layoutInflater.inflate(R.layout.editor_toolbar_layout, binding.toolbar, false)
        binding.toolbar.addView(v)
        toolbarBinding = EditorToolbarBinding.bind(v)
        if (fileName.isNotEmpty()) {
            toolbarBinding.titleView.text = fileName
        }
        // For example, pageNum 2 is shown as page 3.
        toolbarBinding.pageNumView.text = getString(R.string.reverse_page_title, pageNum + 1)
        // Back goes through the activity, which asks before dropping unsaved items.
        toolbarBinding.backButton.setOnClickListener { requireActivity().onBackPressed() }
        toolbarBinding.signatureButton.setOnClickListener { showSignaturePopup(it) }
        toolbarBinding.galleryButton.setOnClickListener {
            // The picker is started on the activity; onActivityResult below handles
            // GALLERY_REQUEST_CODE with the picked uri as data.
            Utils.openGalleryForImageSelection(requireActivity(), GALLERY_REQUEST_CODE)
        }
        toolbarBinding.saveChangesButton.setOnClickListener { saveChanges() }
        // Stays off until onItemsChanged reports at least one item.
        toolbarBinding.saveChangesButton.isEnabled = false
    }

    private fun showSignaturePopup(anchor: View) {
        // Only one popup at a time: the old one is dismissed before the new one replaces it.
        signaturePopup?.dismissPopup()
        val popup = SignaturePopup(object : SignaturePopup.OnSignatureSelectedListener {
            override fun onSignatureSelected(path: String) {
                placeSignature(path)
            }
        })
        signaturePopup = popup
        popup.show(requireActivity(), anchor)
    }

    private fun placeSignature(path: String) {
        BitmapUtils.loadImageAsync(path, object : StorageUtils.BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // The bitmap may arrive after the view is gone; then it is dropped.
                if (bitmap != null && view != null) {
                    binding.editorView.addImageItem(bitmap)
                }
            }
        })
    }

    private fun placeGalleryImage(uri: Uri) {
        // The application context is captured because the background job can outlive the fragment.
        val appContext = requireContext().applicationContext
        ThreadHelper.execute {
            var bitmap: Bitmap? = Utils.getBitmapFromURI(appContext, uri)
            if (bitmap != null) {
                // The EXIF rotation is read from a second stream; any failure counts as no
                // rotation.
                val rotation = try {
                    appContext.contentResolver.openInputStream(uri)?.use { StorageUtils.getRotateDegreeFromExif(it) } ?: 0
                } catch (e: Exception) {
                    0
                }
                if (rotation != 0) {
                    bitmap = BitmapUtils.rotateBitmap(bitmap, rotation.toFloat())
                }
                // getBitmapFromURI already samples down to 4096 a side; this brings it down
                // further, to MAX_IMAGE_SIDE.
                bitmap = limitSize(bitmap)
            }
            val picked = bitmap
            // A null picked means decoding failed, so the user gets a toast instead of an item.
            CoroutineScope(Dispatchers.Main).launch {
                if (view == null) return@launch
                if (picked != null) {
                    binding.editorView.addImageItem(picked)
                } else {
                    Toast.makeText(appContext, R.string.issue_happend_explanation, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * A picture is kept at most MAX_IMAGE_SIDE pixels a side; that is plenty for a stamp.
     */
    private fun limitSize(bitmap: Bitmap): Bitmap {
        // For example, 4000x3000 gives scale 0.512 and 2048x1536; max(1, ...) keeps a very thin
        // picture at least one pixel wide.
        val longSide = max(bitmap.width, bitmap.height)
        if (longSide <= MAX_IMAGE_SIDE) return bitmap
        val scale = MAX_IMAGE_SIDE.toFloat() / longSide
        return Bitmap.createScaledBitmap(
            bitmap,
            max(1, (bitmap.width * scale).roundToInt()),
            max(1, (bitmap.height * scale).roundToInt()),
            true
        )
    }

    private fun showAddTextDialog() {
        val context = context ?: return
        val dialogBinding: OptionsDialogBinding =
            DataBindingUtil.inflate(layoutInflater, R.layout.add_text_dialog_layout, null, false)
        val dialog = AlertDialog.Builder(context).setView(dialogBinding.root).create()
        // black, blue, red
        val colorButtons = listOf(dialogBinding.blackSelector, dialogBinding.blueSelector, dialogBinding.redSelector)
        // Black is selected when the layout checks none.
        if (colorButtons.none { it.isChecked }) {
            dialogBinding.blackSelector.isChecked = true
        }
        for (button in colorButtons) {
            // Each click checks only the clicked button, so the three act as a radio group.
            button.setOnClickListener { colorButtons.forEach { other -> other.isChecked = other === button } }
        }
        dialogBinding.confirmButton.setOnClickListener {
            val text = dialogBinding.inputField.text.toString()
            // Blue wins if both blue and red are checked; black is the fallback.
            val color = when {
                dialogBinding.blueSelector.isChecked -> TEXT_BLUE
                dialogBinding.redSelector.isChecked -> TEXT_RED
                else -> TEXT_BLACK
            }
            dialog.dismiss()
            // Blank text adds nothing, and nothing is added once the view is gone.
            if (text.isNotBlank() && view != null) {
                binding.editorView.addTextItem(
                    text, dialogBinding.boldCheckbox.isChecked, dialogBinding.italicCheckbox.isChecked, color
                )
            }
        }
        dialog.show()
    }

    private fun saveChanges() {
        if (saving) return
        val items = binding.editorView.prepareItemsForStamp()
        // With nothing to stamp, the editor closes and the PDF is not touched.
        if (items.isEmpty()) {
            closeEditor()
            return
        }
        saving = true
        toolbarBinding.saveChangesButton.isEnabled = false
        showProgress()
        val appContext = requireContext().applicationContext
        // The factors, path and page are copied on the main thread, so the background job reads no
        // views or fields.
        val widthFactor = binding.editorView.widthResizeFactor
        val heightFactor = binding.editorView.heightResizeFactor
        val path = filePath
        val page = pageNum
        ThreadHelper.execute {
            // Returns whether stamping worked; the cached image is dropped only then, still off
            // the main thread.
            val stamped = PdfEditHelper.stampChangesOnPdf(appContext, path, items, page, widthFactor, heightFactor)
            if (stamped) dropCachedPageImage(appContext)
            CoroutineScope(Dispatchers.Main).launch { if (stamped) onChangesSaved(appContext) else onSaveFailed(appContext) }
        }
    }

    /**
     * The page's cached image is deleted (and dropped from the image library's caches), so the
     * details screen and the recent list render the stamped page again.
     */
    private fun dropCachedPageImage(context: Context) {
        // The cache file is found by the file name and the page number as a string.
        val cachePath = StorageUtils.getPDFCacheImagePath(context, fileName, pageNum.toString())
        val cached = File(cachePath)
        if (cached.exists()) {
            cached.delete()
        }
        if (Fresco.hasBeenInitialized()) {
            // Evicting the file uri also drops decoded copies the image library may still hold in
            // memory.
            Fresco.getImagePipeline().evictFromCache(Utils.prepareCorrectUri(cachePath))
        }
    }

    private fun onChangesSaved(context: Context) {
        saved = true
        saving = false
        // The action and the extra keys must match what the details screen's receiver listens for.
        val intent = Intent("action.refresh.pae.view.now")
        intent.putExtra("page_num_key", pageNum)
        intent.putExtra("doc_num_key", docNum)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // The fragment may have lost its view while the stamp ran, and hideProgress uses the
        // binding.
        if (view != null) {
            hideProgress()
        }
        // closeEditor pops only when the fragment manager allows it.
        closeEditor()
    }

    /** The PDF was left as it was: the user is told, and the items stay to be saved again. */
    private fun onSaveFailed(context: Context) {
        saving = false
        Toast.makeText(context, R.string.issue_happend_explanation, Toast.LENGTH_LONG).show()
        if (view != null) {
            hideProgress()
            // The save button comes back only if items remain.
            toolbarBinding.saveChangesButton.isEnabled = binding.editorView.hasItems()
        }
    }

    private fun closeEditor() {
        // popBackStack after the state is saved would throw IllegalStateException; in that case
        // the editor stays open.
        if (isAdded && !parentFragmentManager.isStateSaved) {
            parentFragmentManager.popBackStack()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, and results that arrive when there is no view, are ignored.
        if (resultCode != Activity.RESULT_OK || view == null) return
        when (requestCode) {
            // A signature just drawn is placed on the page at once.
            SIGNATURE_REQUEST_CODE -> {
                data?.getStringExtra(SignatureDrawActivity.EXTRA_SIGNATURE_PATH)?.let { placeSignature(it) }
            }
            GALLERY_REQUEST_CODE -> {
                data?.data?.let { placeGalleryImage(it) }
            }
        }
    }

    private fun showProgress() {
        binding.loadingBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.loadingBar.visibility = View.GONE
    }

    companion object {
        /** The request code SignaturePopup starts SignatureDrawActivity with. */
        const val SIGNATURE_REQUEST_CODE = 25
        /**
         * Must differ from SIGNATURE_REQUEST_CODE, since onActivityResult tells the two results
         * apart by this code.
         */
        private const val GALLERY_REQUEST_CODE = 26
        private const val MAX_IMAGE_SIDE = 2048

        private val TEXT_BLACK = Color.BLACK
        private val TEXT_BLUE = Color.rgb(0x1A, 0x3F, 0xB5)
        private val TEXT_RED = Color.rgb(0xC6, 0x28, 0x28)
    }
}
