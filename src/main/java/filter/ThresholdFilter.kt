package filter

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Turns a picture into pure black and white by its luminance.
 */
object ThresholdFilter {
    /**
     * Returns a new opaque ARGB_8888 bitmap of the same size: white where a pixel's luminance
     * (0.299 R + 0.587 G + 0.114 B, rounded, 0..255) is at or above [level], black elsewhere. A grey
     * pixel's luminance is its own value, so with level 170 grey 170 turns white and grey 169 black.
     * Alpha is not weighed: fully transparent pixels count as black. The input is left unchanged.
     */
    fun threshold(bmp: Bitmap?, level: Int): Bitmap {
        // A null bitmap throws IllegalArgumentException with this message rather than failing
        // later on a null dereference.
        val source = requireNotNull(bmp) { "No bitmap to threshold" }
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            val c = pixels[i]
            // The weights are in thousandths and sum to 1000, so the result stays within 0..255,
            // and adding 500 rounds to nearest. Pure red 255 gives (76245 + 500) / 1000 = 76.
            val luminance = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c) + 500) / 1000
            pixels[i] = if (luminance >= level) Color.WHITE else Color.BLACK
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }
}
