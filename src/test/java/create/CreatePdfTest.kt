/*
 * Tests of the create screen as it starts, of its gallery and camera sources, and of leaving it.
 * Each source button first requests its runtime permission. The test grants that permission,
 * delivers the grant through onRequestPermissionsResult, and answers the activity that was then
 * started through CreateScreen.returnFrom or returnScan, which pause and stop the screen before
 * the result and restart and resume it after. After each step the grid, the title text and the
 * save button are checked. Leaving asks about discarding only when pages exist, and discarding
 * deletes the scans and temp files.
 */
package create

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.SignApplication
import com.daltevik.pdfsign.util.StorageUtils
import com.google.android.material.button.MaterialButton
import create.CreateScreen.Companion.app
import create.CreateScreen.Companion.newDocument
import create.CreateScreen.Companion.scanImage
import create.CreateScreen.Companion.sizedPdf
import data_obj.EffectType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreatePdfTest {

    @Test
    fun newDocumentShowsAnEmptyGridAndNoSave() {
        val s = newDocument()
        // A new document's grid has three columns.
        assertEquals(3, (s.grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(0, s.grid.adapter!!.itemCount)
        // titleFor adds the plural only above 1, so zero pages reads "0 page".
        assertEquals("0 page", s.title)
        val save = s.a.findViewById<MaterialButton>(R.id.save_changes_btn)
        assertFalse(save.isEnabled)
        // The save button is disabled and dimmed to 0.7 while there are no pages.
        assertEquals(0.7f, save.alpha, 0.001f)
    }

    @Test
    fun pictureFromTheGalleryGoesThroughTheScanScreenIntoTheGrid() {
        val s = newDocument()
        s.click(R.id.gallery_btn)
        val asked = shadowOf(s.a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Robolectric does not answer permission requests by itself, so the grant is delivered by
        // hand and the looper is idled to run whatever the screen posts, such as starting the
        // picker.
        s.a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        val picker = shadowOf(s.a).nextStartedActivityForResult
        // The gallery picker uses request 300. CreateScreen expects 301 for the PDF picker and 302
        // for the scan screen.
        assertEquals(300, picker.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)

        // A photo taken sideways: 40x20 pixels whose EXIF asks for a quarter turn.
        val photo = File(app.cacheDir, "photo.jpg")
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(photo.absolutePath).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // The captured bitmap is still 40 wide, not 20, so the app keeps the EXIF quarter turn as
        // a rotation of 90 instead of turning the pixels.
        s.returnFrom(picker, Intent().setData(Uri.fromFile(photo)))
        val signApp = app as SignApplication
        assertEquals(40, signApp.capturedBitmap!!.width)
        assertEquals(90, signApp.capturedBitmapRotation)

        val page = scanImage(Color.BLUE)
        // After the picture, the screen starts the scan screen. returnScan checks that request and
        // hands back the processed page.
        s.returnScan(page, EffectType.ORIGINAL)
        assertEquals(1, s.grid.adapter!!.itemCount)
        // The grid holds the scan file's own path.
        assertEquals(page.absolutePath, s.a.editAdapter.getItem(s.a, 0))
        assertEquals("1 page", s.title)
    }

    @Test
    fun cameraScanAsksForTheCameraAndAppendsItsPage() {
        val s = newDocument()
        s.click(R.id.camera_btn)
        val asked = shadowOf(s.a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        s.a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Idling lets the granted screen start the scan activity that returnScan answers.
        shadowOf(Looper.getMainLooper()).idle()
        val first = scanImage(Color.RED)
        s.returnScan(first, EffectType.ORIGINAL)
        // One page is still singular, and save is now on.
        assertEquals("1 page", s.title)
        val save = s.a.findViewById<MaterialButton>(R.id.save_changes_btn)
        assertTrue(save.isEnabled)
        assertEquals(1f, save.alpha, 0.001f)
        // Once granted, the button opens the scan screen at once; the next page goes after the first.
        s.click(R.id.camera_btn)
        val second = scanImage(Color.GREEN)
        // The second page uses a different effect, which does not change where it goes: it is
        // appended after the first.
        s.returnScan(second, EffectType.BW)
        assertEquals(2, s.grid.adapter!!.itemCount)
        assertEquals(first.absolutePath, s.a.editAdapter.getItem(s.a, 0))
        assertEquals(second.absolutePath, s.a.editAdapter.getItem(s.a, 1))
        assertEquals("2 pages", s.title)
    }

    @Test
    fun leavingWithPagesAsksAndDiscardCleansTheTempAndScanFolders() {
        val s = newDocument()
        val scan = s.addScan(Color.RED)
        // Importing two pages leaves files in the temp folder, which discarding must empty.
        s.importPdf(sizedPdf(File(app.filesDir, "in/src.pdf"), 300f, 310f))
        val temp = StorageUtils.getPDFTempFolderPath(app)
        assertTrue(temp.listFiles()!!.isNotEmpty())

        // The toolbar's back asks first; "No" keeps everything.
        s.click(R.id.backBtn)
        // The latest dialog is the discard question, identified by its title text.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(CreateScreen.shows(dialog.window!!.decorView, app.getString(R.string.discard_changes_title)))
        // "No" keeps the activity running and the scanned file on disk.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(s.a.isFinishing)
        assertTrue(scan.exists())

        // The system back asks the same; "Yes" discards.
        s.a.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Discarding finishes with RESULT_CANCELED and the "action_create_pdf" action, so only the
        // result code tells it apart from a save.
        assertTrue(s.a.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s.a).resultCode)
        assertEquals("action_create_pdf", shadowOf(s.a).resultIntent.action)
        assertFalse(scan.exists())
        // Both the scan folder and the temp folder end up empty, not just the file the test made.
        assertEquals(0, StorageUtils.getPDFScanFolderPath(app).listFiles()!!.size)
        assertEquals(0, temp.listFiles()!!.size)
    }

    @Test
    fun leavingAnEmptyDocumentAsksNothing() {
        val s = newDocument()
        // With no pages, the toolbar back finishes at once and never builds a dialog.
        s.click(R.id.backBtn)
        assertTrue(s.a.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s.a).resultCode)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
