package com.daltevik.pdfsign.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * The pad of the signature screen: finger strokes are drawn as smooth ink lines, and the result
 * can be taken as a bitmap cropped to the strokes, on a transparent background.
 */
class SignaturePadView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

	interface OnStrokesChangedListener {
		fun onStrokesChanged(hasStrokes: Boolean)
	}

	var strokesListener: OnStrokesChangedListener? = null

	private val inkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = Color.BLACK
		style = Paint.Style.STROKE
		strokeCap = Paint.Cap.ROUND
		strokeJoin = Paint.Join.ROUND
		strokeWidth = INK_WIDTH_DP * context.resources.displayMetrics.density
	}
	private val path = Path()
	/** Bounds of every point drawn so far; empty while nothing is drawn. */
	private val strokeBounds = RectF()
	private var strokeCount = 0
	private var lastX = 0f
	private var lastY = 0f

	fun hasSignature(): Boolean = strokeCount > 0

	fun clear() {
		path.reset()
		strokeBounds.setEmpty()
		strokeCount = 0
		invalidate()
		strokesListener?.onStrokesChanged(false)
	}

	/**
	 * The strokes, cropped to their bounds plus the ink width, in black on transparent; null
	 * when nothing has been drawn.
	 */
	fun getSignatureBitmap(): Bitmap? {
		if (!hasSignature()) return null
		val margin = inkPaint.strokeWidth
		val left = strokeBounds.left - margin
		val top = strokeBounds.top - margin
		val width = max(1, ceil(strokeBounds.width() + 2 * margin).toInt())
		val height = max(1, ceil(strokeBounds.height() + 2 * margin).toInt())
		val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(output)
		canvas.translate(-left, -top)
		canvas.drawPath(path, inkPaint)
		return output
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		canvas.drawPath(path, inkPaint)
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		val x = event.x
		val y = event.y
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				parent?.requestDisallowInterceptTouchEvent(true)
				path.moveTo(x, y)
				// A dot is drawn for a tap without movement.
				path.lineTo(x + 0.1f, y)
				lastX = x
				lastY = y
				includePoint(x, y)
				if (strokeCount++ == 0) {
					strokesListener?.onStrokesChanged(true)
				}
			}
			MotionEvent.ACTION_MOVE -> {
				for (i in 0 until event.historySize) {
					addSmoothPoint(event.getHistoricalX(i), event.getHistoricalY(i))
				}
				addSmoothPoint(x, y)
			}
			MotionEvent.ACTION_UP -> {
				path.lineTo(x, y)
				includePoint(x, y)
			}
			else -> return false
		}
		invalidate()
		return true
	}

	private fun addSmoothPoint(x: Float, y: Float) {
		// A quadratic curve through the midpoint keeps the line smooth between touch samples.
		path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
		lastX = x
		lastY = y
		includePoint(x, y)
	}

	private fun includePoint(x: Float, y: Float) {
		// The first point of the first stroke starts the bounds.
		if (strokeCount == 0) {
			strokeBounds.set(x, y, x, y)
		} else {
			strokeBounds.set(
				min(strokeBounds.left, x), min(strokeBounds.top, y),
				max(strokeBounds.right, x), max(strokeBounds.bottom, y)
			)
		}
	}

	companion object {
		private const val INK_WIDTH_DP = 3f
	}
}
