/*
 * Builds the page list for a PDF from camera scans, gallery images and pages of imported PDFs,
 * shows it in a grid where pages can be previewed, reordered and deleted, and then writes a new
 * document or saves over an edited one. onCreate reads the launch intent to choose between
 * creating and editing, sets up the toolbar, buttons, grid, ad, permissions and preview, and in
 * editing mode loads the file's pages. Picked images pass through ScanImageActivity and come back
 * as scanned items, while picked PDFs are unlocked, copied to a draft and offer their pages for
 * selection. editList is read by the adapter, saving, removal and the title, so background work
 * posts its list changes back to the main thread. Loaded PDDocument objects stay open in
 * openedDocuments until cleanupTempFiles closes them on save or exit.
 */
package com.daltevik.pdfsign

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import adapter.EditPagesAdapter
import adapter.ReorderHelper
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.tom_roush.pdfbox.pdmodel.PDDocument
import data_obj.EditItem
import data_obj.EditItemType
import data_obj.EffectType
import ui.binding.CreatePdfActivityBinding
import app.dialog.AddPDFPagesSelectorDialog
import app.dialog.DialogHelper
import app.dialog.NameConfirmationDialog
import app.dialog.ProgressDialog
import app.dialog.SaveConfirmationDialog
import app.dialog.SelectorItem
import app.image.AdSizeHelper
import app.image.PdfEditHelper
import app.image.PermissionRequester
import app.image.ThreadHelper
import app.image.VibrationHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mode.EditMode
import app.preview.ScalePreviewView
import app.preview.SnackbarHelper
import pdf.processor.PdfProcessorHelper

class CreatePdfFromActivity : AppCompatActivity() {
    lateinit var editAdapter: EditPagesAdapter
    lateinit var reorderHelper: ReorderHelper
    /**
     * Pages in display and save order; the adapter is constructed with this list, so every change
     * here is followed by editAdapter.refresh().
     */
    private var editList = ArrayList<EditItem>()
    /**
     * Set when pages are dropped after a drag, when PDF pages are imported, or when the page count
     * differs from initialPageCount.
     */
    private var hasChanges = false
    /**
     * Stays 0 while the list is empty and latches the first non-zero count seen by
     * checkForUnsavedChanges, e.g. 4 for a 4-page file loaded for editing.
     */
    private var initialPageCount = 0
    /**
     * ADDED_PDF items hold PDPage objects from these documents, so they are kept open until
     * closeOpenedDocuments runs during cleanup.
     */
    private var openedDocuments = ArrayList<PDDocument>()
    /**
     * Becomes EDIT_DOC only when the intent's "mode" extra equals EDIT_DOC's ordinal; any other
     * value keeps SCAN_DOC.
     */
    private var mode = EditMode.SCAN_DOC
    /**
     * Remembered across the storage permission request so the grant callback knows whether to open
     * the image picker (300) or the PDF picker (301).
     */
    private var sourceType = SourceType.IMAGE
    /**
     * Set only in EDIT_DOC mode; it is the target that saveScanDocument writes back to.
     */
    private var editFile: File? = null
    lateinit var vibrator: VibrationHelper
    lateinit var binding: CreatePdfActivityBinding
    lateinit var loadingDialog: ProgressDialog

    lateinit var scalePreview: ScalePreviewView
    private lateinit var adView: AdView
    private lateinit var saveBtn: MaterialButton
    private lateinit var addedPagesTitle: TextView
    private lateinit var permissionManager: PermissionRequester

    enum class SourceType { IMAGE, DOCUMENT }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(this).inflate(R.layout.create_pdf_activity_layout, null, false)
        setContentView(view)
        // The mode must be known before setupToolbar runs, because the toolbar title and save text
        // depend on it.
        if (intent.hasExtra("mode")) {
            val imode = intent.getIntExtra("mode", EditMode.SCAN_DOC.ordinal)
            if (imode == EditMode.EDIT_DOC.ordinal) {
                mode = EditMode.EDIT_DOC
                editFile = File("${intent.getStringExtra("file_path")}")
            }
        }

        vibrator = VibrationHelper(applicationContext)
        binding = CreatePdfActivityBinding.bind(view)
        setupToolbar()
        setupClickListeners()
        // Must run before setupPageGrid, which attaches reorderHelper.touchHelper to the grid;
        // reversing them would touch an uninitialised lateinit.
        setupReorderHelper()
        setupPageGrid()
        setupAdBanner()
        setupPermissionManager()
        setupScalePreview()

        // Created before loadEditableDocContent, which shows this dialog at once.
        loadingDialog = ProgressDialog(this)
        // Clears scan files left in the scan folder before any new scans are added.
        StorageUtils.cleanPDFScanFolder(this)
        if (mode == EditMode.EDIT_DOC) {
            loadEditableDocContent()
        }
    }

    /**
     * On a worker thread, copies the unlocked PDF at path into a draft temp file and loads that
     * draft with the same password; the result reaches the page selector on the main thread, and a
     * failed copy shows a snackbar instead.
     */
    private fun importPdfDocument(context: Context, path: String, pass: String) {
        loadingDialog.showProgress(R.string.importing_document_title)
        ThreadHelper.execute {
            val draftFileToAppend = StorageUtils.createDraftTempFileFromOriginalPDFAndSaveOnTemp(context, path, pass)
            val document = if (draftFileToAppend != null) {
                draftFileToAppend.inputStream().use { PDDocument.load(it, pass) }
            }else {
                CoroutineScope(Dispatchers.Main).launch {
                    loadingDialog.dismissProgress()
                    SnackbarHelper.showSnackbar(binding.root, R.string.failed_open_doc)
                }
                // Leaves only the worker lambda; the posted main-thread block still closes the
                // progress dialog.
                return@execute
            }
            CoroutineScope(Dispatchers.Main).launch {
                loadingDialog.dismissProgress()
                if (document != null) {
                    openImportedPdfSelectionDialog(document, draftFileToAppend)
                }
            }
        }
    }

    /**
     * The camera button leaves sourceType alone because a CAMERA grant goes straight to
     * launchCameraScan.
     */
    private fun setupClickListeners() {
        binding.cameraBtn.setOnClickListener {
            permissionManager.requestPermission(PermissionRequester.PermissionType.CAMERA)
        }
        binding.galleryBtn.setOnClickListener {
            sourceType = SourceType.IMAGE
            permissionManager.requestPermission(PermissionRequester.PermissionType.STORAGE)
        }
        binding.pdfBtn.setOnClickListener {
            sourceType = SourceType.DOCUMENT
            permissionManager.requestPermission(PermissionRequester.PermissionType.STORAGE)
        }
    }

    private fun setupAdBanner() {
        adView = AdView(this)
        adView.adUnitId = getString(R.string.banner_3)
        binding.bannerContainer.addView(adView)
        loadBannerAd()
    }

    private fun setupPermissionManager() {
        // Turns each granted permission into its action; request codes 300 and 301 must match the
        // cases in handleActivityResultCode.
        permissionManager = PermissionRequester(this,
            object : PermissionRequester.PermissionListener {
                override fun onPermissionGranted(type: PermissionRequester.PermissionType) {
                    when (type) {
                        PermissionRequester.PermissionType.STORAGE -> {
                            when (sourceType) {
                                SourceType.IMAGE -> {
                                    runOnUiThread {
                                        Utils.openGalleryForImageSelection(
                                            this@CreatePdfFromActivity,
                                            300
                                        )
                                    }
                                }

                                SourceType.DOCUMENT -> {
                                    Utils.openGalleryForPDFSelection(
                                        this@CreatePdfFromActivity,
                                        301,
                                        true
                                    )
                                }
                            }

                        }

                        PermissionRequester.PermissionType.CAMERA -> {
                            runOnUiThread { launchCameraScan() }
                        }
                    }
                }
            })
    }

    /**
     * Three-column grid of pages: a tap opens the zoomable preview at that position and a long
     * press removes the page.
     */
    private fun setupPageGrid() {
        binding.genListRecycler.layoutManager = GridLayoutManager(this, 3)
        editAdapter = EditPagesAdapter(this, editList)
        binding.genListRecycler.adapter = editAdapter
        editAdapter.setItemClickListener(object : EditPagesAdapter.ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                view?.let {
                    val viewerItem = editAdapter.getItem(this@CreatePdfFromActivity,position)
                    scalePreview.showPreview(it, viewerItem, position)
                }
            }
            override fun onItemLongClick(view: View?, position: Int) {
                removePageAt(position)
            }
        })
        // Enables drag reordering in the grid through the helper made in setupReorderHelper.
        reorderHelper.touchHelper.attachToRecyclerView(binding.genListRecycler)
    }

    private fun setupReorderHelper() {
        reorderHelper = ReorderHelper(object : ReorderHelper.ReorderListener {
            override fun onDrop() {
                hasChanges = true
                updatePageTitle()
            }

            override fun onActionStateChanged(actionState: Int) {
                // When a drag ends the grid is refreshed to show the new order; the start of a
                // drag gives haptic feedback.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    editAdapter.refresh()
                }else {
                    vibrator.vibrate()
                }
            }
        })
    }

    private fun setupScalePreview() {
        // The preview's select action deletes the shown page and its close request runs the same
        // back handling as the hardware back key.
        scalePreview = ScalePreviewView(this, object : ScalePreviewView.PreviewListener {
            override fun onPageSelected(pos: Int) {
                removePageAt(pos)
                updatePageTitle()
            }

            override fun onCloseRequested() {
                confirmDiscardOrExit()
            }
        })
        binding.scaleViewContainer.addView(scalePreview)
    }

    private fun openPdfFromUri(uri: Uri) {
        // Opens the PDF in the background; a missing file or rejected password shows a snackbar,
        // and an unlocked file goes on to importPdfDocument with its path and password.
        PdfEditHelper.openPdfInBackground(this, uri, object : PdfEditHelper.PdfEditCallback {
            override fun onFileMissing() {
                SnackbarHelper.showSnackbar(binding.root, R.string.failed_open_doc)
            }
            override fun onPasswordRejected() {
                SnackbarHelper.showSnackbar(binding.root, R.string.wrong_password)
            }
            override fun onPdfUnlocked(path: String, pass: String) {
                importPdfDocument(this@CreatePdfFromActivity, path, pass)
            }
        })
    }

    private fun handleActivityResultCode(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Cancelled pickers and scans are ignored, since only RESULT_OK results are handled.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // image picked from the gallery
                300 -> {
                    // The bitmap and its EXIF rotation are passed to ScanImageActivity through
                    // fields on the application object rather than through the intent.
                    val imageUri = data!!.data
                    if (imageUri != null) {
                        val cropIntent = Intent(this, ScanImageActivity::class.java)
                        val bitmap: Bitmap? = Utils.getBitmapFromURI(this, imageUri)
                        // Stays 0 when the stream cannot be opened or reading EXIF throws
                        // IOException.
                        var rotationDegree = 0
                        try {
                            contentResolver.openInputStream(imageUri).use { input ->
                                if (input != null) {
                                    rotationDegree = StorageUtils.getRotateDegreeFromExif(input)
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        if (bitmap != null) {
                            (applicationContext as SignApplication).capturedBitmap = bitmap
                            (applicationContext as SignApplication).capturedBitmapRotation = rotationDegree
                        }
                        startActivityForResult(cropIntent, BUILD_PDF_REQUEST_CODE)
                    }
                }

                // PDF picked from storage
                301 -> {
                    val pdfUri = data!!.data
                    if (pdfUri != null) {
                        openPdfFromUri(pdfUri)
                    }
                }

                // Result of ScanImageActivity from either the camera or the gallery path: the
                // scanned file and its effect become a SCANNED_IMG item appended at the end of the
                // list.
                BUILD_PDF_REQUEST_CODE -> {
                    val file = data!!.getSerializableExtra("scan_file") as File
                    val color = data.getSerializableExtra("effect_type") as EffectType
                    val editItem = EditItem(
                        EditItemType.SCANNED_IMG,
                        null,
                        0,
                        file,
                        "",
                        color,
                        false
                    )
                    editList.add(editItem)
                    // The title is not updated here; onResume runs after this result and calls
                    // checkForUnsavedChanges, which refreshes it.
                    editAdapter.refresh()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResultCode(requestCode, resultCode, data)
    }

    private fun exitEditor() {
        // Leaves only when confirmDiscardOrExit allows an immediate exit, reporting
        // RESULT_CANCELED with the create-pdf action.
        if (confirmDiscardOrExit()) {
            cleanupTempFiles()
            setResult(Activity.RESULT_CANCELED, Intent("action_create_pdf"))
            finish()
        }
    }

    private fun setupToolbar() {
        // The toolbar layout is inflated separately and added to binding.toolbar; in EDIT_DOC mode
        // its title and save text are replaced.
        val tool = layoutInflater.inflate(R.layout.create_pdf_toolbar_layout, null)
        binding.toolbar.addView(tool)
        saveBtn = tool.findViewById<MaterialButton>(R.id.save_changes_btn)
        saveBtn.setOnClickListener { saveDocument() }
        if (mode == EditMode.EDIT_DOC) {
            saveBtn.setText(getString(R.string.save_title))
            val title = tool.findViewById<TextView>(R.id.top_title)
            title.setText(R.string.item_menu_edit)
        }
        val btnBack: View = tool.findViewById<View>(R.id.backBtn)
        btnBack.setOnClickListener { exitEditor() }
        addedPagesTitle = tool.findViewById<TextView>(R.id.page_num_view)
    }

    private fun saveDocument() {
        // New documents first ask for a name and then generate a file from editList; edited
        // documents ask for confirmation and save over editFile. On success temp files are cleaned
        // and RESULT_OK is returned, while on failure a snackbar is shown and the editor stays
        // open so saving can be retried.
        if (mode == EditMode.SCAN_DOC) {
            val nameConfirmationDialog = NameConfirmationDialog.newInstance()
            nameConfirmationDialog.setListener(object : NameConfirmationDialog.NameListener {
                override fun onNameConfirmed(name: String) {
                    nameConfirmationDialog.dismiss()
                    loadingDialog.showProgress(R.string.generation_document_title)
                    PdfProcessorHelper.generateDocument(this@CreatePdfFromActivity, editList, name,
                        object : PdfProcessorHelper.OnDoneListener {
                            override fun onDone(success: Boolean) {
                                loadingDialog.dismissProgress()
                                if (success) {
                                    cleanupTempFiles()
                                    setResult(
                                        Activity.RESULT_OK,
                                        Intent("action_create_pdf")
                                    )
                                    finish()
                                } else {
                                    SnackbarHelper.showSnackbar(binding.root, R.string.failed_save_doc)
                                }
                            }
                        })
                }
            })
            nameConfirmationDialog.show(supportFragmentManager, "crt_dlg_new")
        } else {
            val saveConfirmationDialog = SaveConfirmationDialog.newInstance()
            saveConfirmationDialog.setListener(object : SaveConfirmationDialog.SaveListener {
                override fun onSaveConfirmed() {
                    loadingDialog.showProgress(R.string.saving_changes_title)
                    editFile?.let {
                        PdfProcessorHelper.saveScanDocument(
                            this@CreatePdfFromActivity,
                            editList,
                            it,
                            object : PdfProcessorHelper.OnDoneListener {
                                override fun onDone(success: Boolean) {
                                    loadingDialog.dismissProgress()
                                    if (success) {
                                        cleanupTempFiles()
                                        // Also drops the cached page images stored under the
                                        // edited file's name, since its pages have changed.
                                        StorageUtils.removeAllPDfImagesCache(this@CreatePdfFromActivity,it.nameWithoutExtension)
                                        setResult(
                                            Activity.RESULT_OK,
                                            Intent("action_create_pdf")
                                        )
                                        finish()
                                    } else {
                                        SnackbarHelper.showSnackbar(binding.root, R.string.failed_save_doc)
                                    }
                                }
                            })
                    }
                }
            })
            saveConfirmationDialog.show(supportFragmentManager, "crt_dlg_save")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onActivityResult, so pages added by a returning scan are counted here and the
        // title is updated.
        checkForUnsavedChanges()
    }

    /**
     * Uses the singular format for 0 or 1 pages and the plural one above that, e.g. 3 items format
     * pages_title with 3. Save is disabled and dimmed to 0.7 alpha while the list is empty.
     */
    private fun updatePageTitle() {
        var pageTitle = getString(R.string.page_title_lowcase)
        if (editList.size > 1) pageTitle = getString(R.string.pages_title)
        addedPagesTitle.setText(String.format(pageTitle, editList.size))
        saveBtn.setEnabled(editList.isNotEmpty())
        if (editList.isNotEmpty()) saveBtn.alpha = 1f else saveBtn.alpha = 0.7f
    }

    private fun checkForUnsavedChanges() {
        // Example: a 4-page edit file sets this to 4 after loading; removing one page gives 3 !=
        // 4, so hasChanges becomes true.
        if (initialPageCount == 0) {
            initialPageCount = editList.size
        }
        if (initialPageCount != editList.size) {
            hasChanges = true
        }
        updatePageTitle()
    }

    private fun closeOpenedDocuments() {
        // Exceptions from closing are printed and swallowed so cleanup can continue.
        try {
            if (openedDocuments.isNotEmpty()) {
                for (d in openedDocuments) {
                    d.close()
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cleanupTempFiles() {
        try {
            // Documents are closed first, then the scan folder, the default edit image cache and
            // the temp load folder are cleared; IOException from any step ends the cleanup without
            // being reported.
            closeOpenedDocuments()
            StorageUtils.cleanPDFScanFolder(this)
            StorageUtils.removeAllPDfImagesCache(this, "edit_pdf_default")
            StorageUtils.cleanPDFTempLoafFolder(this)
        } catch (e: IOException) {
            // failures while cleaning temporary files are ignored
        }
    }

    /**
     * Offers every page index of the loaded draft, 0 to count-1, for selection. Confirmed indexes
     * become ADDED_PDF items built on a worker thread that point at the document's PDPage objects,
     * so the document is then kept in openedDocuments.
     */
    private fun openImportedPdfSelectionDialog(document: PDDocument, documentPath: File) {
        val list = ArrayList<Int>()
        for (i in 0 until document.pages.count) {
            list.add(i)
        }
        val pageSelectorDialogFragment = AddPDFPagesSelectorDialog.newInstance(list, documentPath)
        pageSelectorDialogFragment.setListener(object : AddPDFPagesSelectorDialog.SelectionListener {
            override fun onConfirm(list: ArrayList<SelectorItem>) {
                if (list.isNotEmpty()) {
                    loadingDialog.showProgress(R.string.adding_pages_title)
                    ThreadHelper.execute {
                        val added = ArrayList<EditItem>()
                        try {
                            // PDFBox drops encryption when this document is saved later, so pages
                            // from a password-protected source can be written out.
                            document.setAllSecurityToBeRemoved(true)
                            for (item in list) {
                                val editItem = EditItem(
                                    EditItemType.ADDED_PDF, document.pages[item.index],
                                    item.index, documentPath, documentPath.nameWithoutExtension, EffectType.NONE
                                )
                                added.add(editItem)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        hasChanges = true
                        // The lists, dialog, title and adapter are shared with the main thread, so
                        // they are updated there, posted back from the worker.
                        CoroutineScope(Dispatchers.Main).launch {
                            editList.addAll(added)
                            openedDocuments.add(document)
                            loadingDialog.dismissProgress()
                            updatePageTitle()
                            editAdapter.refresh()
                        }
                    }
                }
            }
            override fun onCancel() {}
        })
        pageSelectorDialogFragment.show(supportFragmentManager, "add_fl_dialog")
    }

    /**
     * On a worker thread, loads editFile and builds one ADDED_PDF item per page with indexes 0, 1,
     * 2 and so on, then hands the items and the document to the main thread.
     */
    private fun loadEditableDocContent() {
        loadingDialog.showProgress(R.string.loading_document_title)
        val lst = ArrayList<EditItem>()
        ThreadHelper.execute {
            val document = FileInputStream(editFile).use { PDDocument.load(it, "") }
            if (document != null) {
                editFile?.let { file ->
                    for (page in document.pages) {
                        lst.add(
                            EditItem(
                                EditItemType.ADDED_PDF, page, lst.size, file,
                                file.nameWithoutExtension, EffectType.NONE
                            )
                        )
                    }
                    for (page in document.pages) {
                        document.pages.remove(page)
                    }
                }
            }
            // Because initialPageCount is still 0 here, checkForUnsavedChanges records the loaded
            // page count, e.g. 5 for a 5-page file.
            CoroutineScope(Dispatchers.Main).launch {
                // The loaded items and the document are added on the main thread, because the
                // adapter and the cleanup share those lists.
                openedDocuments.add(document)
                editList.addAll(lst)
                editAdapter.refresh()
                checkForUnsavedChanges()
                loadingDialog.dismissProgress()
            }
        }
    }

    private fun launchCameraScan() {
        // Checks the camera permission again before starting the scanner; without it nothing
        // happens. The scan comes back under BUILD_PDF_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(this@CreatePdfFromActivity, ScanImageActivity::class.java)
            startActivityForResult(intent, BUILD_PDF_REQUEST_CODE)
        }
    }

    override fun onBackPressed() {
        // Same check as exitEditor, but leaves through the default back handling without setting a
        // result.
        if (confirmDiscardOrExit()) {
            cleanupTempFiles()
            super.onBackPressed()
        }
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        // The computed banner size is applied only when the helper returns one; the analytics
        // event is logged only if analytics is present.
        val adSize = AdSizeHelper.getAdSize(this)
        if (adSize != null) {
            adView.setAdSize(adSize)
        }

        (applicationContext as SignApplication).analytics?.logEvent("Banner_3_Show", Bundle())
        adView.loadAd(adRequest)
    }

    private fun removePageAt(position: Int) {
        // position must be a valid index or removeAt throws. Only scanned images own their file,
        // so only those are deleted; PDF-backed items share their source file with other pages.
        val item = editList.removeAt(position)
        if (item.type == EditItemType.SCANNED_IMG && item.file.exists()) {
            item.file.delete()
        }
        // Drops the item's cached thumbnail by hash before the grid is refreshed.
        editAdapter.deleteCachedImage(this@CreatePdfFromActivity, item.hash)
        editAdapter.refresh()
        updatePageTitle()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the requester can fire onPermissionGranted for granted results.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * @return true if the editor may be left right away, false if the back press was consumed
     * by the preview or a discard confirmation is shown
     */
    private fun confirmDiscardOrExit(): Boolean {
        // Three outcomes: the preview consumes the back press and this returns false; pages exist,
        // so a discard dialog that cleans up and finishes on confirmation is shown and this
        // returns false; the list is empty and this returns true.
        if (scalePreview.handleBackPress()) {
            if (editList.isNotEmpty()) {
                DialogHelper.showDiscardChangesDialog(this) { _, _ ->
                    cleanupTempFiles()
                    setResult(Activity.RESULT_CANCELED, Intent("action_create_pdf"))
                    finish()
                }
            }else {
                return true
            }
        }
        return false
    }


    companion object {
        /**
         * Request code for ScanImageActivity results, separate from the picker codes 300 and 301.
         */
        const val BUILD_PDF_REQUEST_CODE = 302
    }

}
