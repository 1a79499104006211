/*
 * Gives subclasses one touch pipeline: every event goes to a ScaleGestureDetector and a
 * GestureDetector, then single-pointer moves are turned into drag deltas, rotation steps or, after
 * prepareRotation enables it, a scale taken from horizontal drag distance. Results are delivered
 * only through the open hook methods, so a subclass overrides onDrag, onScaleChanged, onRotate and
 * the tap hooks. Multi-pointer moves skip the manual tracking, leaving pinch scaling to the
 * detector. resetGestureState switches the move path back to dragging.
 */
package com.daltevik.pdfsign.editor

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

open class TransformGestureView(context: Context, attrs: AttributeSet?) :
	FrameLayout(context, attrs), ScaleGestureDetector.OnScaleGestureListener {

	private lateinit var scaleDetector: ScaleGestureDetector
	private lateinit var gestureDetector: GestureDetector
	/**
	 * Id of the pointer whose moves drive onDrag; reset on up and cancel.
	 */
	private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID
	private var lastX: Float = 0f
	private var rotationAngle: Float = 0f
	protected var editorWidth: Int = 0
	protected var editorHeight: Int = 0
	private var rotationAllowed: Boolean = false
	private var rotating: Boolean = false
	private var startX: Float = 0f
	private var startY: Float = 0f
	private var pivotX: Float = 0f
	private var pivotY: Float = 0f
	private var lastDelta: Float = 0f
	private var lastY: Float = 0f

	init {
		initGestureDetectors()
	}

	fun initGestureDetectors() {
		// Right-to-left layout direction, which child views inherit by default.
		layoutDirection = LAYOUT_DIRECTION_RTL
		scaleDetector = ScaleGestureDetector(context, this)
		// Taps, double taps and long presses go to the hooks ending in 2; onTouchEvent ignores
		// what these return.
		gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

			override fun onSingleTapUp(e: MotionEvent): Boolean {
				onSingleTapUp2(e.x, e.y)
				return super.onSingleTapUp(e)
			}

			override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
				onSingleTapConfirmed2(e.x, e.y)
				return super.onSingleTapConfirmed(e)
			}

			override fun onDoubleTap(e: MotionEvent): Boolean {
				onDoubleTap2()
				return super.onDoubleTap(e)
			}

			override fun onLongPress(e: MotionEvent) {
				onLongPress2(e.x, e.y)
				super.onLongPress(e)
			}

		})
	}

	fun resetGestureState() {
		// Turns off the rotate and drag-to-scale paths, so single-pointer moves go back to onDrag.
		rotationAllowed = false
		rotating = false
	}

	fun prepareRotation(rotationAllowed: Boolean, touchX: Float, touchY: Float, rotation: Float) {
		this.rotationAllowed = rotationAllowed

		if (rotationAllowed) {
			val diffXsquaredPlusdiffYsquared = 500
			// Builds an anchor point left of and above the touch. Rotation 0 gives offsets 500 and
			// 500; rotation 45 gives x 250, y 500; rotation -45 swaps them to x 500, y 250.
			// lastDelta starts at minus the x offset.
			val rotationOffset = (90f - Math.abs(rotation)) / 90f * diffXsquaredPlusdiffYsquared

			var xOffset = rotationOffset.toInt()
			var yOffset = diffXsquaredPlusdiffYsquared
			when (Math.signum(rotation)) {
				-1.0f -> {
					xOffset = diffXsquaredPlusdiffYsquared
					yOffset = rotationOffset.toInt()
				}
			}

			startX = touchX - xOffset
			startY = touchY - yOffset

			lastDelta = (startX - touchX)
		}
	}

	protected open fun onScaleChanged(scaleFactor: Float, pivotPointX: Float, pivotPointY: Float) {
	}

	override fun onScale(detector: ScaleGestureDetector): Boolean {
		// Returning true makes each scaleFactor relative to the previous event, so onScaleChanged
		// gets step factors.
		onScaleChanged(detector.scaleFactor, detector.focusX, detector.focusY)
		return true
	}

	override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

	override fun onScaleEnd(detector: ScaleGestureDetector) = Unit

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// Both detectors see every event before the manual tracking below.
		scaleDetector.onTouchEvent(event)
		gestureDetector.onTouchEvent(event)

		val maskedAction = event.action and MotionEvent.ACTION_MASK

		when (maskedAction) {
			MotionEvent.ACTION_DOWN -> {
				// A move with several pointers leaves the tracking state untouched.
				if (event.pointerCount > 1) return true

				lastX = event.x
				lastY = event.y
				activePointerId = event.getPointerId(0)

				onTouchDown(lastX, lastY)
			}

			MotionEvent.ACTION_MOVE -> {
				if (event.pointerCount > 1) return true

				if (rotating) {
					val xDistToPivot = pivotX - event.getX(0)
					val yDistToPivot = pivotY - event.getY(0)
					val angle = Math.toDegrees(Math.atan2(yDistToPivot.toDouble(), xDistToPivot.toDouble())).toFloat()
					val dRotation = rotationAngle - angle
					rotationAngle = angle
					onRotate(dRotation)
					lastX = x
					lastY = y
				} else if (rotationAllowed) {
					val newXTouch = event.getX(0)
					val newYTouch = event.getY(0)
					val delta = startX - newXTouch
					// The scale works out to delta / lastDelta: with touchX 600 and rotation 0,
					// startX is 100 and lastDelta is -500, and moving to 650 gives -550 / -500 =
					// 1.1, so dragging right enlarges around the current touch.
					val ratio = (delta - lastDelta) / lastDelta
					val scale = 1 + ratio
					onScaleChanged(scale, newXTouch, newYTouch)
					lastDelta = delta
					lastX = x
					lastY = y
				} else {
					// Drag deltas are taken from the tracked pointer against the previous
					// position.
					val pointerIndex = event.findPointerIndex(activePointerId)
					if (pointerIndex != -1) {
						val x = event.getX(pointerIndex)
						val y = event.getY(pointerIndex)
						val dx = x - lastX
						val dy = y - lastY
						lastX = x
						lastY = y
						onDrag(dx, dy)
					}
				}
			}

			MotionEvent.ACTION_UP -> {
				activePointerId = MotionEvent.INVALID_POINTER_ID
				onTouchUp(event.x, event.y)
			}

			MotionEvent.ACTION_CANCEL -> {
				// Cancel does not call onTouchUp.
				activePointerId = MotionEvent.INVALID_POINTER_ID
			}

			MotionEvent.ACTION_POINTER_UP -> {
				val pointerIndex = event.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
				val pointerId = event.getPointerId(pointerIndex)

				// When the tracked pointer lifts, tracking moves to another pointer and the last
				// position is reset to it, so the next drag delta does not jump.
				if (pointerId == activePointerId) {

					val newActivePointerIndex = if (pointerIndex == 0) 1 else 0
					lastX = event.getX(newActivePointerIndex)
					lastY = event.getY(newActivePointerIndex)
					activePointerId = event.getPointerId(newActivePointerIndex)

				} else if (activePointerId != MotionEvent.INVALID_POINTER_ID && event.pointerCount == 2 && activePointerId < 2) {

					lastX = event.getX(activePointerId)
					lastY = event.getY(activePointerId)

				}
			}

			else -> { /* No action */ }
		}

		// Every event is consumed, so this view keeps receiving the rest of each gesture.
		return true
	}

	protected open fun onDrag(dx: Float, dy: Float) = Unit

	protected open fun onRotate(rotationAngle: Float) {
	}

	protected open fun onTouchDown(touchX: Float, touchY: Float) = Unit

	protected open fun onTouchUp(touchX: Float, touchY: Float) = Unit

	protected open fun onSingleTapUp2(posX: Float, posY: Float) = Unit

	protected open fun onSingleTapConfirmed2(posX: Float, posY: Float) = Unit

	protected open fun onDoubleTap2() = Unit

	protected open fun onLongPress2(posX: Float, posY: Float) = Unit
}
