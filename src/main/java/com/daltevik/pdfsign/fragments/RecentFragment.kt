/*
 * RecentFragment shows the stored documents in a three-column grid and drives everything done to
 * them from one toolbar. Long-pressing an item starts selection mode in RecentAdapter, whose
 * callbacks swap the main toolbar for the selection toolbar and enable the single-item actions
 * only when exactly one item is selected. Imports go from the storage permission grant to the PDF
 * picker, back through resultLauncher to openPdfUri, and then to a background copy that reloads
 * the list on the main thread. While the fragment is resumed, a local broadcast receiver refreshes
 * single items, and a banner ad is loaded once the view is created.
 */
package com.daltevik.pdfsign.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import recentlist.RecentAdapter
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.CreatePdfFromActivity
import com.daltevik.pdfsign.SignApplication
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import documentdetails.DocumentDetailsFragment
import app.dialog.RenameDialog
import app.image.PdfEditHelper
import app.image.PermissionRequester
import app.image.ThreadHelper
import app.image.VibrationHelper
import app.preview.SnackbarHelper
import print.PrintHelper
import mode.EditMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import ui.binding.MainToolbarBinding
import ui.binding.RecentsFragmentBinding

/**
 * Most toolbar actions read adapter.selectedPositions and act only on its first entry. When
 * nothing is selected, they do nothing.
 */
class RecentFragment : Fragment() {
    /**
     * Bound in onCreateView, so it is only valid from onViewCreated until the view is destroyed.
     */
    lateinit var binding: RecentsFragmentBinding

    /**
     * Set in setupToolbar. The selection callbacks toggle its mainToolbar and settingsToolbar,
     * keeping exactly one of them visible.
     */
    lateinit var toolBarBinding: MainToolbarBinding

    /**
     * Stays null if no context was available in setupRecyclerView, which is why callers reach it
     * through safe calls.
     */
    var adapter: RecentAdapter? = null
        private set
    private var initialUri: Uri? = null
    lateinit var adView: AdView

    private lateinit var permissionManager: PermissionRequester

    /**
     * Registered in onViewCreated and shared by the PDF picker, the create screen and the editor.
     * Every result lands in onActivityResultReceived.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    lateinit var vibrationHelper: VibrationHelper
    /**
     * The callback is bound to this fragment's lifecycle. Back first leaves selection mode if it
     * is active, and only otherwise finishes the hosting activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (adapter != null && adapter!!.isSelectionMode) adapter!!.exitSelectionMode()
                else requireActivity().finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch intent's data is read only on the first creation, not when the fragment is
        // restored (rotation), and opened in onViewCreated.
        if (savedInstanceState == null) initialUri = activity?.intent?.data
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val currentView = inflater.inflate(R.layout.recents_fragment_layout, container, false)
        binding = RecentsFragmentBinding.bind(currentView)
        return currentView
    }

    /**
     * registerResultLauncher and setupPermissionManager run before any click can request the
     * picker. The vibration helper is only needed later, by item long-clicks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupToolbar()
        initBannerAd()
        setupPermissionManager()
        registerResultLauncher()
        binding.importText.setOnClickListener { requestStoragePermission(it) }
        if (initialUri != null) openPdfUri(initialUri!!)
        vibrationHelper = VibrationHelper(requireContext())
    }

    /**
     * The list and empty state are rebuilt on every resume, so files changed by other screens show
     * up. refreshReceiver listens for the refresh and interstitial actions until onPause
     * unregisters it.
     */
    override fun onResume() {
        super.onResume()
        updateEmptyState()
        reloadRecentList()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                refreshReceiver, IntentFilter("action.refresh.pae.view.now"))

        val filter = IntentFilter("action.refresh.pae.view.now")
        filter.addAction("action.load.interstitial.now")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver)
    }

    /**
     * Forwarded so that permissionManager can report a storage grant back through the listener set
     * up in setupPermissionManager.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun requestStoragePermission(view: View?) {
        permissionManager.requestPermission(PermissionRequester.PermissionType.STORAGE)
    }

    /**
     * The selection listener maps adapter states to toolbar states. A count change shows the
     * selection toolbar with the number, multiple items disable the single-item buttons, one item
     * re-enables them, and clearing restores the main toolbar.
     */
    private fun setupRecyclerView() {
        binding.recentRecycle.layoutManager = GridLayoutManager(context, 3)
        this.adapter = context?.let {
            RecentAdapter(it, object : RecentAdapter.SelectionListener {
                override fun onMultipleItemsSelected() {
                    disableToolbarButtons()
                }
                override fun onSelectionCleared() {
                    toolBarBinding.mainToolbar.visibility = View.VISIBLE
                    toolBarBinding.settingsToolbar.visibility = View.INVISIBLE
                }
                override fun onSingleItemSelected() {
                    enableToolbarButtons()
                }
                override fun onSelectionCountChanged(numOfItems: Int) {
                    toolBarBinding.mainToolbar.visibility = View.INVISIBLE
                    toolBarBinding.settingsToolbar.visibility = View.VISIBLE
                    toolBarBinding.selectedNumView.text = numOfItems.toString()
                }
            })
        }
        if (this.adapter != null) {
            binding.recentRecycle.adapter = this.adapter
            this.adapter!!.setItemClickListener(object : RecentAdapter.ItemClickListener {
                // In selection mode a tap only adds or removes the item. Otherwise it opens that
                // document's details.
                override fun onItemClick(view: View?, position: Int) {
                    if (adapter?.isSelectionMode == true) adapter?.toggleSelection(position)
                    else openDetailsFragment(position)
                }

                // A long-press both vibrates and toggles the item, so it is how selection mode
                // starts.
                override fun onItemLongClick(view: View?, position: Int) {
                    vibrationHelper.vibrate()
                    adapter?.toggleSelection(position)
                }
            })
        }
    }

    /**
     * The details fragment is added on top of this one instead of replacing it, and the
     * transaction goes on the back stack under "details". Popping it therefore returns to this
     * grid with its state intact.
     */
    private fun openDetailsFragment(position: Int) {
        if (adapter == null) return
        val fragment = DocumentDetailsFragment()
        fragment.setDoc(adapter!!.getItem(position), position)
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        transaction.add(R.id.fragment_container, fragment, "details")
        transaction.addToBackStack("details")
        transaction.commit()
    }

    /**
     * The document at the position is handed to PrintHelper by file path. Positions without an
     * item are ignored.
     */
    private fun previewDocument(position: Int) {
        val activity = requireActivity()
        adapter?.getItem(position)?.let { PrintHelper.print(activity, it.filePath) }
    }

    /**
     * The item is changed in place only when the dialog returns a non-null new path. If the path
     * is null, the dialog is dismissed but selection mode stays on.
     */
    private fun showRenameDialog(position: Int) {
        val doc = adapter?.getItem(position)

        doc?.let {
            val dialog = RenameDialog.newInstance(doc.filePath, doc.fileName)
            dialog.setListener(object : RenameDialog.RenameListener {
                override fun onRenamed(newPath: String?, newName: String) {
                    dialog.dismiss()
                    if (newPath != null) {
                        doc.filePath = newPath
                        doc.fileName = newName
                        adapter?.updateItem(doc, position)
                        adapter?.exitSelectionMode()
                    }
                }
            })

            dialog.show(parentFragmentManager, "rnm_dlg")
        }
    }

    /**
     * Returns silently if the position has no item or the item has no path.
     */
    private fun shareItem(activity: FragmentActivity, position: Int) {
        val path = adapter?.getItem(position)?.filePath ?: return
        Utils.shareDocument(activity, path)
    }

    private fun exportItem(activity: FragmentActivity, position: Int) {
        val path = adapter?.getItem(position)?.filePath ?: return
        Utils.exportAndDownloadFileToDownloads(activity, path)
    }

    /**
     * Built once with the fragment. onResume and onPause add it to and remove it from
     * LocalBroadcastManager, and every intent goes to handleRefreshBroadcast.
     */
    private val refreshReceiver = DocumentDetailsFragment.ActionReceiver(object : DocumentDetailsFragment.ActionReceiver.ActionListener {
        override fun onAction(intent: Intent?) {
            handleRefreshBroadcast(intent)
        }
    })

    /**
     * Only the first selected document is shared, because this button is disabled while several
     * items are selected.
     */
    private fun shareSelectedItem(view: View) {
        val selectedItems = adapter?.selectedPositions
        if (!selectedItems.isNullOrEmpty()) {
            val activity = requireActivity()
            shareItem(activity, selectedItems[0])
            adapter?.exitSelectionMode()
        }
    }

    /**
     * Only a STORAGE grant does anything: it opens the PDF picker through resultLauncher. Any
     * other permission type is ignored.
     */
    private fun setupPermissionManager() {
        val activity = requireActivity()
        permissionManager = PermissionRequester(activity, object : PermissionRequester.PermissionListener {
            override fun onPermissionGranted(type: PermissionRequester.PermissionType) {
                when (type) {
                    PermissionRequester.PermissionType.STORAGE -> Utils.openGalleryForPDFSelection(
                            resultLauncher, false)
                    else -> { }
                }
            }
        })
    }

    /**
     * The toolbar layout is inflated without a parent and then attached to binding.toolbar.
     * Listeners are wired only when a context exists, and otherwise the buttons stay inert.
     */
    private fun setupToolbar() {
        val view = layoutInflater.inflate(R.layout.main_toolbar_layout, null)
        binding.toolbar.addView(view)
        toolBarBinding = MainToolbarBinding.bind(view)

        val context = context
        if (context != null) {
            toolBarBinding.titleView.typeface = Typeface.createFromAsset(context.assets, "hand_write.ttf")
            toolBarBinding.addButton.setOnClickListener { onImportClicked(it) }
            toolBarBinding.scanButton.setOnClickListener { onCreateClicked(it) }
            toolBarBinding.deleteButton.setOnClickListener { onDeleteClicked(it) }

            toolBarBinding.shareButton.setOnClickListener { shareSelectedItem(it) }
            toolBarBinding.exportButton.setOnClickListener { onExportClicked(it) }
            toolBarBinding.renameButton.setOnClickListener { onRenameClicked(it) }
            toolBarBinding.printButton.setOnClickListener { onPreviewClicked(it) }
            toolBarBinding.editButton.setOnClickListener { onEditClicked(it) }
            toolBarBinding.closeButton.setOnClickListener { onClearSelectionClicked(it) }
        }
    }

    /**
     * Selection mode is left before printing. The position was captured beforehand, so it still
     * points to the chosen document.
     */
    private fun onPreviewClicked(view: View) {
        val selectedItems = adapter?.selectedPositions
        if (!selectedItems.isNullOrEmpty()) {
            adapter?.exitSelectionMode()
            previewDocument(selectedItems[0])
        }
    }

    private fun onRenameClicked(view: View) {
        val selectedItems = adapter?.selectedPositions
        if (!selectedItems.isNullOrEmpty()) {
            showRenameDialog(selectedItems[0])
        }
    }

    private fun onExportClicked(view: View) {
        val selectedItems = adapter?.selectedPositions
        if (!selectedItems.isNullOrEmpty()) {
            val activity = requireActivity()
            exportItem(activity, selectedItems[0])
            adapter?.exitSelectionMode()
        }
    }

    private fun onClearSelectionClicked(view: View) {
        adapter?.exitSelectionMode()
    }

    private fun onImportClicked(view: View?) {
        permissionManager.requestPermission(PermissionRequester.PermissionType.STORAGE)
    }

    /**
     * The result, for example a created PDF, comes back through onActivityResultReceived.
     */
    private fun onCreateClicked(view: View?) {
        val intent = Intent(activity, CreatePdfFromActivity::class.java)
        intent.putExtra("type", 20)
        resultLauncher.launch(intent, ActivityOptionsCompat.makeBasic())
    }

    /**
     * The selected position is read before leaving selection mode and then used to fetch the
     * item's path. An item without a path opens nothing.
     */
    private fun onEditClicked(view: View?) {
        val selectedItems = adapter?.selectedPositions
        if (!selectedItems.isNullOrEmpty()) {
            adapter?.exitSelectionMode()
            val item = adapter?.getItem(selectedItems[0])
            val path = item?.filePath
            if (path != null) openEditor(path)
        }
    }

    /**
     * The editor receives the absolute form of the path, along with the edit mode's ordinal and a
     * request value, and its result also returns through resultLauncher.
     */
    private fun openEditor(path: String) {
        val intent = Intent(activity, CreatePdfFromActivity::class.java)
        intent.putExtra("mode", EditMode.EDIT_DOC.ordinal)
        intent.putExtra("file_path", File(path).absolutePath)
        intent.putExtra("request", 50)
        resultLauncher.launch(intent, ActivityOptionsCompat.makeBasic())
    }

    /**
     * deleteSelectedFiles runs before selection mode is left, so it still sees the current
     * selection in adapter.selectedItems.
     */
    private fun onDeleteClicked(view: View?) {
        deleteSelectedFiles()
        adapter?.exitSelectionMode()
    }

    /**
     * Restores the five single-item actions to full opacity and makes them clickable again. Called
     * when exactly one item is selected.
     */
    private fun enableToolbarButtons() {
        toolBarBinding.shareButton.isEnabled = true
        toolBarBinding.shareButton.alpha = 1f
        toolBarBinding.exportButton.isEnabled = true
        toolBarBinding.exportButton.alpha = 1f
        toolBarBinding.renameButton.isEnabled = true
        toolBarBinding.renameButton.alpha = 1f
        toolBarBinding.printButton.isEnabled = true
        toolBarBinding.printButton.alpha = 1f
        toolBarBinding.editButton.isEnabled = true
        toolBarBinding.editButton.alpha = 1f
    }

    /**
     * Dims the same five buttons to 0.3 alpha and disables them while several items are selected,
     * since each acts on one document.
     */
    private fun disableToolbarButtons() {
        toolBarBinding.shareButton.isEnabled = false
        toolBarBinding.shareButton.alpha = 0.3f
        toolBarBinding.exportButton.isEnabled = false
        toolBarBinding.exportButton.alpha = 0.3f
        toolBarBinding.renameButton.isEnabled = false
        toolBarBinding.renameButton.alpha = 0.3f
        toolBarBinding.printButton.isEnabled = false
        toolBarBinding.printButton.alpha = 0.3f
        toolBarBinding.editButton.isEnabled = false
        toolBarBinding.editButton.alpha = 0.3f
    }

    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onActivityResultReceived(
                    activityResult)
        }
    }

    /**
     * Only RESULT_OK results with data are handled. The "action_create_pdf" action just redraws
     * the list, while any other result is treated as a picked PDF URI and opened. Cancelled
     * results and results without data are ignored.
     */
    private fun onActivityResultReceived(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                if (data.action == "action_create_pdf") {
                    adapter?.notifyDataSetChanged()
                } else {
                    val pdfUri = data.data
                    if (pdfUri != null) {
                        openPdfUri(pdfUri)
                    }
                }
            }
        }
    }

    /**
     * A missing file or a rejected password shows a snackbar. A successfully opened PDF is copied
     * locally with its path and password.
     */
    private fun openPdfUri(uri: Uri) {
        val activity = requireActivity()
        PdfEditHelper.openPdfInBackground(activity, uri, object : PdfEditHelper.PdfEditCallback {
            override fun onFileMissing() {
                SnackbarHelper.showSnackbar(binding.root, R.string.failed_open_doc)
            }

            override fun onPasswordRejected() {
                SnackbarHelper.showSnackbar(binding.root, R.string.wrong_password)
            }

            override fun onPdfUnlocked(path: String, pass: String) {
                makeLocalCopyAndLoadPDF(activity, path, pass)
            }
        })
    }

    /**
     * Acts only on the refresh action whose page_num_key is exactly 0. For example, page 0 with
     * doc 3 refreshes item 3, while a missing page key (defaulting to -1), page 2, or the
     * interstitial action leave the list untouched. A missing doc key refreshes item 0.
     */
    private fun handleRefreshBroadcast(intent: Intent?) {
        if (intent != null) {
            val action: String? = intent.action
            val isRefreshAction: Boolean = action.equals("action.refresh.pae.view.now")

            if (isRefreshAction && intent.getIntExtra("page_num_key", -1) == 0) {
                val docNum = intent.getIntExtra("doc_num_key", 0)
                adapter?.refreshItem(docNum)
            }
        }
    }

    private fun showLoading() {
        binding.loadingBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        binding.loadingBar.visibility = View.GONE
    }

    /**
     * The recent list is read synchronously on the calling thread, and the empty-state view is
     * then recalculated from storage.
     */
    private fun reloadRecentList() {
        val context = context ?: return

        // The spinner is shown only while the adapter has nothing to show yet. It is hidden again
        // at the end of this call.
        if (adapter?.isListEmpty == true) showLoading()

        val recentList = StorageUtils.getWorkingRecentList(context)
        adapter?.setItems(recentList)
        updateEmptyState()
        hideLoading()
    }

    /**
     * The copy runs on a ThreadHelper thread so that file work stays off the main thread.
     */
    private fun makeLocalCopyAndLoadPDF(context: Context, path: String, pass: String) {
        ThreadHelper.execute { copyDraftAndReload(context, path, pass) }
    }

    // Runs on a background thread; UI updates are posted to the main dispatcher.
    private fun copyDraftAndReload(context: Context, path: String, pass: String) {
        // When the copy fails, the list is not reloaded, but the empty state is still recalculated
        // below.
        val success = StorageUtils.createDraftFileFromOriginalPDFAndSaveOnRoot(context, path, pass)
        if (success) {
            val list = StorageUtils.getWorkingRecentList(context)
            CoroutineScope(Dispatchers.Main).launch { adapter?.setItems(list) }
        }
        CoroutineScope(Dispatchers.Main).launch { updateEmptyState() }
    }

    /**
     * Each selected file is deleted if it exists, and its cached page images are removed by file
     * name. The list is reloaded once, after the loop. If there is no adapter, nothing happens.
     */
    private fun deleteSelectedFiles() {
        val docs = adapter?.selectedItems
        if (docs != null) {
            for (doc in docs) {
                val file = File(doc.filePath)
                if (file.exists()) file.delete()
                StorageUtils.removeAllPDfImagesCache(context, doc.fileName)
            }
            reloadRecentList()
        }
    }

    /**
     * Visibility follows StorageUtils.hasImportedFiles, not the adapter's item count, so it
     * reflects what is on disk.
     */
    private fun updateEmptyState() {
        if (!StorageUtils.hasImportedFiles(context)) binding.noItemsLayout.visibility =
                View.VISIBLE
        else binding.noItemsLayout.visibility = View.GONE
    }

    /**
     * The banner uses the unit ID from R.string.banner_1 with the standard BANNER size. A
     * "Banner_1_Show" event with an empty bundle is logged only when the application's analytics
     * instance is non-null.
     */
    private fun initBannerAd() {
        val adRequest = AdRequest.Builder().build()
        this.adView = AdView(requireActivity())
        this.adView.adUnitId = getString(R.string.banner_1)
        binding.adViewContainer.addView(this.adView)
        adView.setAdSize(AdSize.BANNER)
        adView.loadAd(adRequest)
        val analytics = (activity?.applicationContext as SignApplication).analytics
        if (analytics != null) {
            val bundle = Bundle()
            analytics.logEvent("Banner_1_Show", bundle)
        }
    }

    companion object
}
