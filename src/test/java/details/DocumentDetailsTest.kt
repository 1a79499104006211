/*
 * Robolectric tests of the details screen for one document, reached by tapping its row in the list
 * activity. openDetails launches the app unless told not to, clicks the row's click_lay view and
 * returns the fragment tagged "details". Pages render off the main thread into the page image
 * cache, so the checks poll with waitUntil. The tests cover the page grid, the editor round trip,
 * the toolbar actions, opening a page in the page editor, refresh broadcasts, when the
 * interstitial ad shows, leaving while work is pending, and a file that cannot be read.
 */
package details

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.CreatePdfFromActivity
import com.daltevik.pdfsign.SignApplication
import com.daltevik.pdfsign.util.StorageUtils
import com.facebook.drawee.view.SimpleDraweeView
import documentdetails.DocumentDetailsFragment
import documentdetails.EditPageFragment
import launch.StartApp
import mode.EditMode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testutil.makePdf
import testutil.RecordingPrintManager
import testutil.RecordingPrintManager.Companion.writeAllPages
import testutil.waitUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The document details screen, reached as the user reaches it: a tap on the document's row. */
@RunWith(RobolectricTestRunner::class)
class DocumentDetailsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by openDetails when launch is true, or directly by tests that create several files
     * before launching. openDetails(launch = false) needs it to be set already.
     */
    private lateinit var activity: FragmentActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun working(name: String) = File(StorageUtils.getWorkingStorageInternalFolderPath(app), name)

    /**
     * The cached page image, keyed by the document's name without extension and the page index as
     * text.
     */
    private fun cache(name: String, page: Int) = File(StorageUtils.getPDFCacheImagePath(app, name, page.toString()))

    /** Launches the app with the working folder as it is and taps the list row [row]. */
    private fun openDetails(row: Int = 0, launch: Boolean = true): DocumentDetailsFragment {
        if (launch) activity = StartApp.launchApp() as FragmentActivity
        activity.findViewById<RecyclerView>(R.id.recent_recycle).getChildAt(row)
            .findViewById<View>(R.id.click_lay).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("details") as DocumentDetailsFragment
    }

    private fun DocumentDetailsFragment.grid() = requireView().findViewById<RecyclerView>(R.id.pages_recycle)

    private fun DocumentDetailsFragment.title() =
        requireView().findViewById<TextView>(R.id.page_count).text.toString()

    private fun DocumentDetailsFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Done when the grid has laid out exactly n cells.
     */
    private fun DocumentDetailsFragment.awaitPages(n: Int) = waitUntil { grid().childCount == n }

    @Test
    fun pagesLoadIntoTwoColumnGridWithTheirImagesAndCount() {
        makePdf(working("doc.pdf"), 3)
        val details = openDetails()
        details.awaitPages(3)
        val grid = details.grid()
        val cells = (0 until 3).map { grid.getChildAt(it) }
        // Each cell's drawee must hold an image before the cache files are read.
        waitUntil { cells.all { it.findViewById<SimpleDraweeView>(R.id.thumbnail).hierarchy.hasImage() } }

        assertEquals("3 pages", details.title())
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("1", "2", "3"), cells.map { it.findViewById<TextView>(R.id.page_number).text.toString() })
        // Each page was rendered (A4 at half its point size) into the image its cell shows.
        for (page in 0 until 3) {
            // A4 is about 595.28 by 841.89 points. Half of that is about 297.64 by 420.94, which
            // gives 298 by 421 pixels.
            val image = BitmapFactory.decodeFile(cache("doc", page).path)
            assertEquals(298, image.width)
            assertEquals(421, image.height)
        }
        assertEquals(View.GONE, details.requireView().findViewById<View>(R.id.loading_bar).visibility)
        // The details screen sits on the back stack under the name "details".
        assertEquals("details", activity.supportFragmentManager.getBackStackEntryAt(0).name)
    }

    @Test
    fun editOpensTheEditorAndOnlyAnOkResultReloadsThePages() {
        makePdf(working("doc.pdf"), 3)
        val details = openDetails()
        details.awaitPages(3)

        // Clicks edit and returns the intent the screen started for its result.
        fun edit(): Intent {
            details.click(R.id.edit_btn)
            idle()
            return shadowOf(activity).nextStartedActivityForResult.intent
        }
        val started = edit()
        assertEquals(CreatePdfFromActivity::class.java.name, started.component!!.className)
        assertEquals(EditMode.EDIT_DOC.ordinal, started.getIntExtra("mode", -1))
        assertEquals(working("doc.pdf").absolutePath, started.getStringExtra("file_path"))

        // The file now has one page before either result is delivered, so any reload would show 1
        // page.
        makePdf(working("doc.pdf"), 1) // the editor saved the document with one page
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        // The sleep and idle give a reload time to finish. The title still reading "3 pages" then
        // shows that the cancelled result started none.
        Thread.sleep(300)
        idle()
        assertEquals("3 pages", details.title())
        // Only RESULT_OK reloads, and the grid drops to the file's single page.
        shadowOf(activity).receiveResult(edit(), Activity.RESULT_OK, Intent())
        details.awaitPages(1)
        assertEquals("1 page", details.title())
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun toolbarDownloadsSharesPrintsAndGoesBack() {
        val pdf = makePdf(working("doc.pdf"), 2)
        val details = openDetails()
        details.awaitPages(2)

        details.click(R.id.download_btn)
        val exported = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "doc.pdf")
        // Downloading copies the file byte for byte into the public Downloads folder under its own
        // name.
        assertArrayEquals(pdf.readBytes(), exported.readBytes())
        assertEquals("doc.pdf saved to Downloads", ShadowToast.getTextOfLatestToast())

        details.click(R.id.share_btn)
        // Sharing starts a chooser, and the send intent is carried in its EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        // The shared stream resolves through the content resolver to the same bytes as the file.
        assertArrayEquals(pdf.readBytes(), app.contentResolver.openInputStream(stream)!!.use { it.readBytes() })

        // The print service lays the document out and has it written: what it gets is the file itself.
        details.click(R.id.print_btn)
        // The recording shadow holds the single print job, whose name is the document name without
        // ".pdf".
        val (name, adapter) = RecordingPrintManager.takeSingleJob()
        assertEquals("doc", name)
        var info: PrintDocumentInfo? = null
        // onLayout is called directly, with null old attributes, cancellation signal and extras.
        adapter.onLayout(null, PrintAttributes.Builder().build(), null, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { info = i }
        }, null)
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info!!.contentType)
        val spooled = File(app.cacheDir, "spool.pdf")
        assertTrue(adapter.writeAllPages(spooled))
        // The spooled output equals the document's bytes.
        assertArrayEquals(pdf.readBytes(), spooled.readBytes())

        details.click(R.id.backBtn)
        // Back pops the details entry, which leaves the back stack empty.
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertNull(activity.supportFragmentManager.findFragmentByTag("details"))
    }

    @Test
    fun tappingAPageOpensItInThePageEditor() {
        makePdf(working("doc.pdf"), 3)
        val details = openDetails()
        details.awaitPages(3)

        // The third cell opens page index 2, since page numbers here start at 0.
        details.grid().getChildAt(2).performClick()
        idle()
        val fm = activity.supportFragmentManager
        val editor = fm.findFragmentByTag("edit") as EditPageFragment
        assertEquals("edit", fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name)
        val args = editor.requireArguments()
        assertEquals(2, args.getInt("pageNum"))
        assertEquals(working("doc.pdf").absolutePath, args.getString("filePath"))
        assertEquals("doc", args.getString("fileName"))
        // docNum is the document's row in the list, which is 0 for the only file.
        assertEquals(0, args.getInt("docNum"))
    }

    @Test
    fun refreshRedrawsTheOpenedPageAfter700msAndTheListRowOfADocumentWhosePage0Changed() {
        makePdf(working("a.pdf"), 2).setLastModified(1_000_000)
        // The list sorts newest first, so the times set here decide the rows.
        makePdf(working("b.pdf"), 2).setLastModified(2_000_000) // newest first: b is row 0, a row 1
        activity = StartApp.launchApp() as FragmentActivity
        val details = openDetails(row = 1, launch = false)
        details.awaitPages(2)
        details.grid().getChildAt(1).performClick()
        idle()
        // Opening renders a's pages and each row's page 0. All three must be on disk before they
        // are deleted, so that a later render shows up as the file coming back.
        waitUntil { cache("a", 1).exists() && cache("a", 0).exists() && cache("b", 0).exists() }
        // The page editor has stamped page 1 of document 1 ("a") and dropped its cached images.
        listOf(cache("a", 1), cache("a", 0), cache("b", 0)).forEach { it.delete() }
        fun refresh(page: Int) = LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("action.refresh.pae.view.now").putExtra("page_num_key", page).putExtra("doc_num_key", 1))
        val looper = shadowOf(Looper.getMainLooper())

        // The redraw waits 700 ms of looper time. At 690 ms, with 300 ms of real time for any
        // background work, page 1 is still missing, and the next 20 ms cross the delay.
        refresh(1)
        looper.idleFor(Duration.ofMillis(690))
        Thread.sleep(300)
        idle()
        assertFalse(cache("a", 1).exists())
        looper.idleFor(Duration.ofMillis(20))
        waitUntil { cache("a", 1).exists() }
        // Only page 1 changed, and the list row redraws only when page 0 did, so a's page 0 stays
        // uncached.
        assertFalse(cache("a", 0).exists()) // the list redraws a document only when its page 0 changed

        // Refreshing page 0 of document 1 redraws a's page 0 for both the details and its list
        // row, but not b's.
        refresh(0)
        waitUntil { cache("a", 0).exists() }
        Thread.sleep(300)
        idle()
        assertFalse(cache("b", 0).exists()) // the other document's row was left as it was
    }

    private fun shownInterstitials() =
        ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.contains("name=Interstitial_Show") }

    /** Opens the details screen over the list and leaves it with the system back: one chance to show the ad. */
    private fun openAndPressBack() {
        // The ad tests use a one-page document, so the screen is left only after its single page
        // is shown.
        openDetails(launch = false).awaitPages(1)
        activity.onBackPressed()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("details"))
    }

    @Test
    fun interstitialIsShownOnlyWhenItsTurnComesWithTheDefaultConfig() {
        makePdf(working("doc.pdf"), 1)
        activity = StartApp.launchApp() as FragmentActivity // no remote config: the defaults hold
        val shown = mutableListOf<Int>()
        repeat(4) {
            openAndPressBack()
            shown.add(shownInterstitials())
        }
        // With the default config the first two exits show nothing and the third shows one ad; the
        // count is cumulative.
        assertEquals(listOf(0, 0, 1, 1), shown)
    }

    @Test
    fun interstitialFollowsTheConfigsSwitchAndPeriod() {
        makePdf(working("doc.pdf"), 1)
        activity = StartApp.launchApp() as FragmentActivity
        val config = (app as SignApplication).adConfig
        // With period 1 and the switch off, two exits show nothing. Turning the switch on shows an
        // ad on the very next exit.
        config.interstitialPeriod = 1
        config.interstitialShow = false
        repeat(2) { openAndPressBack() }
        assertEquals(0, shownInterstitials())
        config.interstitialShow = true
        openAndPressBack()
        assertEquals(1, shownInterstitials())
    }

    @Test
    fun leavingBeforeTheRefreshDelayOrTheLoadEndsDoesNotCrash() {
        makePdf(working("a.pdf"), 3)
        // An older file that is not a PDF, so it sorts as row 1.
        working("b.pdf").apply { writeText("not a pdf"); setLastModified(1_000_000) } // row 1
        activity = StartApp.launchApp() as FragmentActivity
        openDetails(launch = false).awaitPages(3)
        // With no doc_num_key, the refresh targets page 1. Back is pressed before the 700 ms
        // delay, and the looper then runs 800 ms so the delayed redraw fires after the screen has
        // gone.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action.refresh.pae.view.now").putExtra("page_num_key", 1))
        idle()
        activity.onBackPressed()
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))

        // Back is pressed while the pages still load: the background threads are held until then.
        val uncaught = mutableListOf<Throwable>()
        // Uncaught background exceptions are collected instead of ending the run, and the handler
        // is restored in finally.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) } // a device ends the app
        try {
            for (row in 0..1) {
                val gate = CountDownLatch(1)
                // Keeps at least two, and up to every available processor, Default-dispatcher
                // threads blocked on the latch, so that background loading queued on that
                // dispatcher can start only after back is pressed.
                val busy = List(maxOf(2, Runtime.getRuntime().availableProcessors())) {
                    CoroutineScope(Dispatchers.Default).launch { gate.await() }
                }
                // Row 0 is the readable three-page file and row 1 the broken one, and both must be
                // left quietly while still loading.
                openDetails(row, launch = false)
                activity.onBackPressed()
                idle()
                assertNull(activity.supportFragmentManager.findFragmentByTag("details"))
                // The gate opens only after the fragment is gone. joinAll, the sleep and the idle
                // then let the held work finish and post its results.
                gate.countDown()
                runBlocking { busy.joinAll() }
                Thread.sleep(300)
                idle()
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), uncaught)
        // Not even the failed-open toast for the broken file appears once its screen has been
        // left.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun anUnreadableFileShowsTheFailedToOpenToast() {
        // The only file, so it is row 0.
        working("broken.pdf").writeText("not a pdf")
        val details = openDetails()
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(app.getString(R.string.failed_open_doc), ShadowToast.getTextOfLatestToast())
        // A file that fails to open never gets a grid adapter.
        assertNull(details.grid().adapter)
    }
}
