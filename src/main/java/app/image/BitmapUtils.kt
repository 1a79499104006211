/*
 * Builds new bitmaps from existing ones: a colour matrix for contrast and brightness, a
 * perspective crop of a four-corner region, a three-pass downscale, rotation and RenderScript
 * sharpening, plus file load and PNG save on a background executor. The crop path scales the
 * incoming corners, encloses them in an axis-aligned box via toCropBounds, cuts that box out,
 * masks it with the quadrilateral, then warps the quadrilateral to fill the box. The two companion
 * paints are shared by every caller, and cropBitmap resets their flags on each call. The load and
 * save helpers hand work to ThreadHelper.execute and always report back through a coroutine
 * launched on Dispatchers.Main.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicConvolve3x3
import com.daltevik.pdfsign.util.StorageUtils
import app.crop.CropDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

class BitmapUtils {
    companion object {
        /**
         * Shared and public, so changes made elsewhere also affect cropBitmap. It fills the
         * quadrilateral mask and draws the final warp, so for the SRC_IN step only its alpha
         * counts.
         */
        val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * cropBitmap gives it SRC_IN, so the image survives only where the mask has already been
         * drawn.
         */
        private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * Encloses the quadrilateral in an axis-aligned box: min of the two top ys, max of the
         * bottom ys, min of the left xs, max of the right xs. Only corners on the same side are
         * compared, so the box holds all four only while top corners sit above bottom ones and
         * left corners sit left of right ones. For example, leftTop (10,20), rightTop (110,15),
         * leftBottom (5,200) and rightBottom (120,210) give top 15, bottom 210, left 5, right 120.
         * Any null corner throws through the !! operator.
         */
        private fun toCropBounds(cropRect: CropDetector.CropRect): CropBounds {
            val cropBounds = CropBounds()
            val rect = RectF()

            var topY = cropRect.leftTop?.y!!
            if (topY > cropRect.rightTop?.y!!) {
                // yes, our point 1 is lower then point 2. bummer
                topY = cropRect.rightTop?.y!!
            }
            var bottomY = cropRect.leftBottom?.y!!
            if (bottomY < cropRect.rightBottom?.y!!) {
                // yep, point 4 is a bit lower. anyway
                bottomY = cropRect.rightBottom?.y!!
            }

            var leftX = cropRect.leftTop?.x!!
            if (leftX > cropRect.leftBottom?.x!!) {
                leftX = cropRect.leftBottom?.x!!
            }

            var rightX = cropRect.rightTop?.x!!
            if (rightX < cropRect.rightBottom?.x!!) {
                rightX = cropRect.rightBottom?.x!!
            }

            rect.top = topY
            rect.left = leftX
            rect.right = rightX
            rect.bottom = bottomY

            cropBounds.bounds = rect

            return cropBounds
        }

        /**
         * Maps each RGB channel c to c*contrast + brightness and leaves alpha unchanged, with
         * results clamped to 0..255. Brightness is in 0..255 units, so contrast 1.5 and brightness
         * -20 turn 100 into 130. A null bmp throws.
         */
        fun adjustContrast(bmp: Bitmap?, contrast: Float, brightness: Float): Bitmap {
            val cm = ColorMatrix(floatArrayOf(
                    contrast, 0f, 0f, 0f, brightness,
                    0f, contrast, 0f, 0f, brightness,
                    0f, 0f, contrast, 0f, brightness,
                    0f, 0f, 0f, 1f, 0f))

            // Same size and config as the source, which is left as it was for the caller to free.
            val ret = Bitmap.createBitmap(bmp!!.width, bmp.height, bmp.config)
            val canvas = Canvas(ret)

            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.colorFilter = ColorMatrixColorFilter(cm)
            paint.isFilterBitmap = true

            canvas.drawBitmap(bmp, 0f, 0f, paint)

            return ret
        }

        // this function does not modify original, original must be recycled after you use it
        // cropRect comes in image coordinates, so we'll need to scale it to bitmap
        fun cropBitmap(original: Bitmap?, cropRect: CropDetector.CropRect, scaleFactorX: Float, scaleFactorY: Float): Bitmap? {
            // Set again on every call because these paints live in the companion and are shared.
            bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            bitmapPaint.isDither = true
            bitmapPaint.isFilterBitmap = true

            maskPaint.isDither = true
            maskPaint.isFilterBitmap = true

            // we have 4 coordinates, so take most extreme ones (the ones that
            // will yield the biggest crop area)
            if (original != null) {
                // Every later read of the corners uses cropRect as it stands after this call.
                cropRect.scale(scaleFactorX, scaleFactorY)

                val cropBounds = toCropBounds(cropRect)

                // crop image to quadrangle bounds
                val bitmap = Bitmap.createBitmap(
                        original,
                        cropBounds.bounds!!.left.roundToInt(),
                        cropBounds.bounds!!.top.roundToInt(),
                        (cropBounds.bounds!!.right - cropBounds.bounds!!.left).roundToInt(),
                        (cropBounds.bounds!!.bottom - cropBounds.bounds!!.top).roundToInt()
                )

                // ARGB_8888 so the parts of the box outside the quadrilateral can stay
                // transparent.
                val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(output)

                // the quadrangle outline is drawn first and masks the cropped image
                val path = Path()
                // Corners are shifted by the box's left and top into the cut-out's own
                // coordinates; with left 5 and top 15, leftTop (10,20) becomes (5,5).
                path.moveTo(cropRect.leftTop!!.x - cropBounds.bounds!!.left, cropRect.leftTop!!.y - cropBounds.bounds!!.top)
                path.lineTo(cropRect.rightTop!!.x - cropBounds.bounds!!.left, cropRect.rightTop!!.y - cropBounds.bounds!!.top)
                path.lineTo(cropRect.rightBottom!!.x - cropBounds.bounds!!.left, cropRect.rightBottom!!.y - cropBounds.bounds!!.top)
                path.lineTo(cropRect.leftBottom!!.x - cropBounds.bounds!!.left, cropRect.leftBottom!!.y - cropBounds.bounds!!.top)
                path.lineTo(cropRect.leftTop!!.x - cropBounds.bounds!!.left, cropRect.leftTop!!.y - cropBounds.bounds!!.top)

                canvas.drawPath(path, maskPaint)
                // Drawn after the mask, so SRC_IN keeps only the pixels inside the path and leaves
                // the box corners transparent.
                canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)

                // The cut-out is no longer needed once its masked copy sits in output.
                bitmap.recycle()

                // The target has the box's size, so the result takes the box's aspect ratio rather
                // than the lengths of the quadrilateral's edges.
                val bmpF = Bitmap.createBitmap(output.width, output.height, Bitmap.Config.ARGB_8888)
                val canvasF = Canvas(bmpF)

                // now we can do perspective transform on our output
                val from = floatArrayOf(
                        cropRect.leftTop!!.x - cropBounds.bounds!!.left, cropRect.leftTop!!.y - cropBounds.bounds!!.top,
                        cropRect.rightTop!!.x - cropBounds.bounds!!.left, cropRect.rightTop!!.y - cropBounds.bounds!!.top,
                        cropRect.rightBottom!!.x - cropBounds.bounds!!.left, cropRect.rightBottom!!.y - cropBounds.bounds!!.top,
                        cropRect.leftBottom!!.x - cropBounds.bounds!!.left, cropRect.leftBottom!!.y - cropBounds.bounds!!.top)

                // Must list corners in the same order as from (leftTop, rightTop, rightBottom,
                // leftBottom), or the warp mirrors or twists the image.
                val to = floatArrayOf(
                        0f, 0f,
                        bmpF.width.toFloat(), 0f,
                        bmpF.width.toFloat(), bmpF.height.toFloat(),
                        0f, bmpF.height.toFloat())

                val matrix = Matrix()
                // With four point pairs this computes a full perspective mapping from the
                // quadrilateral onto the bitmap rectangle.
                matrix.setPolyToPoly(from, 0, to, 0, 4)

                canvasF.drawBitmap(output, matrix, maskPaint)
                return bmpF
            }
            // A null original gives null, and cropRect.scale is never called.
            return null
        }

        fun scaleToFit(bitmap: Bitmap, wantedWidth: Int, wantedHeight: Int): Bitmap {
            // Scaling is done in three passes: first to twice the target, then to 1.4 times it,
            // then to the exact size. For a 4000 px wide source and a 1000 px target, the widths
            // go 2000, 1400, 1000. Each pass scales by the smaller of the width and height
            // factors, so the result fits both wanted sides.
            var samplingSize = bitmap.run {
                // Cross-multiplying compares wantedWidth/width with wantedHeight/height without
                // dividing. For a 4000x3000 source and a 1000x1000 target, 3,000,000 <= 4,000,000,
                // so width limits and the first factor is 0.25*2 = 0.5.
                if (wantedWidth * height <= wantedHeight * width) {
                    wantedWidth.toFloat() / width.toFloat() * 2.0f
                } else {
                    wantedHeight.toFloat() / height.toFloat() * 2.0f
                }
            }

            val matrix = Matrix()
            matrix.setScale(samplingSize, samplingSize)

            var output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // The input bitmap is recycled here, so callers must not use it after this call. A
            // factor of exactly 1 on an immutable input gives the input back, which the next pass
            // recycles instead.
            if (output !== bitmap) bitmap.recycle()

            samplingSize = output.run {
                if (wantedWidth * height <= wantedHeight * width) {
                    wantedWidth.toFloat() / width.toFloat()
                } else {
                    wantedHeight.toFloat() / height.toFloat()
                }
            }

            // The factor is worked out from the current size, so 0.5 for a 2000 px width becomes
            // 0.7 and gives 1400.
            matrix.setScale(samplingSize * 1.4f, samplingSize * 1.4f)
            val previous = output
            output = Bitmap.createBitmap(previous, 0, 0, previous.width, previous.height, matrix, true)
            previous.recycle()

            samplingSize = output.run {
                if (wantedWidth * height <= wantedHeight * width) {
                    wantedWidth.toFloat() / width.toFloat()
                } else {
                    wantedHeight.toFloat() / height.toFloat()
                }
            }

            matrix.setScale(samplingSize, samplingSize)
            val outputScaled = Bitmap.createBitmap(output, 0, 0, output.width, output.height, matrix, true)
            output.recycle()

            return outputScaled
        }

        /**
         * createBitmap enlarges the bounds to hold the rotated image, so 90 degrees swaps width
         * and height. src is not recycled, and an identity matrix on an immutable src can return
         * src itself.
         */
        fun rotateBitmap(src: Bitmap, degree: Float): Bitmap {
            val matrix = Matrix().apply { postRotate(degree) }
            return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        }

        /**
         * The kernel weights add up to the multiplier (5m - 4m). With 1 the overall brightness
         * stays the same, while 2 doubles flat areas before clamping. The script works on U8_4
         * elements, so original is expected in ARGB_8888.
         */
        fun sharpenBitmap(context: Context, original: Bitmap, multiplier: Float): Bitmap {
            val sharpenMatrix = floatArrayOf(
                    0f, -multiplier, 0f,
                    -multiplier, multiplier * 5f, -multiplier,
                    0f, -multiplier, 0f)
            val bmpOut = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)

            // A RenderScript context is created and destroyed on each call, so every call pays the
            // setup cost.
            val rs = RenderScript.create(context, RenderScript.ContextType.NORMAL)

            val `in` = Allocation.createFromBitmap(rs, original)
            val out = Allocation.createFromBitmap(rs, bmpOut)

            val convolve = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs))
            convolve.setInput(`in`)
            convolve.setCoefficients(sharpenMatrix)
            convolve.forEach(out)

            // Copies the convolved pixels back into the bitmap that is returned.
            out.copyTo(bmpOut)

            rs.destroy()

            return bmpOut
        }

        /**
         * The listener is called even on failure, then with null.
         */
        fun loadImageAsync(path: String?, listener: StorageUtils.BitmapCallback) {
            ThreadHelper.execute {
                loadImageFromFile(path, listener)
            }
        }

        /**
         * A null path or a missing file reports null, and so does a file BitmapFactory cannot
         * decode. ARGB_8888 matches what sharpenBitmap expects.
         */
        private fun loadImageFromFile(path: String?, listener: StorageUtils.BitmapCallback) {
            val output: Bitmap?
            val file = File(path ?: "")

            if (path != null && file.exists()) {
                val bmOptions = BitmapFactory.Options()
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                output = BitmapFactory.decodeFile(file.absolutePath, bmOptions)

                // Each result is sent through a new Main-dispatcher scope, so the listener runs on
                // the main thread after this method has returned.
                CoroutineScope(Dispatchers.Main).launch { listener.onBitmapReady(output) }
            } else {
                CoroutineScope(Dispatchers.Main).launch { listener.onBitmapReady(null) }
            }
        }

        /**
         * The argument order is (bmp, path) here but (path, bitmap) in saveImageToPngFile, so take
         * care when changing either signature.
         */
        fun saveImageToPngFileAsync(bmp: Bitmap?, path: String?, listener: StorageUtils.SaveCallback) {
            ThreadHelper.execute {
                saveImageToPngFile(path, bmp, listener)
            }
        }

        private fun saveImageToPngFile(path: String?, bitmap: Bitmap?, listener: StorageUtils.SaveCallback) {
            if (path != null) {
                // For PNG, the quality value 100 is ignored because the format is lossless. A null
                // bitmap, a failed compress or a file that cannot be opened reports failure.
                val saved = bitmap != null && try {
                    FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                } catch (e: IOException) {
                    false
                }

                // A failed compress can leave the file opened by FileOutputStream behind even
                // though no File is passed back.
                CoroutineScope(Dispatchers.Main).launch { listener.onSaveResult(saved, if (saved) File(path) else null) }
            } else {
                CoroutineScope(Dispatchers.Main).launch { listener.onSaveResult(false, null) }
            }
        }

    }

    /**
     * toCropBounds always sets bounds, which is why cropBitmap reads it with !!.
     */
    private class CropBounds {
        var bounds: RectF? = null
    }

}
