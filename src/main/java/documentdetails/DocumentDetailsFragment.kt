/*
 * Shows the pages of one PDF as a two-column grid, with edit, download, share and print buttons in
 * a toolbar that is inflated at runtime. The host calls setDoc first, because onViewCreated builds
 * the toolbar and then loads pages from doc. Pages are counted with PDFBox on a ThreadHelper
 * worker, and the resulting PageItem list is posted back to the main looper to fill the grid.
 * Tapping a page stacks an EditPageFragment on top of this one. A local broadcast receiver,
 * registered only between onResume and onPause, refreshes the tapped page's tile or shows the
 * interstitial ad that onCreateView started loading.
 */
package documentdetails

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.CreatePdfFromActivity
import com.daltevik.pdfsign.SignApplication
import com.daltevik.pdfsign.util.Utils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.tom_roush.pdfbox.pdmodel.PDDocument
import config.AppConfig
import model.Document
import model.PageItem
import print.PrintHelper
import app.image.CameraPrefs
import app.image.ThreadHelper
import adapter.PageAdapter
import mode.EditMode
import ui.binding.DocumentDetailsFragmentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class DocumentDetailsFragment : Fragment() {
    /**
     * Assigned in onCreateView, so any use before that throws.
     */
    lateinit var binding: DocumentDetailsFragmentBinding
    /**
     * Null until the first load finishes, and replaced every time showPages runs.
     */
    private var adapter: PageAdapter? = null
    var doc: Document? = null
        private set
    /**
     * Index of the last tapped page; refreshAdapter redraws only this item.
     */
    private var selectedPage = 0
    /**
     * List position of the document; it is copied into every PageItem and into the editor
     * fragment's arguments.
     */
    var docNum = 0
        private set
    private var interstitialAd: InterstitialAd? = null
    /**
     * Written on the worker thread in loadPageCount and read on the main thread in
     * updatePageCount, which runs only after the post.
     */
    private var pageCount = 0
    private lateinit var pageCountView: TextView
    /**
     * Sends every intent it receives to handleBroadcast.
     */
    private val actionReceiver = ActionReceiver(object : ActionReceiver.ActionListener {
        override fun onAction(intent: Intent?) {
            handleBroadcast(intent)
        }
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.document_details_fragment_layout, container, false)
        binding = DocumentDetailsFragmentBinding.bind(v)
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Loads asynchronously, so interstitialAd stays null until onAdLoaded fires; a failed load
        // leaves it null, and the ad is then never shown.
        InterstitialAd.load(
            requireActivity(),
            getString(R.string.interstitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interAd: InterstitialAd) {
                    interstitialAd = interAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                }
            })
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        // initToolbar must run first, because updatePageCount writes to pageCountView, which is a
        // lateinit set in initToolbar.
        loadPages()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 51 is the request code that openEditor uses, so a successful edit reloads the page
            // grid.
            if (requestCode == 51) {
                loadPages()
            }
        }
    }

    /**
     * Only stores the values; it does not reload, so it must be called before the view is created.
     */
    fun setDoc(d: Document, listPos: Int) {
        doc = d
        docNum = listPos
    }

    fun setPagePosition(p: Int) {
        selectedPage = p
    }

    private fun printDocument() {
        // requireActivity throws when the fragment is detached, so every action checks context
        // first.
        if (context != null) {
            doc?.let { PrintHelper.print(requireActivity(), it.filePath) }
        }
    }

    private fun downloadDocument() {
        if (context != null) {
            doc?.let {
                Utils.exportAndDownloadFileToDownloads(
                    requireActivity(),
                    it.filePath
                )
            }
        }
    }

    private fun shareDocument() {
        if (context != null) {
            doc?.let { Utils.shareDocument(requireActivity(), it.filePath) }
        }
    }

    private fun initToolbar() {
        // The view is inflated without a parent, so the layout params of its XML root are ignored
        // when it is added to the toolbar.
        val v: View = layoutInflater.inflate(R.layout.details_toolbar_layout, null)
        binding.toolbar.addView(v)
        val editBtn: View = v.findViewById(R.id.edit_btn)
        editBtn.setOnClickListener {
            if (context != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Context is checked again because the coroutine runs later, when the fragment
                    // may have been detached.
                    if (context != null) {
                        doc?.let { openEditor(it.filePath) }
                    }
                }
            }
        }
        val downloadBtn: View = v.findViewById(R.id.download_btn)
        downloadBtn.setOnClickListener {
            if (context != null) {
                downloadDocument()
            }
        }
        downloadBtn.visibility = View.VISIBLE

        val shareBtn: View = v.findViewById(R.id.share_btn)
        shareBtn.setOnClickListener { shareDocument() }
        val printBtn: View = v.findViewById(R.id.print_btn)
        printBtn.setOnClickListener { printDocument() }

        val backBtn: View = v.findViewById(R.id.backBtn)
        backBtn.setOnClickListener { parentFragmentManager.popBackStack() }
        pageCountView = v.findViewById(R.id.page_count)
    }

    /**
     * The list is created here, filled on the worker thread, and handed back to the main thread
     * only through the post in loadPageCount.
     */
    private fun loadPages() {
        showProgress()
        val pages = ArrayList<PageItem>()
        doc?.let {
            ThreadHelper.execute {
                loadPageCount(it, pages)
            }
        }
    }

    private fun loadPageCount(d: Document, pages: ArrayList<PageItem>) {
        try {
            // The whole file is opened just to read the page count, then closed right away; the
            // local name hides the doc property.
            val doc: PDDocument = PDDocument.load(File(d.filePath))
            pageCount = doc.numberOfPages
            doc.close()
            // One item is added per page with a zero-based index; for example, pageCount 3 adds
            // items for pages 0, 1 and 2.
            var j: Int = 0
            while (j < pageCount) {
                pages.add(PageItem(docNum, j, d.filePath, d.fileName))
                j++
            }
            // Views can be touched only on the main thread, so the result is posted to the main
            // looper.
            Handler(Looper.getMainLooper()).post { this.updatePageCount(pages) }
        } catch (e: Exception) {
            // Any failure, such as a missing or unreadable PDF, ends here instead, and the user
            // sees a toast.
            e.printStackTrace()
            // Nothing is shown if the fragment was detached while the file was loading.
            if (context == null) return
            Handler(Looper.getMainLooper()).post { this.showLoadError() }
        }
    }

    private fun updatePageCount(pages: ArrayList<PageItem>) {
        // Nothing is updated if the fragment was detached (the user went back) while the pages
        // loaded.
        if (context == null) return
        showPages(pages)
        // The singular string is used for 0 or 1 pages and the plural for more; for example,
        // pageCount 3 formats the plural string with 3.
        var text: String = getString(R.string.page_title_lowcase)
        if (pageCount > 1) {
            text = getString(R.string.pages_title)
        }
        pageCountView.setText(String.format(text, pageCount))
        hideProgress()
    }

    private fun showPages(pages: ArrayList<PageItem>) {
        // The layout manager and adapter are replaced on every load, so a reload after editing
        // rebuilds the whole grid.
        binding.pagesRecycle.setLayoutManager(GridLayoutManager(context, 2))
        adapter = context?.let { PageAdapter(it, pages) }
        binding.pagesRecycle.setAdapter(adapter)
        adapter?.setOnPageClickListener(object : PageAdapter.OnPageClickListener {
            override fun onPageClick(v: View?, position: Int) {
                // add with a back-stack entry keeps this fragment underneath the editor, so going
                // back pops "edit" and shows this grid again with its state kept.
                val fragment = EditPageFragment()
                // Remembering the position lets a later refresh broadcast redraw just this page.
                setPagePosition(position)
                val args = Bundle()
                args.putInt("pageNum", position)
                args.putString("filePath", doc?.filePath)
                args.putString("fileName", doc?.fileName)
                args.putInt("docNum", docNum)
                fragment.arguments = args
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                    .add(R.id.fragment_container, fragment, "edit")
                    .addToBackStack("edit")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit()
            }
        })
    }

    private fun hideProgress() {
        binding.loadingBar.setVisibility(View.GONE)
    }

    private fun showProgress() {
        binding.loadingBar.setVisibility(View.VISIBLE)
    }

    private fun showLoadError() {
        // Does nothing if the fragment is no longer attached.
        Toast.makeText(context ?: return, R.string.failed_open_doc, Toast.LENGTH_LONG).show()
    }

    override fun onResume() {
        super.onResume()
        if (context != null) {
            // A single receiver handles both actions; handleBroadcast tells them apart by action
            // name.
            val filter: IntentFilter = IntentFilter("action.refresh.pae.view.now")
            filter.addAction("action.load.interstitial.now")
            LocalBroadcastManager.getInstance(context!!).registerReceiver(actionReceiver, filter)
        }
    }

    override fun onPause() {
        super.onPause()
        if (context != null) {
            // Paired with the registration in onResume, so broadcasts reach the fragment only
            // while it is resumed.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(actionReceiver)
        }
    }

    /**
     * Holds only the listener and passes each intent straight through.
     */
    class ActionReceiver(private val listener: ActionListener) : BroadcastReceiver() {
        interface ActionListener {
            fun onAction(intent: Intent?)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            listener.onAction(intent)
        }
    }

    private fun handleBroadcast(intent: Intent?) {
        if (intent != null) {
            val action: String? = intent.action
            if (action != null) {
                // Any action other than these two is ignored.
                when (action) {
                    "action.refresh.pae.view.now" -> {
                        // The refresh is delayed by 700 ms rather than run at once.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable { this.refreshAdapter() }, 700)
                    }
                    "action.load.interstitial.now" -> {
                        val config: AppConfig =
                            (activity?.applicationContext as SignApplication).adConfig
                        val inter: InterstitialAd? = interstitialAd
                        // The ad is shown only when ads are enabled, an interstitial has loaded
                        // and the stored prefs say it is due for this period.
                        if (config.interstitialShow && inter != null && CameraPrefs.isInterstitialAllowed(
                                requireContext(),
                                config.interstitialPeriod
                            )
                        ) {
                            inter.show(requireActivity())
                            val analytics: FirebaseAnalytics? =
                                (activity?.applicationContext as SignApplication).analytics
                            // The event is logged only after show has been called.
                            analytics?.logEvent("Interstitial_Show", Bundle())
                        }
                    }
                }
            }
        }
    }

    private fun refreshAdapter() {
        if (context == null) return
        // Refreshes only the selected page's item, not the whole list.
        adapter?.refreshItem(selectedPage)
    }

    private fun openEditor(path: String) {
        val createPdf = Intent(
            activity,
            CreatePdfFromActivity::class.java
        )
        // The edit mode is passed as its ordinal, together with the absolute file path; request
        // code 51 makes onActivityResult reload the pages.
        createPdf.putExtra("mode", EditMode.EDIT_DOC.ordinal)
        createPdf.putExtra("file_path", File(path).getAbsolutePath())
        startActivityForResult(createPdf, 51)
    }
}
