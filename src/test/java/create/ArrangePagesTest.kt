package create

import android.graphics.Color
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import com.daltevik.fastsign.R
import create.CreateScreen.Companion.app
import create.CreateScreen.Companion.newDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ArrangePagesTest {
    private fun order(s: CreateScreen) = (0 until s.grid.adapter!!.itemCount).map { File(s.a.editAdapter.getItem(s.a, it)) }

    @Test
    fun pagesAreDraggedRemovedByLongPressAndZoomed() {
        val s = newDocument()
        val red = s.addScan(Color.RED)
        val green = s.addScan(Color.GREEN)
        val blue = s.addScan(Color.BLUE)

        s.hold(s.page(0), s.page(2))
        assertEquals(listOf(green, blue, red), order(s))
        assertEquals(11L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(listOf("1", "2", "3"), (0..2).map { s.page(it).findViewById<TextView>(R.id.page_num).text.toString() })

        // Held and lifted in place: the page goes, with its scanned file.
        s.hold(s.page(1))
        assertEquals(listOf(green, red), order(s))
        assertFalse(blue.exists())
        assertEquals("2 pages", s.title)

        // A tap zooms the page; back closes the zoom and nothing else.
        s.page(1).findViewById<View>(R.id.card_page).performClick()
        s.idle(500)
        val zoomed = s.a.findViewById<View>(R.id.scan_img_view)
        assertEquals(View.VISIBLE, zoomed.visibility)
        assertEquals("Page 2", s.a.findViewById<TextView>(R.id.page_title).text.toString())
        s.a.onBackPressed()
        s.idle(500)
        assertEquals(View.GONE, zoomed.visibility)
        assertFalse(s.a.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, s.grid.adapter!!.itemCount)

        // The zoom's delete removes the zoomed page.
        s.page(0).findViewById<View>(R.id.card_page).performClick()
        s.idle(500)
        s.a.findViewById<View>(R.id.zoom_delete_btn).performClick()
        s.idle(500)
        assertEquals(listOf(red), order(s))
        assertFalse(green.exists())
        assertEquals("1 page", s.title)
        assertEquals(View.GONE, zoomed.visibility)
    }
}
