/*
 * Drives the app's home screen, a RecentFragment inside the launcher activity, by starting the app
 * each time through launchApp and then clicking its views. Each test seeds PDFs in the app's
 * "working" folder with makePdf before launch, so the first load of the list finds them. Rows are
 * reached through row, which waits for the RecyclerView to bind that position. Outcomes are
 * checked on disk (working and the pdf_images cache), in the row bindings, in intents recorded by
 * the activity shadow, and in toasts and logs. Work done off the main thread is awaited with
 * waitUntil, waitForDialog or by idling the main looper before any assertion reads its result.
 */
package home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.CreatePdfFromActivity
import com.daltevik.pdfsign.SignApplication
import com.daltevik.pdfsign.fragments.RecentFragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import documentdetails.DocumentDetailsFragment
import launch.StartApp.Companion.launchApp
import mode.EditMode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import recentlist.RecentAdapter
import testutil.makePdf
import testutil.RecordingPrintManager
import testutil.RecordingPrintManager.Companion.writeAllPages
import testutil.waitUntil
import ui.binding.RecentItemBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The home screen (MainActivity + RecentFragment) as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * The application Robolectric creates for each test; its files folder is new per test, so
     * working holds only what the test writes into it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder whose PDFs become the list's rows.
     */
    private val working = File(app.filesDir, "working")

    @Test
    fun startInitialisesTheAppAndShowsTheEmptyList() {
        val app = app as SignApplication
        // Captured before launch so that the identity check below can show the start kept this
        // very object rather than replacing it with a fetched one.
        val config = app.adConfig
        val activity = launchApp()
        assertTrue(Fresco.hasBeenInitialized())
        assertTrue(PDFBoxResourceLoader.isReady())
        assertTrue(working.isDirectory)
        assertNotNull(app.remoteConfig)
        assertNotNull(app.analytics)
        val logs = ShadowLog.getLogs()
        assertTrue(logs.any { it.tag == "FirebaseAnalytics" && it.msg.contains("name=app_open") })
        // No store under Robolectric: the update request fails, is logged, and the app goes on.
        assertTrue(logs.any { it.tag == "AppUpdater" && it.msg.startsWith("no update info") })
        // Nor is there a remote config server: the fetch fails and the app keeps its own ad config.
        assertTrue(app.adConfig === config && config.banner1Show)
        // home fails unless exactly one RecentFragment is attached, so this also checks the start
        // added a single list.
        val list = home(activity)
        assertTrue(list.isResumed)
        assertEquals(View.VISIBLE, list.binding.noItemsLayout.visibility)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun listShowsTheWorkingPdfsWithNameDateSizeAndThumbnail() {
        // Two pages for Invoice, one for Letter; the text file beside them must not become a row,
        // which the count of 2 below checks.
        val pdf = makePdf(File(working, "Invoice.pdf"), 2)
        makePdf(File(working, "Letter.pdf"))
        File(working, "notes.txt").writeText("not a document")
        val activity = launchApp()
        val list = home(activity)
        assertEquals(View.GONE, list.binding.noItemsLayout.visibility)
        assertEquals(2, list.adapter!!.itemCount)
        // Row order is not asserted, so names are sorted before comparing and the Invoice row is
        // then looked up by its position in the unsorted list.
        val names = (0..1).map { row(activity, it).nameText.text.toString() }
        assertEquals(listOf("Invoice", "Letter"), names.sorted())
        val invoice = row(activity, names.indexOf("Invoice"))
        // The expected text is the modification date as dd.MM.yy, two spaces, then the byte length
        // with " B"; a 1234-byte file ends in "  1234 B".
        val date = SimpleDateFormat("dd.MM.yy", Locale.US).format(Date(pdf.lastModified()))
        assertEquals("$date  ${pdf.length()} B", invoice.dateText.text.toString())
        // Page 0 rendered into the image cache (half the A4 point size) and shown by the row.
        val thumb = File(app.cacheDir, "pdf_images/Invoice_0.png")
        // The thumbnail is rendered off the main thread, so the test waits for both the cached PNG
        // to have bytes and the row's image hierarchy to hold an image.
        waitUntil { thumb.length() > 0 && invoice.thumbnail.hierarchy.hasImage() }
        val bitmap = android.graphics.BitmapFactory.decodeFile(thumb.path)
        // Worked numbers: 595 points / 2 = 297.5, giving 298 wide; 842 / 2 = 421 high.
        assertEquals(298, bitmap.width)
        assertEquals(421, bitmap.height)
    }

    @Test
    fun importPicksAPdfAsksItsPasswordAndAddsAnUnprotectedCopy() {
        // Granted up front so the add button opens the picker at once; asking for the permission
        // is covered by the last test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Encrypted with the password "secret" and kept outside working, so working only gets what
        // the import writes.
        val source = makePdf(File(app.cacheDir, "src/locked.pdf"), 2, "secret")
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/Locked.pdf")
        // The supplier returns a new stream on each read, so the file can be picked twice; the
        // URI's last segment, Locked.pdf, is the name the import keeps.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { source.inputStream() }
        val activity = launchApp()
        // One import round: add button, a GET_CONTENT intent for openable PDFs, the picked URI
        // handed back with RESULT_OK, then the "pass_dlg" password dialog.
        fun pick(): DialogFragment {
            home(activity).toolBarBinding.addButton.performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            assertEquals("application/pdf", picker.type)
            assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE))
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
            return waitForDialog(activity, "pass_dlg")
        }

        var dialog = pick()
        dialog.requireView().findViewById<View>(R.id.accept_btn).performClick()
        assertTrue(dialog.dialog!!.isShowing) // empty input is ignored
        dialog.requireView().findViewById<EditText>(R.id.editText).setText("guess")
        dialog.requireView().findViewById<View>(R.id.accept_btn).performClick()
        // The wrong password surfaces as the wrong_password text somewhere in the window, found by
        // walking the views with texts, and nothing reaches working.
        waitUntil { texts(activity.window.decorView).contains(app.getString(R.string.wrong_password)) }
        assertEquals(0, working.list()!!.size)

        // Picked again with the right password, it keeps its own name.
        dialog = pick()
        dialog.requireView().findViewById<EditText>(R.id.editText).setText("secret")
        dialog.requireView().findViewById<View>(R.id.accept_btn).performClick()

        val imported = File(working, "Locked.pdf")
        // The import runs off the main thread; the row count reaching 1 is the signal that it
        // finished.
        waitUntil { home(activity).adapter!!.itemCount == 1 }
        assertEquals(listOf("Locked.pdf"), working.list()!!.toList())
        // The copy loads without a password, is no longer encrypted and keeps both pages.
        PDDocument.load(imported).use { assertFalse(it.isEncrypted); assertEquals(2, it.numberOfPages) }
        assertEquals("Locked", row(activity, 0).nameText.text.toString())
        assertEquals(View.GONE, home(activity).binding.noItemsLayout.visibility)
    }

    @Test
    fun aPdfInTheLaunchingIntentIsImported() {
        // Three pages, so the page count below identifies this source.
        val source = makePdf(File(app.cacheDir, "src/shared.pdf"), 3)
        val uri = Uri.parse("content://mail.attachments/42/Shared.pdf")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { source.inputStream() }
        // launchApp keeps the launcher component but uses this ACTION_VIEW intent, so the activity
        // receives the URI at start.
        val activity = launchApp(Intent(Intent.ACTION_VIEW, uri))
        waitUntil { home(activity).adapter!!.itemCount == 1 }
        PDDocument.load(File(working, "Shared.pdf")).use { assertEquals(3, it.numberOfPages) }
        // Turning the device makes the activity again with the same intent: nothing is imported twice.
        activity.recreate()
        // With no count change to wait for, the looper is idled ten times over about a second to
        // give a second import the chance to happen before the folder is checked.
        repeat(10) { Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle() }
        assertEquals(listOf("Shared.pdf"), working.list()!!.toList())
    }

    @Test
    fun selectionTogglesShowsTheCountAndBackOrCloseClearsIt() {
        makePdf(File(working, "a.pdf")); makePdf(File(working, "b.pdf"))
        val activity = launchApp()
        val bar = home(activity).toolBarBinding
        // A long press enters selection mode with this row selected; from then on a plain click
        // toggles a row.
        row(activity, 0).clickLayout.performLongClick()
        // The long press vibrates, which a device allows only with the VIBRATE permission.
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertTrue(app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions!!.contains(Manifest.permission.VIBRATE))
        assertEquals(View.VISIBLE, bar.settingsToolbar.visibility)
        assertEquals("1", bar.selectedNumView.text.toString())
        // With one item selected, the single-document actions are enabled.
        assertTrue(bar.shareButton.isEnabled && bar.renameButton.isEnabled && bar.editButton.isEnabled)
        row(activity, 1).clickLayout.performClick()
        assertEquals("2", bar.selectedNumView.text.toString())
        // With two selected every single-document action is disabled and only delete stays
        // enabled.
        for (b in listOf(bar.shareButton, bar.exportButton, bar.renameButton, bar.printButton, bar.editButton)) {
            assertFalse(b.isEnabled)
        }
        assertTrue(bar.deleteButton.isEnabled)
        row(activity, 1).clickLayout.performClick()
        assertEquals("1", bar.selectedNumView.text.toString())
        assertTrue(bar.printButton.isEnabled && bar.exportButton.isEnabled)
        // After row 1 is toggled off, row 0 is the one still selected.
        assertTrue(home(activity).adapter!!.getItem(0).isSelected)

        // The first back press only leaves selection mode; the activity finishes only on a press
        // with nothing selected, as the end of this test shows.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, bar.mainToolbar.visibility)
        assertTrue(home(activity).adapter!!.selectedItems.isEmpty())

        row(activity, 1).clickLayout.performLongClick()
        // The close button clears the selection the same way back does.
        bar.closeButton.performClick()
        assertEquals(View.VISIBLE, bar.mainToolbar.visibility)
        assertTrue(home(activity).adapter!!.selectedItems.isEmpty())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareOffersAReadableContentUriAndExportCopiesToDownloads() {
        val pdf = makePdf(File(working, "Report.pdf"), 2)
        val activity = launchApp()
        row(activity, 0).clickLayout.performLongClick()
        home(activity).toolBarBinding.shareButton.performClick()
        // Share starts a chooser that wraps the ACTION_SEND intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        // Without this grant the receiving app could not open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // Reading the URI back through the app's own resolver yields the working file's bytes, so
        // the file is shared unchanged.
        assertArrayEquals(pdf.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        // Sharing ends selection mode, so the export below starts with a new long press.
        assertFalse(home(activity).adapter!!.isSelectionMode)

        row(activity, 0).clickLayout.performLongClick()
        home(activity).toolBarBinding.exportButton.performClick()
        @Suppress("DEPRECATION")
        val copy = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "Report.pdf")
        assertArrayEquals(pdf.readBytes(), copy.readBytes())
        assertEquals(app.getString(R.string.export_done, "Report.pdf"), ShadowToast.getTextOfLatestToast())
        assertTrue(pdf.exists())
    }

    @Test
    fun renameChangesTheFileOnDiskAndTheRow() {
        makePdf(File(working, "scan.pdf"))
        val activity = launchApp()
        row(activity, 0).clickLayout.performLongClick()
        home(activity).toolBarBinding.renameButton.performClick()
        // The rename dialog is tagged "rnm_dlg" and opens filled with the name minus ".pdf".
        val dialog = waitForDialog(activity, "rnm_dlg")
        val field = dialog.requireView().findViewById<EditText>(R.id.editText)
        assertEquals("scan", field.text.toString())
        field.setText("Lease 2024")
        dialog.requireView().findViewById<View>(R.id.accept_btn).performClick()
        // The rename is applied once the main looper runs its queued work.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(File(working, "scan.pdf").exists())
        assertTrue(File(working, "Lease 2024.pdf").exists())
        assertEquals("Lease 2024", row(activity, 0).nameText.text.toString())
        // The adapter item now carries the new path, so later actions act on the renamed file.
        assertEquals(File(working, "Lease 2024.pdf").path, home(activity).adapter!!.getItem(0).filePath)
        assertFalse(home(activity).adapter!!.isSelectionMode)
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun printHandsThePdfToThePrintServiceAndEditOpensTheEditor() {
        val pdf = makePdf(File(working, "Form.pdf"), 2)
        val activity = launchApp()
        row(activity, 0).clickLayout.performLongClick()
        home(activity).toolBarBinding.printButton.performClick()
        // Exactly one job is expected, named after the file without its extension.
        val (name, adapter) = RecordingPrintManager.takeSingleJob()
        assertEquals("Form", name)
        val out = File(app.cacheDir, "printed.pdf")
        // The recorded adapter is asked for every page into out; equal bytes show the PDF goes to
        // printing unchanged.
        assertTrue(adapter.writeAllPages(out))
        assertArrayEquals(pdf.readBytes(), out.readBytes())

        row(activity, 0).clickLayout.performLongClick()
        home(activity).toolBarBinding.editButton.performClick()
        // Edit starts CreatePdfFromActivity for a result, with the EDIT_DOC ordinal as "mode" and
        // the absolute path as "file_path".
        val editor = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CreatePdfFromActivity::class.java.name, editor.component!!.className)
        // The default of -1 can match no ordinal, so a missing extra fails the check.
        assertEquals(EditMode.EDIT_DOC.ordinal, editor.getIntExtra("mode", -1))
        assertEquals(pdf.absolutePath, editor.getStringExtra("file_path"))
    }

    @Test
    fun deleteRemovesTheSelectedFilesAndTheirPageImages() {
        for (n in listOf("one", "two", "three")) makePdf(File(working, "$n.pdf"))
        val activity = launchApp()
        val cache = File(app.cacheDir, "pdf_images")
        // Waits until every first-page thumbnail is cached; a second page image for "one" is then
        // added by hand to show that all of a deleted file's images go, not only page 0.
        waitUntil { listOf("one", "two", "three").all { File(cache, "${it}_0.png").length() > 0 } }
        File(cache, "one_1.png").writeText("a cached page image")
        // Maps each shown name to its position, since row order is not fixed.
        val byName = (0..2).associateBy { row(activity, it).nameText.text.toString() }
        row(activity, byName["one"]!!).clickLayout.performLongClick()
        row(activity, byName["three"]!!).clickLayout.performClick()
        home(activity).toolBarBinding.deleteButton.performClick()
        assertEquals(listOf("two.pdf"), working.list()!!.toList())
        // Only two's thumbnail survives in the cache.
        assertEquals(listOf("two_0.png"), cache.list()!!.toList())
        assertEquals(1, home(activity).adapter!!.itemCount)
        assertEquals("two", row(activity, 0).nameText.text.toString())
        // Deleting ends selection mode and brings back the main toolbar.
        assertEquals(View.VISIBLE, home(activity).toolBarBinding.mainToolbar.visibility)
    }

    @Test
    fun tappingADocumentOpensItsDetailsOverTheList() {
        makePdf(File(working, "Contract.pdf"), 2)
        val activity = launchApp() as FragmentActivity
        // Outside selection mode a plain click opens the document's details.
        row(activity, 0).clickLayout.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val fm = activity.supportFragmentManager
        assertTrue(fm.findFragmentByTag("details") is DocumentDetailsFragment)
        // The details fragment is on the back stack under "details" with the list still added
        // beneath it, so back pops it instead of finishing the activity.
        assertEquals("details", fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name)
        assertTrue(home(activity).isAdded)
        activity.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(fm.findFragmentByTag("details"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun settingNoItemsEmptiesTheShownList() {
        makePdf(File(working, "a.pdf")); makePdf(File(working, "b.pdf"))
        val activity = launchApp()
        // Waits for row 1 so the list has bound views before it is cleared.
        row(activity, 1)
        // A null list counts as empty: the recycler ends with no child views.
        home(activity).adapter!!.setItems(null)
        waitUntil(2000) { home(activity).binding.recentRecycle.childCount == 0 }
    }

    // ---- error paths ----

    @Test
    fun anUnreadableUriImportsNothing() {
        // No stream is registered for this URI, so opening it fails.
        val unreadable = Uri.parse("content://com.android.providers.downloads.documents/document/gone.pdf")
        val activity = launchApp(Intent(Intent.ACTION_VIEW, unreadable))
        // The failure is shown as the failed_open_doc text and the list keeps its empty view.
        waitUntil { texts(activity.window.decorView).contains(app.getString(R.string.failed_open_doc)) }
        assertEquals(0, working.list()!!.size)
        assertEquals(View.VISIBLE, home(activity).binding.noItemsLayout.visibility)
    }

    @Test
    fun renameOntoAnExistingNameOrAnEmptyNameLeavesTheFile() {
        val a = makePdf(File(working, "a.pdf"), 1)
        // Different page counts let the check below tell that b's content is untouched.
        val b = makePdf(File(working, "b.pdf"), 2)
        val activity = launchApp()
        // Finds the row showing "a", whatever the order.
        val pos = (0..1).first { row(activity, it).nameText.text == "a" }
        row(activity, pos).clickLayout.performLongClick()
        home(activity).toolBarBinding.renameButton.performClick()
        val dialog = waitForDialog(activity, "rnm_dlg")
        val field = dialog.requireView().findViewById<EditText>(R.id.editText)
        field.setText("")
        dialog.requireView().findViewById<View>(R.id.accept_btn).performClick()
        // An empty name is ignored and the dialog stays open.
        assertTrue(dialog.dialog!!.isShowing)
        // Renaming onto the existing b is refused: a stays, b keeps its two pages, and the row and
        // adapter item still point at a.
        field.setText("b")
        dialog.requireView().findViewById<View>(R.id.accept_btn).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(a.exists())
        PDDocument.load(b).use { assertEquals(2, it.numberOfPages) }
        assertEquals("a", row(activity, pos).nameText.text.toString())
        assertEquals(a.path, home(activity).adapter!!.getItem(pos).filePath)
    }

    @Test
    fun storagePermissionGrantedLaterOpensThePicker() {
        val activity = launchApp()
        // Without the permission, the import text asks for READ_EXTERNAL_STORAGE instead of
        // opening the picker.
        home(activity).binding.importText.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions)
        // Drains every activity started for a result so far (the sequence stops at the first
        // null); none may be the picker.
        val before = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.action }
        assertFalse(before.toList().contains(Intent.ACTION_GET_CONTENT))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The system's permission dialog pauses the activity; the answer arrives before it resumes.
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        // Pause, result, resume follows the order a device uses; the picker is checked only after
        // the resume.
        instrumentation.callActivityOnPause(activity)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        instrumentation.callActivityOnResume(activity)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("application/pdf", picker.type)
    }

    /**
     * single() throws when no RecentFragment or more than one is attached.
     */
    private fun home(activity: Activity): RecentFragment =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RecentFragment>().single()

    /**
     * The RecyclerView binds rows after layout, possibly later, so this waits for a holder at the
     * position before reading its binding.
     */
    private fun row(activity: Activity, position: Int): RecentItemBinding {
        val recycler = home(activity).binding.recentRecycle
        waitUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        return (recycler.findViewHolderForAdapterPosition(position) as RecentAdapter.RecentViewHolder).binding
    }

    /**
     * Waits until a fragment with this tag exists and its dialog is showing, then returns that
     * fragment.
     */
    private fun waitForDialog(activity: Activity, tag: String): DialogFragment {
        val fm = (activity as FragmentActivity).supportFragmentManager
        waitUntil { (fm.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return fm.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * Collects, depth first, the text of every TextView under the view (EditTexts included, being
     * TextViews); other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
