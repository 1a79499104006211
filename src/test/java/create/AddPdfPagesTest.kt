/*
 * Robolectric tests of importing pages from a PDF into the create screen. Picking a file opens a
 * page selector in which every page starts ticked, cancel adds nothing, and accepting adds only
 * the ticked pages. A protected file asks for its password first. The CreateScreen helpers do the
 * driving: pickPdf answers the file picker, selector waits until the "add_fl_dialog" fragment
 * lists one card per page, and the grid's item count and the title show what arrived. Rendering
 * and loading run off the main thread, so results are polled with waitUntil for up to SLOW ms.
 */
package create

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PasswordDialog
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import create.CreateScreen.Companion.SLOW
import create.CreateScreen.Companion.app
import create.CreateScreen.Companion.newDocument
import create.CreateScreen.Companion.shows
import create.CreateScreen.Companion.sizedPdf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdf.processor.PdfProcessorHelper
import testutil.makePdf
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddPdfPagesTest {

    @Test
    fun pdfPagesAreChosenInTheSelectorWithThumbnailsAndCancelAddsNone() {
        val s = newDocument()
        // Three pages that are 300, 310 and 320 points wide and 500 tall.
        val src = sizedPdf(File(app.filesDir, "in/book.pdf"), 300f, 310f, 320f)
        s.pickPdf(src)
        var d = s.selector()
        // Picking the file leaves a draft copy in the temp folder, named from the source's base
        // name followed by "_draft".
        assertTrue(StorageUtils.getPDFTempFolderPath(app).listFiles()!!.any { it.name.startsWith("book_draft") })
        // Every page is offered, ticked, with its thumbnail rendered into the page image cache.
        assertEquals(3, d.pages.size)
        // Thumbnails are rendered in the background, so the test waits until each page's uniqueId
        // has an image under the "edit_pdf_default" cache key.
        waitUntil(SLOW) { d.pages.all { StorageUtils.validatePDFImageCacheExists(app, "edit_pdf_default", it.uniqueId) } }
        d.requireView().findViewById<View>(R.id.cancel_btn).performClick()
        // The dismissal is posted to the main looper, so the looper is idled before checking that
        // the fragment is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(s.a.supportFragmentManager.findFragmentByTag("add_fl_dialog"))
        assertEquals(0, s.grid.adapter!!.itemCount)

        // The same file is picked again, which opens a fresh selector with every page ticked.
        s.pickPdf(src)
        d = s.selector()
        val rv = d.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A click rebinds the item, so the holder at position i may be replaced. card() waits
        // until no layout or animation is pending and then looks the card up in the current
        // holder.
        fun card(i: Int): View {
            waitUntil(SLOW) { !rv.isLayoutRequested && !rv.isAnimating }
            return rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.card_view)
        }
        // Unticking dims the card to alpha 0.55, and a second click ticks it again at full alpha.
        card(1).performClick()
        assertFalse(card(1).findViewById<CheckBox>(R.id.check_box).isChecked)
        assertEquals(0.55f, card(1).alpha, 0.001f)
        card(1).performClick()
        assertTrue(card(1).findViewById<CheckBox>(R.id.check_box).isChecked)
        assertEquals(1f, card(1).alpha, 0.001f)
        // Page 0 is unticked, page 1 is ticked again and page 2 is untouched, so two of the three
        // pages are accepted.
        card(0).performClick()
        d.requireView().findViewById<View>(R.id.accept_btn).performClick()
        waitUntil(SLOW) { s.title == "2 pages" }
        assertEquals(2, s.grid.adapter!!.itemCount)
    }

    @Test
    fun renderingPagesToTheCacheLeavesNoFileOpen() {
        val src = sizedPdf(File(app.filesDir, "in/book.pdf"), 300f)
        fun open() = File("/proc/self/fd").list()!!.size
        PdfProcessorHelper.renderPageToCache(app, src, 0, "w", "book", 1f)
        val before = open()
        // Ten renders under the distinct keys "0" to "9" must each write a non-empty file. Leaking
        // one descriptor per render would add 10, while the limit allows fewer than 5 for
        // unrelated descriptors.
        repeat(10) { assertTrue(PdfProcessorHelper.renderPageToCache(app, src, 0, "$it", "book", 1f).length() > 0) }
        assertTrue("${open()} open, $before before", open() < before + 5)
    }

    @Test
    fun chosenPagesJoinTheGridsListOnTheMainThread() {
        val s = newDocument()
        s.pickPdf(sizedPdf(File(app.filesDir, "in/two.pdf"), 300f, 310f))
        s.selector().requireView().findViewById<View>(R.id.accept_btn).performClick()
        // The main looper does not run during the sleep. So even after the worker has read the
        // pages, the adapter stays empty until the main thread runs, which shows that the pages
        // are added there.
        Thread.sleep(1000) // the worker has taken the pages; the main thread has not run since
        assertEquals(0, s.grid.adapter!!.itemCount)
        waitUntil(SLOW) { s.title == "2 pages" }
        assertEquals(2, s.grid.adapter!!.itemCount)
    }

    @Test
    fun aProtectedPdfAsksItsPasswordAndAWrongOneIsReported() {
        val s = newDocument()
        // A two-page file that opens only with "secret".
        val locked = makePdf(File(app.filesDir, "in/locked.pdf"), 2, "secret")
        fun answer(password: String) {
            s.pickPdf(locked)
            var d: PasswordDialog? = null
            // The password dialog appears after background work, so each answer polls for the
            // "pass_dlg" fragment and its view.
            waitUntil(SLOW) { d = s.a.supportFragmentManager.findFragmentByTag("pass_dlg") as PasswordDialog?; d?.view != null }
            d!!.requireView().findViewById<EditText>(R.id.editText).setText(password)
            d!!.requireView().findViewById<View>(R.id.accept_btn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A wrong password shows the wrong_password text somewhere in the window, opens no
        // selector and adds nothing.
        answer("nope")
        waitUntil(SLOW) { shows(s.a.window.decorView, app.getString(R.string.wrong_password)) }
        assertNull(s.a.supportFragmentManager.findFragmentByTag("add_fl_dialog"))
        assertEquals(0, s.grid.adapter!!.itemCount)

        answer("secret")
        assertEquals(2, s.selector().pages.size)
        // single also fails if more than one draft has the prefix. PdfBox then shows that the
        // draft was saved unencrypted, so later steps can read it without the password.
        val draft = StorageUtils.getPDFTempFolderPath(app).listFiles()!!.single { it.name.startsWith("locked_draft") }
        PDDocument.load(draft).use { assertFalse(it.isEncrypted) }
    }
}
