/*
 * Tests of rearranging pages in the create screen's grid. A long press followed by a drag moves a
 * page, and a long press lifted in place deletes the page along with its scanned file. A tap opens
 * a zoom view that a pinch enlarges and back closes, and the zoom's delete button removes the
 * zoomed page. order() reads the adapter's paths back as Files so that each step can be compared
 * with the files addScan returned.
 */
package create

import android.graphics.Color
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.daltevik.fastsign.R
import create.CreateScreen.Companion.app
import create.CreateScreen.Companion.newDocument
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
class ArrangePagesTest {
    /**
     * Maps each grid position to the path the edit adapter holds for it, as a File, so that lists
     * compare equal to the Files addScan returned.
     */
    private fun order(s: CreateScreen) = (0 until s.grid.adapter!!.itemCount).map { File(s.a.editAdapter.getItem(s.a, it)) }

    /** Two fingers put down spans[0] apart, level around (160, 200), moved to each span in turn, then lifted. */
    private fun pinch(v: View, vararg spans: Float) {
        val down = SystemClock.uptimeMillis()
        // Two pointers with ids 0 and 1, both marked as fingers.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun send(action: Int, n: Int, span: Float) {
            // The fingers are placed symmetrically about x 160. With two fingers and span 200 they
            // sit at 60 and 260. With one finger, only pointer 0 is sent, at 160 - span/2.
            val at = Array(n) { MotionEvent.PointerCoords().apply { x = 160f + (it - 0.5f) * span; y = 200f; pressure = 1f; size = 1f } }
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, at, 0, 0, 1f, 1f, 0, 0, 0, 0)
            v.dispatchTouchEvent(e)
            e.recycle()
        }
        // Puts pointer index 1 into the action so that POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        val pointer1 = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        send(MotionEvent.ACTION_DOWN, 1, spans[0])
        send(MotionEvent.ACTION_POINTER_DOWN or pointer1, 2, spans[0])
        // The first move repeats the starting span, so the spread grows only from the second move
        // on.
        for (span in spans) send(MotionEvent.ACTION_MOVE, 2, span)
        send(MotionEvent.ACTION_POINTER_UP or pointer1, 2, spans.last())
        send(MotionEvent.ACTION_UP, 1, spans.last())
    }

    @Test
    fun pagesAreDraggedRemovedByLongPressAndZoomed() {
        val s = newDocument()
        val red = s.addScan(Color.RED)
        val green = s.addScan(Color.GREEN)
        val blue = s.addScan(Color.BLUE)

        // Dragging page 0 just past page 2 moves red to the end, and green and blue shift left.
        s.hold(s.page(0), s.page(2))
        assertEquals(listOf(green, blue, red), order(s))
        // Picking the page up buzzes the vibrator once, for 11 ms.
        assertEquals(11L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        // The page number labels are renumbered 1 to 3 after the move.
        assertEquals(listOf("1", "2", "3"), (0..2).map { s.page(it).findViewById<TextView>(R.id.page_num).text.toString() })

        // Held and lifted in place: the page goes, with its scanned file.
        s.hold(s.page(1))
        assertEquals(listOf(green, red), order(s))
        assertFalse(blue.exists())
        assertEquals("2 pages", s.title)

        // A tap zooms the page; back closes the zoom and nothing else.
        s.page(1).findViewById<View>(R.id.card_page).performClick()
        // Gives the zoom's opening animation time to run on the paused looper.
        s.idle(500)
        val zoomed = s.a.findViewById<View>(R.id.scan_img_view)
        assertEquals(View.VISIBLE, zoomed.visibility)
        assertEquals("Page 2", s.a.findViewById<TextView>(R.id.page_title).text.toString())
        // Two fingers spreading apart enlarge the zoomed page.
        pinch(zoomed, 200f, 240f, 280f, 320f, 360f)
        assertTrue("${zoomed.scaleX}", zoomed.scaleX > 1.3f && zoomed.scaleY == zoomed.scaleX)
        s.a.onBackPressed()
        s.idle(500)
        assertEquals(View.GONE, zoomed.visibility)
        // Back was taken by the zoom: the activity keeps running and no discard dialog appears.
        assertFalse(s.a.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, s.grid.adapter!!.itemCount)

        // The zoom's delete removes the zoomed page.
        s.page(0).findViewById<View>(R.id.card_page).performClick()
        s.idle(500)
        s.a.findViewById<View>(R.id.zoom_delete_btn).performClick()
        s.idle(500)
        // After the earlier deletion, page 0 was green. Deleting it leaves only red, its file is
        // gone, and the title becomes singular.
        assertEquals(listOf(red), order(s))
        assertFalse(green.exists())
        assertEquals("1 page", s.title)
        assertEquals(View.GONE, zoomed.visibility)
    }
}
