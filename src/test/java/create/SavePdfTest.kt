/*
 * Tests of saving from the create screen. A new document is named in the "crt_dlg_new" dialog and
 * written to the working folder. An edited one is confirmed in "crt_dlg_save" and rewritten at its
 * own path. Each result is read back with PdfBox: page widths tell imported pages apart from
 * scans, which land on A4 pages, and the embedded image's format follows the scan's effect.
 * Dialogs and finishing follow background work, so the tests poll up to SLOW ms.
 */
package create

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import create.CreateScreen.Companion.SLOW
import create.CreateScreen.Companion.app
import create.CreateScreen.Companion.editDocument
import create.CreateScreen.Companion.sizedPdf
import create.CreateScreen.Companion.widths
import data_obj.EffectType
import launch.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SavePdfTest {
    /**
     * Waits until the dialog fragment with this tag exists and has a view, then returns that view.
     */
    private fun dialog(s: CreateScreen, tag: String): View {
        var d: DialogFragment? = null
        waitUntil(SLOW) { d = s.a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?; d?.view != null }
        return d!!.requireView()
    }

    /**
     * A scanned page holds exactly one XObject, and single throws if there are none or more than
     * one.
     */
    private fun image(page: PDPage): PDImageXObject =
        page.resources.getXObject(page.resources.xObjectNames.single()) as PDImageXObject

    private val a4 = PDRectangle.A4

    @Test
    fun newDocumentIsNamedAndWrittenToTheWorkingFolder() {
        // Opened from the list's scan button, with the intent the list builds.
        val main = StartApp.launchApp()
        main.findViewById<View>(R.id.scan_button).performClick()
        // The screen under test is built from the intent the list really started, so its extras
        // are the ones the app sends.
        val s = CreateScreen(shadowOf(main).nextStartedActivityForResult.intent)

        s.addScan(Color.rgb(200, 120, 60), EffectType.BRIGHT)
        // Page 1 (310 wide) is skipped, so 300 and 320 stay between the two scans.
        s.importPdf(sizedPdf(File(app.filesDir, "in/src.pdf"), 300f, 310f, 320f), 1)
        s.addScan(Color.WHITE, EffectType.BW)
        s.click(R.id.save_changes_btn)
        val named = dialog(s, "crt_dlg_new")
        val name = named.findViewById<EditText>(R.id.editText)
        // The suggested name is "FS_", eight digits, "_" and six digits.
        assertTrue(name.text.toString(), name.text.matches(Regex("FS_\\d{8}_\\d{6}")))
        // An empty name is refused and the dialog stays shown.
        name.setText("")
        named.findViewById<View>(R.id.accept_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(named.isShown)
        name.setText("Report")
        named.findViewById<View>(R.id.accept_btn).performClick()
        waitUntil(SLOW) { s.a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(s.a).resultCode)
        assertEquals("action_create_pdf", shadowOf(s.a).resultIntent.action)

        val out = File(StorageUtils.getWorkingStorageInternalFolderPath(app), "Report.pdf")
        // The scans sit on A4 pages, first and last, and the imported pages keep their own widths.
        assertEquals(listOf(a4.width, 300f, 320f, a4.width), widths(out))
        PDDocument.load(out).use { d ->
            assertEquals(a4.height, d.getPage(0).mediaBox.height)
            assertEquals(a4.height, d.getPage(3).mediaBox.height)
            // The coloured scan is a sharpened JPEG that kept its colour; the BW one is lossless.
            val photo = image(d.getPage(0))
            assertEquals("jpg", photo.suffix)
            val bitmap: android.graphics.Bitmap = photo.getImage()
            val px = bitmap.getPixel(photo.width / 2, photo.height / 2)
            // The scan was filled with rgb(200, 120, 60). JPEG coding and sharpening shift the
            // values, so each channel gets a range.
            assertTrue(Integer.toHexString(px), Color.red(px) in 180..205 && Color.green(px) in 100..130 && Color.blue(px) in 45..70)
            assertEquals("png", image(d.getPage(3)).suffix)
            // Scaled to fit A4: 300x400 grows to the page width.
            assertTrue("${photo.width}", Math.abs(photo.width - a4.width) <= 1f)
        }
    }

    @Test
    fun aDocumentThatCannotBeWrittenIsReportedAndTheScreenStays() {
        val s = CreateScreen.newDocument()
        s.addScan(Color.RED)
        s.click(R.id.save_changes_btn)
        val named = dialog(s, "crt_dlg_new")
        // A name longer than a file name may be.
        named.findViewById<EditText>(R.id.editText).setText("x".repeat(300))
        named.findViewById<View>(R.id.accept_btn).performClick()
        waitUntil(SLOW) { CreateScreen.shows(s.a.window.decorView, app.getString(R.string.failed_save_doc)) }
        // The latest dialog is the save progress, which must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the progress
        assertFalse(s.a.isFinishing)
    }

    @Test
    fun editedDocumentIsWrittenInPlaceAndItsCachedPagesDropped() {
        // Page images are cached under the document's name without its extension, here page "1".
        val doc = sizedPdf(File(StorageUtils.getWorkingStorageInternalFolderPath(app), "Doc.pdf"), 300f, 310f, 320f)
        val cached = File(StorageUtils.getPDFCacheImagePath(app, "Doc", "1")).apply { writeText("png") }
        val s = editDocument(doc)
        waitUntil(SLOW) { s.title == "3 pages" }
        // In edit mode the save button reads save_title.
        assertEquals(app.getString(R.string.save_title), s.a.findViewById<android.widget.Button>(R.id.save_changes_btn).text.toString())
        // Holding page 1 in place deletes the 310 page, and the new scan is appended on an A4
        // page.
        s.hold(s.page(1))
        s.addScan(Color.GRAY, EffectType.ORIGINAL)
        s.click(R.id.save_changes_btn)
        dialog(s, "crt_dlg_save").findViewById<View>(R.id.accept_btn).performClick()
        waitUntil(SLOW) { s.a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(s.a).resultCode)
        assertEquals(listOf(300f, 320f, a4.width), widths(doc))
        // The working folder holds only Doc.pdf: no second file and nothing left over.
        assertEquals(listOf("Doc.pdf"), StorageUtils.getWorkingStorageInternalFolderPath(app).list()!!.toList())
        // The cached image of the old page is dropped so that a stale render is not shown.
        assertFalse(cached.exists())
    }

    @Test
    fun scanTwiceThePageWidthIsSaved() {
        // 1190 px wide: the first scaling pass is exactly 1 on the decoded (immutable) picture.
        val doc = sizedPdf(File(StorageUtils.getWorkingStorageInternalFolderPath(app), "Doc.pdf"), 300f)
        val s = editDocument(doc)
        waitUntil(SLOW) { s.title == "1 page" }
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        s.click(R.id.camera_btn)
        s.returnScan(CreateScreen.scanImage(Color.GRAY, 1190, 800), EffectType.BW)
        s.click(R.id.save_changes_btn)
        dialog(s, "crt_dlg_save").findViewById<View>(R.id.accept_btn).performClick()
        waitUntil(SLOW) { s.a.isFinishing }
        // The 1190-pixel scan is stored as an image 595 pixels wide, which is half its width.
        PDDocument.load(doc).use { assertEquals(595, image(it.getPage(1)).width) }
    }
}
