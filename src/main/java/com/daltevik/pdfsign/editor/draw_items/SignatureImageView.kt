package com.daltevik.pdfsign.editor.draw_items

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * An image item: a signature, or a picture from the gallery. The bitmap itself is stamped into
 * the PDF at the size the item has in the editor.
 */
class SignatureImageView(context: Context, override val bitmap: Bitmap) : DrawItem(context) {

	private val imageView = AppCompatImageView(context)

	/**
	 * Kept as floats so repeated scaling does not add up rounding errors; the view gets whole
	 * pixels.
	 */
	private var contentWidth: Float = 0f
	private var contentHeight: Float = 0f

	override val contentView: View
		get() = imageView

	init {
		imageView.scaleType = ImageView.ScaleType.FIT_XY
		imageView.setImageBitmap(bitmap)
		// Zero size until applyInitialSize or copy sets it.
		baseBinding.innerContainer.addView(imageView, FrameLayout.LayoutParams(0, 0))
	}

	/**
	 * The longer side of a new image is INITIAL_SIZE_PT PDF points; the other follows the
	 * bitmap's aspect ratio.
	 */
	override fun applyInitialSize(editorScaleFactor: Float) {
		val longSide = INITIAL_SIZE_PT * editorScaleFactor
		val bitmapWidth = max(1, bitmap.width).toFloat()
		val bitmapHeight = max(1, bitmap.height).toFloat()
		// A 600 x 200 bitmap at 2 px per point has a long side of 300 px, so the image is 300 x
		// 100.
		if (bitmapWidth >= bitmapHeight) {
			setContentSize(longSide, longSide * bitmapHeight / bitmapWidth)
		} else {
			setContentSize(longSide * bitmapWidth / bitmapHeight, longSide)
		}
	}

	override fun scaleContent(deltaScale: Float) {
		val minSide = dpToPx(MIN_SIDE_DP)
		// Shrinking stops when the smaller side reaches the minimum, keeping the aspect ratio.
		val scale = if (deltaScale < 1f) {
			// Content 40 x 80 with a 32 px minimum (16 dp at density 2) gives a floor of 0.8, so a
			// factor of 0.5 gives 32 x 64. Content already under the minimum has a floor of 1 and
			// does not shrink.
			max(deltaScale, minOf(1f, minSide / max(1f, minOf(contentWidth, contentHeight))))
		} else {
			deltaScale
		}
		setContentSize(contentWidth * scale, contentHeight * scale)
	}

	override fun copy(): DrawItem? {
		val clone = SignatureImageView(context, bitmap)
		// The clone shares this bitmap object.
		clone.setContentSize(contentWidth, contentHeight)
		return clone
	}

	private fun setContentSize(width: Float, height: Float) {
		contentWidth = width
		contentHeight = height
		val params = imageView.layoutParams
		params.width = max(1, width.roundToInt())
		params.height = max(1, height.roundToInt())
		imageView.layoutParams = params
	}

	companion object {
		private const val INITIAL_SIZE_PT = 150f
		private const val MIN_SIDE_DP = 16f
	}
}
