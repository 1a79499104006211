package create

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AddPDFPagesSelectorDialog
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.CreatePdfFromActivity
import com.daltevik.pdfsign.ScanImageActivity
import com.daltevik.pdfsign.util.StorageUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import data_obj.EffectType
import launch.StartApp.Companion.forgetEarlierApps
import mode.EditMode
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.IntentForResult
import testutil.waitUntil
import java.io.File
import java.time.Duration

/** The create/edit screen as the tests drive it: started with the app's intents, acted on through its views. */
class CreateScreen(intent: Intent) {
    /**
     * setup() runs the activity through create, start and resume, so its views exist once this is
     * built.
     */
    private val ctl: ActivityController<CreatePdfFromActivity> =
        Robolectric.buildActivity(CreatePdfFromActivity::class.java, intent).setup()
    val a: CreatePdfFromActivity get() = ctl.get()
    val grid: RecyclerView get() = a.findViewById(R.id.gen_list_recycler)
    val title: String get() = a.findViewById<TextView>(R.id.page_num_view).text.toString()

    fun click(id: Int) = a.findViewById<View>(id).performClick()

    /** Android's way back from a screen started for a result: stopped, result delivered, resumed. */
    fun returnFrom(started: IntentForResult, data: Intent) {
        // Stopping first and restarting afterwards runs the same lifecycle steps the app sees on a
        // real return.
        ctl.pause().stop()
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
        ctl.restart().resume()
        // Idling runs whatever the result posted to the main looper before the caller looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the scan screen that the app started (request 302) with a processed page. */
    fun returnScan(file: File, effect: EffectType) {
        // Taking the started activity off the queue keeps the next caller from reading this one.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ScanImageActivity::class.java.name, started.intent.component!!.className)
        // 302 is the scan request; the gallery uses 300 and the PDF picker 301.
        assertEquals(302, started.requestCode)
        returnFrom(started, Intent().putExtra("scan_file", file).putExtra("effect_type", effect))
    }

    /** A camera scan through the camera button, with the permission already held. */
    fun addScan(color: Int, effect: EffectType = EffectType.BRIGHT): File {
        // With the permission already held, the button opens the scan screen without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.camera_btn)
        val file = scanImage(color)
        returnScan(file, effect)
        return file
    }

    /** Picks [pdf] through the PDF button, with the storage permission already held. */
    fun pickPdf(pdf: File) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(R.id.pdf_btn)
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(301, picker.requestCode)
        assertEquals("application/pdf", picker.intent.type)
        returnFrom(picker, Intent().setData(Uri.fromFile(pdf)))
    }

    /** The page selection dialog once its thumbnails are laid out. */
    fun selector(): AddPDFPagesSelectorDialog {
        var d: AddPDFPagesSelectorDialog? = null
        // The dialog appears after the PDF is read off the main thread, and its thumbnails lay out
        // later still; both are waited for.
        waitUntil(SLOW) {
            d = a.supportFragmentManager.findFragmentByTag("add_fl_dialog") as AddPDFPagesSelectorDialog?
            val rv = d?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            // Every page has a bound child, so any position can be clicked.
            rv != null && rv.childCount == d!!.pages.size
        }
        return d!!
    }

    /** Imports [pdf] leaving out the pages at [skip] and waits until the chosen ones are in the grid. */
    fun importPdf(pdf: File, vararg skip: Int) {
        val before = grid.adapter!!.itemCount
        pickPdf(pdf)
        val d = selector()
        val rv = d.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Clicking a card unticks that page.
        for (i in skip) rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        d.requireView().findViewById<View>(R.id.accept_btn).performClick()
        // Pages already present plus the PDF's pages, less the skipped ones: skipping 1 of 3 after
        // 1 scan gives 3.
        val n = before + d.pages.size - skip.size
        // The title is set in the same step that closes the progress and refreshes the grid.
        waitUntil(SLOW) { title == titleFor(n) }
    }

    /** The grid's item view at [pos], laid out. */
    fun page(pos: Int): View {
        // A holder alone is not enough: the drag reads left, top and width, which hold only after
        // layout.
        waitUntil(SLOW) { grid.findViewHolderForAdapterPosition(pos)?.itemView?.isLaidOut == true && !grid.isLayoutRequested }
        return grid.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A finger held on [from] past the long press time, moved to just past [to]'s far edge, lifted. */
    fun hold(from: View, to: View? = null) {
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) {
            // Every event shares the same down time, so the grid sees one gesture.
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            grid.dispatchTouchEvent(e)
            e.recycle()
        }
        val x0 = from.left + from.width / 2f
        val y0 = from.top + from.height / 2f
        touch(MotionEvent.ACTION_DOWN, x0, y0)
        // Looper time past the long press timeout, so the long press fires before any move.
        idle(ViewConfiguration.getLongPressTimeout() + 100L)
        var x = x0
        if (to != null) {
            // The centre goes to this x so the dragged page's far edge ends 10 px beyond [to]'s
            // right edge.
            val x1 = to.right + 10f - from.width / 2f
            for (i in 1..20) {
                // Twenty steps 30 ms apart give the grid time to swap items along the way.
                x = x0 + (x1 - x0) * i / 20
                touch(MotionEvent.ACTION_MOVE, x, y0)
                idle(30)
            }
        }
        touch(MotionEvent.ACTION_UP, x, y0)
        // Looper time for whatever the lift starts to run to its end.
        idle(1000)
    }

    companion object {
        /** Rendering and writing PDFs off the main thread can be slow on a loaded machine. */
        const val SLOW = 30000L

        val app get() = RuntimeEnvironment.getApplication()

        /** RecentFragment.onCreateClicked: a new document, as a test's first screen. */
        fun newDocument(): CreateScreen {
            forgetEarlierApps()
            return CreateScreen(Intent(app, CreatePdfFromActivity::class.java).putExtra("type", 20))
        }

        /** RecentFragment.openEditor: edit the document at [file], as a test's first screen. */
        fun editDocument(file: File): CreateScreen {
            forgetEarlierApps()
            return CreateScreen(
                Intent(app, CreatePdfFromActivity::class.java).putExtra("mode", EditMode.EDIT_DOC.ordinal)
                    .putExtra("file_path", file.absolutePath).putExtra("request", 50)
            )
        }

        /** A processed page as the scan screen leaves it in the scan folder. */
        fun scanImage(color: Int, w: Int = 300, h: Int = 400): File {
            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            b.eraseColor(color)
            // nanoTime in the name keeps two scans made in one test from sharing a file.
            val f = File(StorageUtils.getPDFScanFolderPath(app), "scan_${System.nanoTime()}.png")
            f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return f
        }

        /** A PDF whose pages tell themselves apart by their widths. */
        fun sizedPdf(file: File, vararg widths: Float): File {
            file.parentFile?.mkdirs()
            // Every page is 500 high; only the width differs, and that is what widths() reads
            // back.
            PDDocument().use { doc ->
                for (w in widths) doc.addPage(PDPage(PDRectangle(w, 500f)))
                doc.save(file)
            }
            return file
        }

        fun widths(file: File): List<Float> = PDDocument.load(file).use { d -> d.pages.map { it.mediaBox.width } }

        /**
         * Only n above 1 is plural: 0 and 1 both give "page".
         */
        fun titleFor(n: Int) = if (n > 1) "$n pages" else "$n page"

        /** Whether a TextView showing [text] is in the tree under [v] (a snackbar, a dialog...). */
        fun shows(v: View, text: String): Boolean =
            (v is TextView && v.isShown && v.text.toString() == text) ||
                (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
    }
}
