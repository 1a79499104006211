package scan

import android.graphics.Bitmap
import android.graphics.Color
import app.crop.CropDetector
import filter.ThresholdFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the scan screen's detection and black-and-white effect rest on. */
@RunWith(RobolectricTestRunner::class)
class ScanRulesTest {
    @Test
    fun thresholdMakesPixelsAtOrAboveTheLevelWhite() {
        // 170 sits exactly on the level and 169 one below it; transparent has every channel at
        // zero, so it turns black.
        val colors = intArrayOf(Color.rgb(170, 170, 170), Color.rgb(169, 169, 169), Color.RED, Color.TRANSPARENT)
        val source = Bitmap.createBitmap(colors, 4, 1, Bitmap.Config.ARGB_8888)
        val result = ThresholdFilter.threshold(source, 170)
        assertEquals(listOf(Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK), (0..3).map { result.getPixel(it, 0) })
        // 255 × 0.299 ≈ 76.2, which reaches 76 but stays far below 170.
        assertEquals(Color.WHITE, ThresholdFilter.threshold(source, 76).getPixel(2, 0)) // red weighs 0.299
        assertEquals(Color.rgb(169, 169, 169), source.getPixel(1, 0)) // the source is left as it was
    }

    @Test
    fun cornersFallBackToTwelvePercentInsets() {
        val detector = CropDetector()
        // No edge at all: every corner at its default.
        val blank = detector.detectCropRect(edges(200, 200))
        // 12% of 200 is 24, so the defaults sit at 24 and 200 − 24 = 176.
        assertEquals(listOf(24f, 24f, 176f, 24f, 24f, 176f, 176f, 176f), corners(blank))

        // An outline in the right half only: its left corners lie past 47% of the width, so their x
        // falls back to the default while the detected y stays.
        val rightHalf = detector.detectCropRect(edges(200, 200, outline = intArrayOf(120, 40, 180, 160)))
        // Left x 120 is 60% of 200, so it becomes 24; right x 180 and y 40 and 160 are kept.
        assertEquals(listOf(24f, 40f, 180f, 40f, 24f, 160f, 180f, 160f), corners(rightHalf))
    }

    /** A black edges picture, with the white one-pixel [outline] (left, top, right, bottom) of a rectangle. */
    private fun edges(width: Int, height: Int, outline: IntArray? = null): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        if (outline != null) {
            val (left, top, right, bottom) = outline.toList()
            // Both ranges are inclusive, so the outline has to lie inside the bitmap or setPixel
            // throws.
            for (x in left..right) { bitmap.setPixel(x, top, Color.WHITE); bitmap.setPixel(x, bottom, Color.WHITE) }
            for (y in top..bottom) { bitmap.setPixel(left, y, Color.WHITE); bitmap.setPixel(right, y, Color.WHITE) }
        }
        return bitmap
    }

    /**
     * Flattened as x, y for leftTop, rightTop, leftBottom, rightBottom in turn; a null corner
     * fails the test.
     */
    private fun corners(rect: CropDetector.CropRect) =
        listOf(rect.leftTop, rect.rightTop, rect.leftBottom, rect.rightBottom).flatMap { listOf(it!!.x, it.y) }
}
