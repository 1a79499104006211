/*
 * Robolectric tests drive the page editor through the app's own screens. Each test writes a
 * two-page PDF, launches the app, taps the recent-documents row and then the second page's
 * thumbnail. It then acts on the editor with synthesized touches sent from the root view,
 * advancing the main looper between them. Touch, tap, drag and long-press helpers build on one
 * another, and openEditor/tapPage set the shared activity and fragment that every view getter
 * reads. Saved results are checked by parsing the page's content stream for image placements and
 * by rendering it with PDFRenderer.
 */
package editor

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.image.BitmapUtils
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.SignatureDrawActivity
import com.daltevik.pdfsign.editor.EditorView
import com.daltevik.pdfsign.editor.ItemEditorLayout
import com.daltevik.pdfsign.editor.draw_items.DrawItem
import com.daltevik.pdfsign.editor.draw_items.DrawTextItem
import com.daltevik.pdfsign.editor.draw_items.SignatureImageView
import com.daltevik.pdfsign.util.StorageUtils
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.cos.COSNumber
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.rendering.PDFRenderer
import documentdetails.EditPageFragment
import launch.StartApp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.makePdf
import testutil.waitUntil
import java.io.File
import java.time.Duration

/** The page editor, reached as the app reaches it: home row -> details -> page. */
@RunWith(RobolectricTestRunner::class)
class EditPageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The one document every test writes, edits, deletes or compares. It sits in the app's working
     * folder so the home list shows it.
     */
    private val pdf = File(StorageUtils.getWorkingStorageInternalFolderPath(app), "doc.pdf")
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: EditPageFragment
    /**
     * These getters search again on every call, so they follow whichever fragment tapPage stored
     * last. Before openEditor they fail, because fragment is still uninitialized.
     */
    private val editor get() = fragment.requireView().findViewById<EditorView>(R.id.editr_view)
    /**
     * The tests rely on the editor's child order: index 0 is the rendered page image, index 1 is
     * the item layer.
     */
    private val layer get() = editor.getChildAt(1) as ItemEditorLayout
    private val pageView get() = editor.getChildAt(0) as ImageView
    /**
     * A snapshot copy, so a list taken earlier keeps its contents after the layer adds or removes
     * items.
     */
    private val items get() = layer.items.toList()

    /** A 2-page A4 PDF whose second page has a black square at 100..200 pt from its top-left corner. */
    private fun writePdf() {
        // PDF y runs up from the bottom edge. A square 100..200 pt from the top of an 842 pt page
        // therefore starts at y = 842 - 200 = 642, with height 100. Index 1 is the second page.
        makePdf(pdf, 2)
        PDDocument.load(pdf).use { doc ->
            PDPageContentStream(doc, doc.getPage(1)).use { it.addRect(100f, 842f - 200f, 100f, 100f); it.fill() }
            doc.save(pdf)
        }
    }

    /** Launches the app, taps the document's row, then its second page. */
    private fun openEditor() {
        writePdf()
        activity = StartApp.launchApp() as FragmentActivity
        val recent = activity.findViewById<RecyclerView>(R.id.recent_recycle)
        // The list fills asynchronously, so this polls until row 0 is bound before clicking its
        // click_lay target.
        waitUntil { recent.findViewHolderForAdapterPosition(0) != null }
        recent.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.click_lay).performClick()
        tapPage()
    }

    private fun tapPage() {
        val fm = activity.supportFragmentManager
        // A lambda, because the details fragment and its view may not exist yet when polling
        // starts.
        val pages = { fm.findFragmentByTag("details")?.view?.findViewById<RecyclerView>(R.id.pages_recycle) }
        // Position 1 is the second page, which the editor later labels "Page 2".
        waitUntil { pages()?.findViewHolderForAdapterPosition(1) != null }
        pages()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Safe casts, since the edit fragment may not be attached yet. The editor counts as ready
        // only once its loading bar is GONE.
        waitUntil { (fm.findFragmentByTag("edit") as? EditPageFragment)?.view?.findViewById<View>(R.id.loading_bar)?.visibility == View.GONE }
        fragment = fm.findFragmentByTag("edit") as EditPageFragment
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then. With 0 it runs only
     * tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun button(id: Int): View = fragment.requireView().findViewById(id)

    /** Centre of [v] in the editor's coordinates. */
    private fun centre(v: View): PointF {
        // Subtracting the editor's window position from the view's gives its offset inside the
        // editor, and half the size is added for the centre. Example: a 100x40 view at (300, 500)
        // with the editor at (0, 200) gives (350, 320).
        val a = IntArray(2)
        val b = IntArray(2)
        v.getLocationInWindow(a)
        editor.getLocationInWindow(b)
        return PointF(a[0] - b[0] + v.width / 2f, a[1] - b[1] + v.height / 2f)
    }

    /** A touch at [p] in [target]'s coordinates, dispatched from the top of its window. */
    private fun touch(action: Int, p: PointF, down: Long, target: View = editor) {
        // Adding the target's window position turns target coordinates into window coordinates.
        // Dispatching from the root view lets every parent see and intercept the event, as with a
        // real finger.
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        // All events of one gesture share the down time. Only the event time moves forward.
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x + at[0], p.y + at[1], 0)
        target.rootView.dispatchTouchEvent(e)
        // Returns the event to MotionEvent's pool once dispatched.
        e.recycle()
    }

    private fun tap(p: PointF) {
        val t = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, p, t)
        // Down and up come at once with no idle between them. The 400 ms afterwards lets any
        // pending tap or double-tap timeout expire, so the next gesture starts fresh.
        touch(MotionEvent.ACTION_UP, p, t)
        idle(400)
    }

    private fun doubleTap(p: PointF) {
        // Two down/up pairs 60 ms apart, close enough to count as one double tap.
        for (i in 0..1) {
            val t = SystemClock.uptimeMillis()
            touch(MotionEvent.ACTION_DOWN, p, t)
            touch(MotionEvent.ACTION_UP, p, t)
            idle(60)
        }
        idle(400)
    }

    private fun drag(from: PointF, dx: Float, dy: Float, target: View = editor) {
        val t = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, from, t, target)
        // Five moves at fifths of the distance, 10 ms apart. For dx = 30 they land at 6, 12, 18,
        // 24 and 30 px.
        for (i in 1..5) {
            idle(10)
            touch(MotionEvent.ACTION_MOVE, PointF(from.x + dx * i / 5, from.y + dy * i / 5), t, target)
        }
        // The up comes at the exact end point, so the final position does not depend on move
        // rounding.
        touch(MotionEvent.ACTION_UP, PointF(from.x + dx, from.y + dy), t, target)
        idle(400)
    }

    /**
     * Handles and content are found inside the item's underlayView by id. The drawn picture or
     * label is the first child of inner_container.
     */
    private fun part(item: DrawItem, id: Int): View = item.underlayView.findViewById(id)
    private fun content(item: DrawItem): View = (part(item, R.id.inner_container) as ViewGroup).getChildAt(0)

    /** A 200x100 signature: its left half black, its right half transparent. */
    private fun signatureFile(name: String = "sig.png"): File {
        // A new ARGB_8888 bitmap starts fully transparent, so only the left 100 px become black.
        // PNG ignores the quality value, and the file goes into the signatures folder so the popup
        // lists it.
        val bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        Canvas(bmp).drawRect(0f, 0f, 100f, 100f, Paint().apply { color = Color.BLACK })
        val f = File(StorageUtils.getSignaturesFolderPath(app), name)
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }

    private fun openPopup(): ViewGroup {
        // The signature button opens a PopupWindow. Its content is read from the latest popup the
        // shadow application recorded.
        button(R.id.signature_btn).performClick()
        idle()
        return shadowOf(app).latestPopupWindow.contentView as ViewGroup
    }

    private fun placeSignature(): DrawItem {
        // Writes the signature file, then picks the popup's first entry, which is that file when
        // no other signature has been saved. idle(20) lets the new item lay out before it is
        // measured.
        signatureFile()
        (openPopup().findViewById<ViewGroup>(R.id.view_container)).getChildAt(0).performClick()
        waitUntil { items.isNotEmpty() }
        idle(20)
        return items[0]
    }

    /** A long press on the page at [at], then the add-text dialog filled with [text] and confirmed. */
    private fun addText(at: PointF, text: String, options: (AlertDialog) -> Unit = {}): AlertDialog {
        val t = SystemClock.uptimeMillis()
        // Holding the down for 700 ms before the up turns the press into a long press, which opens
        // the add-text dialog.
        touch(MotionEvent.ACTION_DOWN, at, t)
        idle(700)
        touch(MotionEvent.ACTION_UP, at, t)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.editText)!!.setText(text)
        // Runs before accept, so style choices made here apply to the new label.
        options(dialog)
        dialog.findViewById<View>(R.id.accept_btn)!!.performClick()
        idle(20)
        return dialog
    }

    @Test
    fun opensThePageRenderedAndFittedWithItsNumber() {
        openEditor()
        // Page index 1 is shown to the user as page 2.
        assertEquals("Page 2", (button(R.id.page_num_view) as TextView).text.toString())
        assertEquals("doc", (button(R.id.textView) as TextView).text.toString())
        // Fitted: the whole page shows, touching two sides of the editor, in the page's proportions.
        assertTrue(pageView.width == editor.width || pageView.height == editor.height)
        assertTrue(pageView.width <= editor.width && pageView.height <= editor.height)
        assertEquals(595f / 842f, pageView.width.toFloat() / pageView.height, 0.01f)
        // The item layer matches the page image's width, so item positions map straight onto the
        // page.
        assertEquals(pageView.width, layer.width)
        // Rendered from the PDF: the black square is where the page has it, white around it.
        val page = Bitmap.createBitmap(pageView.width, pageView.height, Bitmap.Config.ARGB_8888)
        pageView.draw(Canvas(page))
        // s is pixels per point. Point (150, 150) lies inside the 100..200 square, and (50, 150)
        // lies left of it. For a 500 px wide image, s ≈ 0.84 and the black pixel is at (126, 126).
        val s = page.width / 595f
        assertEquals(Color.BLACK, page.getPixel((150 * s).toInt(), (150 * s).toInt()))
        assertEquals(Color.WHITE, page.getPixel((50 * s).toInt(), (150 * s).toInt()))
        // With no items there is nothing to save.
        assertFalse(button(R.id.save_changes_btn).isEnabled)
    }

    @Test
    fun drawnSignatureIsSavedListedAndPlaced() {
        openEditor()
        openPopup().findViewById<View>(R.id.sign_btn).performClick()
        // Consumes the recorded start-for-result. resolveActivity proves the draw screen is
        // declared, so the intent could really launch.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(25, started.requestCode)
        assertEquals(SignatureDrawActivity::class.java.name, started.intent.component!!.className)
        assertNotNull(app.packageManager.resolveActivity(started.intent, 0))
        // Robolectric does not start launched activities, so the draw screen is built from the
        // same intent.
        val draw = Robolectric.buildActivity(SignatureDrawActivity::class.java, started.intent).setup().visible().get()
        val pad = draw.findViewById<View>(R.id.sign_pad)
        val save = draw.findViewById<View>(R.id.save_btn)
        // Save becomes enabled only after a stroke has been drawn.
        assertFalse(save.isEnabled)
        drag(PointF(40f, 40f), 120f, 60f, pad)
        assertTrue(save.isEnabled)
        save.performClick()
        waitUntil { draw.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(draw).resultCode)
        val saved = StorageUtils.getSignaturesFilesList(app)
        assertEquals(1, saved.size)
        val png = BitmapFactory.decodeFile(saved[0].absolutePath)
        // The saved PNG's size follows the 120x60 stroke, not the pad's full size, within the
        // given ranges.
        assertTrue(png.width in 120..200 && png.height in 60..140)
        // A pixel near the top-right corner stays transparent, so no background is painted behind
        // the stroke.
        assertEquals(0, Color.alpha(png.getPixel(png.width - 2, 1)))
        // Back in the editor: the fresh signature is placed, selected, and offered in the popup.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(draw).resultIntent)
        waitUntil { items.isNotEmpty() }
        assertTrue(items[0] is SignatureImageView && items[0].isSelected)
        // The placed item uses the saved PNG at its saved width.
        assertEquals(png.width, items[0].bitmap.width)
        assertEquals(1, openPopup().findViewById<ViewGroup>(R.id.view_container).childCount)
    }

    @Test
    fun signatureFromThePopupIsPlacedSelected() {
        openEditor()
        val item = placeSignature()
        assertTrue(item is SignatureImageView && item.isSelected)
        // Picking a signature closes the popup.
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        assertEquals(View.VISIBLE, part(item, R.id.del_btn).visibility)
        // Placed in the middle of the page, 150 pt on its long side, in the image's proportions.
        val c = centre(content(item))
        assertEquals(layer.left + layer.width / 2f, c.x, 2f)
        assertEquals(layer.top + layer.height / 2f, c.y, 2f)
        assertEquals(150f * pageView.width / 595f, content(item).width.toFloat(), 2f)
        assertEquals(content(item).width / 2f, content(item).height.toFloat(), 2f)
        assertTrue(button(R.id.save_changes_btn).isEnabled)
    }

    @Test
    fun addTextDialogPutsStyledTextWhereThePageWasPressed() {
        openEditor()
        // A point inside the page, in editor coordinates, where the long press happens.
        val at = PointF(layer.left + 60f, layer.top + 80f)
        val dialog = addText(at, "Signed here") {
            it.findViewById<CheckBox>(R.id.bold_checkbox)!!.isChecked = true
            it.findViewById<View>(R.id.red_selector)!!.performClick()
        }
        assertFalse(dialog.isShowing)
        val item = items.single() as DrawTextItem
        assertEquals("Signed here", item.text)
        assertTrue(item.isBold && !item.isItalic && item.isSelected)
        // The value the red selector is expected to give.
        assertEquals(Color.rgb(0xC6, 0x28, 0x28), item.textColor)
        val c = centre(content(item))
        // The label is centred on the pressed point.
        assertEquals(at.x, c.x, 2f)
        assertEquals(at.y, c.y, 2f)
    }

    @Test
    fun dragMovesResizeHandleScalesCloneDuplicatesDeleteRemovesTapOutsideDeselects() {
        openEditor()
        val item = placeSignature()
        val c0 = centre(content(item))
        // Dragging from the content's centre moves it by the same 30 x 20 px.
        drag(c0, 30f, 20f)
        val c1 = centre(content(item))
        assertEquals(c0.x + 30f, c1.x, 1f)
        assertEquals(c0.y + 20f, c1.y, 1f)
        val w0 = content(item).width
        // A 50 px drag on the size handle is expected to scale the item by 1.1, for example 126 px
        // to about 139 px, keeping the 2:1 shape.
        drag(centre(part(item, R.id.size_btn)), 50f, 0f)
        idle(20)
        assertEquals(w0 * 1.1f, content(item).width.toFloat(), 2f)
        assertEquals(content(item).width / 2f, content(item).height.toFloat(), 2f)
        tap(centre(part(item, R.id.clone_btn)))
        idle(20)
        assertEquals(2, items.size)
        // New items come first in layer.items, so the clone is at index 0. Selection moves from
        // the original to it.
        val clone = items[0]
        assertTrue(clone !== item && clone.isSelected && !item.isSelected)
        assertEquals(content(item).width, content(clone).width)
        // Equal x centres within 1 px, so the clone is not shifted sideways.
        assertEquals(centre(content(item)).x, centre(content(clone)).x, 1f)
        // Deleting the clone leaves exactly the original.
        tap(centre(part(clone, R.id.del_btn)))
        assertEquals(listOf(item), items)
        tap(centre(content(item)))
        assertTrue(item.isSelected)
        // A tap near the layer's top-left corner, away from the centred item, clears the
        // selection.
        tap(PointF(layer.left + 5f, layer.top + 5f))
        assertFalse(item.isSelected)
        // Handles are hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, part(item, R.id.default_buttons).visibility)
        // Save stays enabled while any item remains.
        assertTrue(button(R.id.save_changes_btn).isEnabled)
    }

    /** Each image drawn on page [page] of the saved PDF: its matrix (x, y, width, height in points). */
    private fun stamps(page: Int): List<FloatArray> = PDDocument.load(pdf).use { doc ->
        val parser = PDFStreamParser(doc.getPage(page))
        parser.parse()
        val tokens = parser.tokens
        tokens.indices.filter { (tokens[it] as? Operator)?.name == "Do" }.map { i ->
            val cm = (i downTo 0).first { (tokens[it] as? Operator)?.name == "cm" }
            val m = (cm - 6 until cm).map { (tokens[it] as COSNumber).floatValue() }
            floatArrayOf(m[4], m[5], m[0], m[3])
        }
    }

    /**
     * Dark means nearly opaque with little red. Transparent and white pixels both fail it.
     */
    private fun dark(pixel: Int) = Color.alpha(pixel) > 200 && Color.red(pixel) < 60

    @Test
    fun saveStampsTheItemsIntoThePageAndRedrawsItOnTheDetailsScreen() {
        openEditor()
        val item = placeSignature()
        // Moves the item off centre, up and left, so a flipped or mirrored position would not
        // pass.
        drag(centre(content(item)), -40f, -60f)
        // Where the user sees the image on the page, in PDF points (origin bottom-left).
        val pts = 595f / pageView.width
        val a = IntArray(2).also { content(item).getLocationInWindow(it) }
        val b = IntArray(2).also { pageView.getLocationInWindow(it) }
        val x = (a[0] - b[0]) * pts
        val w = content(item).width * pts
        val h = content(item).height * pts
        val y = 842f - (a[1] - b[1]) * pts - h
        val sent = mutableListOf<Intent>()
        // Registered before saving, so the broadcast sent on save is captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent) { sent.add(i) }
        }, IntentFilter("action.refresh.pae.view.now"))
        // The details screen's cached image of page 1 exists before the save and is checked again
        // after it.
        val cache = File(StorageUtils.getPDFCacheImagePath(app, "doc", "1"))
        assertTrue(cache.exists())
        button(R.id.save_changes_btn).performClick()
        // A finished save removes the edit fragment.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("edit") == null }
        assertEquals(1, sent.size)
        // The broadcast names page index 1 in document 0.
        assertEquals(1, sent[0].getIntExtra("page_num_key", -1))
        assertEquals(0, sent[0].getIntExtra("doc_num_key", -1))
        val s = stamps(1).single()
        // One image on page 2, where the user saw it, within 2.5 pt.
        assertArrayEquals(floatArrayOf(x, y, w, h), s, 2.5f)
        // The first page gets nothing.
        assertTrue(stamps(0).isEmpty())
        // The stamp keeps the signature's transparency, over the page as it was.
        val render = PDDocument.load(pdf).use { PDFRenderer(it).renderImage(1, 1f) }
        // The signature's left half prints dark and its transparent right half shows the page
        // through it. The original square is still there.
        assertTrue(dark(render.getPixel((x + w / 4).toInt(), (842 - y - h / 2).toInt())))
        assertFalse(dark(render.getPixel((x + 3 * w / 4).toInt(), (842 - y - h / 2).toInt())))
        assertTrue(dark(render.getPixel(150, 150)))
        // Back on the details screen the page's image is rendered again, with the stamp on it.
        idle(800)
        waitUntil {
            val shown = BitmapFactory.decodeFile(cache.absolutePath)
            shown != null && dark(shown.getPixel(((x + w / 4) / 2).toInt(), ((842 - y - h / 2) / 2).toInt()))
        }
    }

    @Test
    fun backWithUnsavedItemsAsksAndDiscardLeavesThePdf() {
        openEditor()
        placeSignature()
        // A byte snapshot, to prove that discarding writes nothing.
        val before = pdf.readBytes()
        button(R.id.backBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.discard_changes_title), dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // The positive button of the discard dialog discards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(20)
        assertNull(activity.supportFragmentManager.findFragmentByTag("edit"))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("details")!!.isVisible)
        // The PDF is unchanged byte for byte.
        assertArrayEquals(before, pdf.readBytes())
    }

    @Test
    fun galleryButtonPlacesThePickedPicture() {
        openEditor()
        button(R.id.gallery_btn).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The gallery button asks for any image through GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        val picture = signatureFile("picture.png")
        // Returns a file Uri as the picked content.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitUntil { items.isNotEmpty() }
        val item = items.single()
        assertTrue(item is SignatureImageView && item.isSelected)
        // The picked picture keeps its 200x100 size.
        assertEquals(200, item.bitmap.width)
        assertEquals(100, item.bitmap.height)
        // A photo taken sideways (EXIF orientation 90) is placed upright.
        val photo = File(app.cacheDir, "photo.jpg")
        // An all-transparent 300x100 JPEG, tagged as rotated 90 degrees.
        photo.outputStream().use { Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(photo.absolutePath).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        button(R.id.gallery_btn).performClick()
        val pick2 = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick2.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { items.size == 2 }
        // The newest item comes first. Width and height are swapped, so the EXIF rotation was
        // applied.
        assertEquals(100, items[0].bitmap.width)
        assertEquals(300, items[0].bitmap.height)
    }

    @Test
    fun handlesActOnlyOnTheSelectedItemAndTakeTouchesJustBesideThem() {
        openEditor()
        val item = placeSignature()
        val del = part(item, R.id.del_btn)
        val delAt = centre(del)
        val at = centre(content(item))
        // Signature items have no bold handle.
        assertEquals(View.GONE, part(item, R.id.bold_btn).visibility)
        // Once the item is deselected, neither its delete handle nor a drag on it has any effect.
        tap(PointF(layer.left + 5f, layer.top + 5f))
        tap(delAt)
        drag(at, 40f, 0f)
        assertEquals(listOf(item), items)
        assertFalse(item.isSelected)
        assertEquals(at.x, centre(content(item)).x, 1f)
        tap(at)
        assertTrue(item.isSelected)
        assertEquals(listOf(item), items)
        // A tap 3 dp above the delete handle's top edge still deletes. density converts dp to
        // pixels.
        tap(PointF(delAt.x, delAt.y - del.height / 2f - 3f * app.resources.displayMetrics.density))
        assertTrue(items.isEmpty())
        // Removing the last item disables save again.
        assertFalse(button(R.id.save_changes_btn).isEnabled)
        // A double tap asks for text on the page, not on an item.
        placeSignature()
        // A double tap on an item opens no dialog. None has been shown yet in this test, so the
        // latest dialog is null.
        doubleTap(centre(content(items[0])))
        assertNull(ShadowDialog.getLatestDialog())
        doubleTap(PointF(layer.left + 20f, layer.top + 20f))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun emptyTextIsDroppedAndTextBeingEditedIsStampedAsItStands() {
        openEditor()
        // Text made only of spaces adds no item.
        addText(PointF(layer.left + 60f, layer.top + 80f), "  ")
        assertTrue(items.isEmpty())
        addText(PointF(layer.left + 60f, layer.top + 80f), "abc")
        val text = items.single() as DrawTextItem
        // The bold handle toggles the label's style directly.
        tap(centre(part(text, R.id.bold_btn)))
        assertTrue(text.isBold)
        // Tapping a selected label opens its inline edit field.
        tap(centre(content(text)))
        val field = text.underlayView.findViewById<EditText>(R.id.edit_text_field)
        assertEquals(View.VISIBLE, field.visibility)
        field.setText("")
        // Emptying the field and then deselecting, by tapping the bottom-left corner, removes the
        // label.
        tap(PointF(layer.left + 5f, layer.top + layer.height - 5f))
        assertTrue(items.isEmpty())
        assertFalse(button(R.id.save_changes_btn).isEnabled)
        addText(PointF(layer.left + 60f, layer.top + 200f), "xyz") { it.findViewById<View>(R.id.blue_selector)!!.performClick() }
        val edited = items.single() as DrawTextItem
        tap(centre(content(edited)))
        // Saving while the field is still being edited stamps the typed text.
        edited.underlayView.findViewById<EditText>(R.id.edit_text_field).setText("typed")
        button(R.id.save_changes_btn).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("edit") == null }
        assertEquals("typed", edited.text)
        // Stamped as a picture of the text, in blue, the size the label had on the page.
        val (x, y, w, h) = stamps(1).single().toList()
        // At scale 2, each point is two pixels. The loops cover the stamp's rectangle with y
        // flipped and count pixels whose blue exceeds red by more than 40.
        val render = PDDocument.load(pdf).use { PDFRenderer(it).renderImage(1, 2f) }
        val inStamp = (2 * x.toInt() until 2 * (x + w).toInt()).flatMap { px -> (2 * (842 - (y + h)).toInt() until 2 * (842 - y).toInt()).map { render.getPixel(px, it) } }
        val blue = inStamp.count { Color.alpha(it) > 200 && Color.blue(it) - Color.red(it) > 40 }
        assertTrue(h > 10f && blue > 10)
    }

    @Test
    fun saveThatFailsIsToldAndKeepsTheEditorWithItsItems() {
        openEditor()
        placeSignature()
        // The document went away meanwhile, so it cannot be loaded to stamp.
        pdf.delete()
        button(R.id.save_changes_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // A failed save shows the issue toast and keeps the editor, its items, an enabled save
        // button and a hidden loading bar.
        assertEquals(app.getString(R.string.issue_happend_explanation), ShadowToast.getTextOfLatestToast())
        assertTrue(fragment.isVisible)
        assertEquals(1, items.size)
        assertTrue(button(R.id.save_changes_btn).isEnabled)
        assertEquals(View.GONE, button(R.id.loading_bar).visibility)
    }

    @Test
    fun signatureThatCannotBeWrittenIsToldAndNotReportedSaved() {
        // A plain file holds the signatures folder's name, so the folder cannot be made.
        File(app.filesDir, "signatures").apply { deleteRecursively(); writeText("") }
        val draw = Robolectric.buildActivity(SignatureDrawActivity::class.java).setup().visible().get()
        val save = draw.findViewById<View>(R.id.save_btn)
        drag(PointF(40f, 40f), 120f, 60f, draw.findViewById(R.id.sign_pad))
        save.performClick()
        // Save is enabled again once the write attempt has ended.
        waitUntil { save.isEnabled }
        // A failed write shows the toast and leaves the draw screen open.
        assertFalse(draw.isFinishing)
        assertEquals(app.getString(R.string.issue_happend_explanation), ShadowToast.getTextOfLatestToast())
        // No picture to write is no success either.
        var result: Pair<Boolean, File?>? = null
        // A null bitmap reports failure through the callback, with no file.
        BitmapUtils.saveImageToPngFileAsync(null, File(app.cacheDir, "none.png").path, object : StorageUtils.SaveCallback {
            override fun onSaveResult(success: Boolean, resultFile: File?) { result = success to resultFile }
        })
        waitUntil { result != null }
        assertEquals(false to null, result)
    }

    @Test
    fun backWithoutItemsPopsAtOnceAndNoKeepsTheEditor() {
        openEditor()
        // With no items, back pops the editor at once, without a dialog.
        button(R.id.backBtn).performClick()
        idle(20)
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(activity.supportFragmentManager.findFragmentByTag("edit"))
        tapPage()
        placeSignature()
        // With an item placed, back asks first. The negative button keeps the editor and its item.
        button(R.id.backBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(20)
        assertTrue(fragment.isVisible)
        assertEquals(1, items.size)
    }

    @Test
    fun signatureScreenClearsAndClosesWithoutSaving() {
        openEditor()
        openPopup().findViewById<View>(R.id.sign_btn).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val draw = Robolectric.buildActivity(SignatureDrawActivity::class.java, started.intent).setup().visible().get()
        val save = draw.findViewById<View>(R.id.save_btn)
        drag(PointF(40f, 40f), 120f, 60f, draw.findViewById(R.id.sign_pad))
        // Clearing the pad disables save again.
        draw.findViewById<View>(R.id.clear_btn).performClick()
        assertFalse(save.isEnabled)
        // Closing finishes with RESULT_CANCELED and saves no signature.
        draw.findViewById<View>(R.id.close_btn).performClick()
        assertTrue(draw.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(draw).resultCode)
        assertTrue(StorageUtils.getSignaturesFilesList(app).isEmpty())
        // A cancelled result with no data places nothing.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle(20)
        assertTrue(items.isEmpty())
    }
}
