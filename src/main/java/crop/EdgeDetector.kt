package crop

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.exp
import kotlin.math.sqrt

/**
 * Canny edge detector. [detect] blurs the luminance of the source with a Gaussian, takes the
 * gradient, thins it to one-pixel ridges (non-maximum suppression) and keeps the ridges by
 * hysteresis: a ridge pixel whose gradient reaches [highThreshold] starts an edge, which then
 * follows neighbouring ridge pixels down to [lowThreshold]. The result, [getEdgesImage], has the
 * source's size with edges in white (Color.WHITE) on black.
 *
 * Gradients are in luminance levels (0..255) per pixel, measured after the blur: a sharp step of
 * 100 levels blurred with radius 3 gives about 13 at its middle.
 */
class EdgeDetector {
    /** Standard deviation of the Gaussian blur, in pixels; 0 or less means no blur. */
    var gausRadius: Float = 2f

    /** How many pixels the Gaussian kernel reaches on each side of its centre. */
    var gausWidth: Int = 8

    /** Gradient a pixel needs to continue an edge started elsewhere. */
    var lowThreshold: Float = 2.5f

    /** Gradient a pixel needs to start an edge. */
    var highThreshold: Float = 7.5f

    private var input: Bitmap? = null
    private var output: Bitmap? = null

    fun setSource(bitmap: Bitmap) {
        input = bitmap
    }

    /**
     * Sets the bitmap the next [detect] writes into; it is reused when it is mutable, ARGB_8888
     * and of the source's size, otherwise a new one is made. Null drops the held edges image.
     */
    fun setOutputImage(bitmap: Bitmap?) {
        output = bitmap
    }

    /**
     * The edges found by the last [detect]. Throws IllegalStateException when there are none
     * (before the first detect, or after setOutputImage(null)).
     */
    fun getEdgesImage(): Bitmap =
        output ?: throw IllegalStateException("No edges image: detect() has not run")

    /**
     * Finds the edges of the source set with [setSource]. Throws IllegalStateException without one.
     */
    fun detect() {
        val source = input ?: throw IllegalStateException("No source bitmap set")
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        // The pixels are in row order; index y * width + x is used by every later step.
        source.getPixels(pixels, 0, width, 0, 0, width, height)

        val luminance = FloatArray(pixels.size)
        for (i in pixels.indices) {
            val c = pixels[i]
            // Luma weights 0.299/0.587/0.114 give 0..255; alpha is ignored.
            luminance[i] = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)
        }

        val smoothed = blur(luminance, width, height)
        val magnitude = FloatArray(pixels.size)
        val gradX = FloatArray(pixels.size)
        val gradY = FloatArray(pixels.size)
        gradients(smoothed, width, height, gradX, gradY, magnitude)
        val ridges = suppressNonMaxima(width, height, gradX, gradY, magnitude)
        val edges = hysteresis(width, height, ridges)

        for (i in pixels.indices) {
            pixels[i] = if (edges[i]) Color.WHITE else Color.BLACK
        }
        // A bitmap from setOutputImage that does not fit is replaced; the caller's bitmap is then
        // left untouched.
        val reuse = output
        val result = if (reuse != null && reuse.isMutable && !reuse.isRecycled &&
            reuse.width == width && reuse.height == height &&
            reuse.config == Bitmap.Config.ARGB_8888
        ) {
            reuse
        } else {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        output = result
    }

    /**
     * Separable Gaussian blur, rows then columns; pixels past the border repeat the border pixel.
     */
    private fun blur(data: FloatArray, width: Int, height: Int): FloatArray {
        // A negative gausWidth counts as 0. With no blur, the result is still a separate array.
        val reach = if (gausRadius > 0f) gausWidth.coerceAtLeast(0) else 0
        if (reach == 0) return data.copyOf()
        val kernel = FloatArray(reach + 1)
        val twoSigmaSquared = 2f * gausRadius * gausRadius
        var sum = 0f
        for (k in 0..reach) {
            // With radius 2: k = 1 gives exp(-1/8) ≈ 0.88, and k = 2 gives exp(-0.5) ≈ 0.61,
            // before normalising.
            kernel[k] = exp(-(k * k) / twoSigmaSquared)
            // Every tap except the centre is used on both sides, so it counts twice. Dividing by
            // this sum makes the kernel total 1, so a flat area keeps its level.
            sum += if (k == 0) kernel[k] else 2f * kernel[k]
        }
        for (k in 0..reach) kernel[k] /= sum

        val rows = FloatArray(data.size)
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                var acc = kernel[0] * data[row + x]
                for (k in 1..reach) {
                    // Clamping the index repeats the border pixel.
                    val left = (x - k).coerceAtLeast(0)
                    val right = (x + k).coerceAtMost(width - 1)
                    acc += kernel[k] * (data[row + left] + data[row + right])
                }
                rows[row + x] = acc
            }
        }
        val result = FloatArray(data.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var acc = kernel[0] * rows[y * width + x]
                for (k in 1..reach) {
                    val up = (y - k).coerceAtLeast(0)
                    val down = (y + k).coerceAtMost(height - 1)
                    acc += kernel[k] * (rows[up * width + x] + rows[down * width + x])
                }
                result[y * width + x] = acc
            }
        }
        return result
    }

    /**
     * Central differences, halved so they are per pixel; the border repeats its pixel.
     */
    private fun gradients(
        data: FloatArray, width: Int, height: Int,
        gradX: FloatArray, gradY: FloatArray, magnitude: FloatArray
    ) {
        for (y in 0 until height) {
            val up = (y - 1).coerceAtLeast(0) * width
            val down = (y + 1).coerceAtMost(height - 1) * width
            val row = y * width
            for (x in 0 until width) {
                val left = (x - 1).coerceAtLeast(0)
                val right = (x + 1).coerceAtMost(width - 1)
                // For example, levels 10 left and 30 right of a pixel give gx = 10.
                val gx = (data[row + right] - data[row + left]) / 2f
                val gy = (data[down + x] - data[up + x]) / 2f
                gradX[row + x] = gx
                gradY[row + x] = gy
                magnitude[row + x] = sqrt(gx * gx + gy * gy)
            }
        }
    }

    /**
     * Keeps a pixel's magnitude only where it is the peak across the edge, comparing it with its
     * two neighbours along the gradient direction (rounded to 0, 45, 90 or 135 degrees). The
     * outermost ring of pixels is never kept.
     */
    private fun suppressNonMaxima(
        width: Int, height: Int, gradX: FloatArray, gradY: FloatArray, magnitude: FloatArray
    ): FloatArray {
        val result = FloatArray(magnitude.size)
        // These are tan 22.5° and tan 67.5°, the limits between the four direction sectors.
        val tan22 = 0.41421357f
        val tan67 = 2.4142137f
        // The border ring is skipped so that i - step and i + step, with step up to width + 1,
        // stay inside the array.
        for (y in 1 until height - 1) {
            for (x in 1 until width - 1) {
                val i = y * width + x
                val m = magnitude[i]
                if (m == 0f) continue
                val gx = gradX[i]
                val gy = gradY[i]
                val ax = if (gx < 0) -gx else gx
                val ay = if (gy < 0) -gy else gy
                // Offset of the neighbour lying along the gradient.
                val step = when {
                    // A mostly horizontal gradient compares the left and right neighbours; a
                    // mostly vertical one compares the rows above and below.
                    ay <= ax * tan22 -> 1
                    ay >= ax * tan67 -> width
                    (gx > 0) == (gy > 0) -> width + 1
                    else -> width - 1
                }
                // Ties go to the earlier pixel, so a flat-topped ridge stays one pixel wide.
                if (m > magnitude[i - step] && m >= magnitude[i + step]) {
                    result[i] = m
                }
            }
        }
        return result
    }

    /**
     * Marks ridge pixels reaching highThreshold and everything 8-connected to them through ridge
     * pixels reaching lowThreshold.
     */
    private fun hysteresis(width: Int, height: Int, ridges: FloatArray): BooleanArray {
        val edges = BooleanArray(ridges.size)
        // A pixel is marked before it is pushed and never pushed twice, so a stack the size of the
        // image cannot overflow.
        val stack = IntArray(ridges.size)
        for (seed in ridges.indices) {
            // The check ridges > 0 keeps a non-positive threshold from seeding suppressed pixels.
            if (edges[seed] || ridges[seed] <= 0f || ridges[seed] < highThreshold) continue
            edges[seed] = true
            var top = 0
            stack[top++] = seed
            while (top > 0) {
                val i = stack[--top]
                val x = i % width
                val y = i / width
                for (ny in (y - 1).coerceAtLeast(0)..(y + 1).coerceAtMost(height - 1)) {
                    for (nx in (x - 1).coerceAtLeast(0)..(x + 1).coerceAtMost(width - 1)) {
                        val n = ny * width + nx
                        if (!edges[n] && ridges[n] > 0f && ridges[n] >= lowThreshold) {
                            edges[n] = true
                            stack[top++] = n
                        }
                    }
                }
            }
        }
        return edges
    }
}
