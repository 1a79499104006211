package com.daltevik.pdfsign.editor.draw_items

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import com.daltevik.fastsign.R
import ui.binding.DrawItemBaseBinding
import java.util.UUID

/**
 * One item placed over the page in the editor. Its views come from draw_item_base_layout: the
 * content sits in inner_container, with the delete, clone, bold and italic buttons above it and the
 * resize handle at its bottom-right corner. Positions are in the pixels of the ItemEditorLayout
 * that holds underlayView; the item is anchored at its top-left corner, so scaling grows it to the
 * right and downwards.
 */
abstract class DrawItem(protected val context: Context) {

	enum class TouchArea { NONE, CONTENT_AREA, DELETE_AREA, CLONE_AREA, RESIZE_AREA, BOLD_TEXT_AREA, ITALIC_TEXT_AREA }

	/**
	 * An item together with the area of it that a touch landed on.
	 */
	data class TouchHit(val item: DrawItem, val touchArea: TouchArea)

	/**
	 * Identity for isSameItem. A copy is built as a new item, so it gets its own id.
	 */
	val uniqueId: String = UUID.randomUUID().toString()

	/**
	 * Inflated without a parent, so the root's layout params take effect only once
	 * ItemEditorLayout adds underlayView.
	 */
	protected val baseBinding: DrawItemBaseBinding =
		DrawItemBaseBinding.bind(LayoutInflater.from(context).inflate(R.layout.draw_item_base_layout, null, false))

	/**
	 * The root of draw_item_base_layout; ItemEditorLayout adds it as its child.
	 */
	val underlayView: View
		get() = baseBinding.root

	/**
	 * The frame drawn around the content, shown only while the item is selected.
	 */
	private val selectionFrame = baseBinding.innerContainer.background

	/**
	 * A selected item shows its buttons and resize handle, and only then can they be hit.
	 */
	var isSelected: Boolean = false
		set(value) {
			// Stored before updateHandles, which reads isSelected.
			field = value
			updateHandles()
		}

	/**
	 * True while the item is in edit mode, where its content takes input itself.
	 */
	var isInteractable: Boolean = false
		protected set

	/**
	 * Whether the item has an edit mode at all.
	 */
	open val isInteractiveModeAllowed: Boolean
		get() = false

	/**
	 * Whether the bold and italic buttons belong to this kind of item.
	 */
	protected open val hasTextStyleButtons: Boolean
		get() = false

	val currentRotation: Float
		get() = underlayView.rotation

	/**
	 * Top-left corner of the item in editor pixels.
	 */
	val currentPosition: PointF
		get() = PointF(underlayView.x, underlayView.y)

	/**
	 * The view whose area is stamped into the PDF.
	 */
	protected abstract val contentView: View

	/**
	 * The image stamped into the PDF, drawn over viewRelativeSize at viewDrawPosition.
	 */
	abstract val bitmap: Bitmap

	/**
	 * Where the stamped image is drawn from: its lower-left corner, as x and y in editor pixels
	 * measured from the top-left of the editor (PDF images are placed by that corner, with the
	 * y axis flipped against the page height).
	 */
	val viewDrawPosition: FloatArray
		get() {
			val bounds = boundsInEditor(contentView)
			return floatArrayOf(bounds.left, bounds.bottom)
		}

	/**
	 * Width and height of the stamped content in editor pixels.
	 */
	val viewRelativeSize: FloatArray
		get() {
			val bounds = boundsInEditor(contentView)
			return floatArrayOf(bounds.width(), bounds.height())
		}

	/**
	 * This runs before the subclass initialisers. An override of hasTextStyleButtons read here
	 * must not depend on subclass fields.
	 */
	init {
		updateHandles()
	}

	fun isSameItem(other: DrawItem): Boolean = uniqueId == other.uniqueId

	/**
	 * Buttons are tried before the content, and the first match wins, so a button's extra touch
	 * room over the content still counts as the button. An unselected item only ever answers
	 * CONTENT_AREA or NONE.
	 */
	fun hitTest(touchX: Float, touchY: Float): TouchArea {
		if (isSelected) {
			if (hits(baseBinding.delBtn, touchX, touchY)) return TouchArea.DELETE_AREA
			if (hits(baseBinding.cloneBtn, touchX, touchY)) return TouchArea.CLONE_AREA
			if (hits(baseBinding.sizeBtn, touchX, touchY)) return TouchArea.RESIZE_AREA
			if (hasTextStyleButtons) {
				if (hits(baseBinding.boldBtn, touchX, touchY)) return TouchArea.BOLD_TEXT_AREA
				if (hits(baseBinding.italicBtn, touchX, touchY)) return TouchArea.ITALIC_TEXT_AREA
			}
		}
		if (hits(baseBinding.innerContainer, touchX, touchY)) return TouchArea.CONTENT_AREA
		return TouchArea.NONE
	}

	open fun enterEditMode() {
	}

	open fun exitEditMode() {
	}

	/**
	 * Called when a tap lands on an area of the selected item.
	 */
	open fun onAreaTouched(touchArea: TouchArea) {
	}

	/**
	 * Starts the placing gesture: the content takes its first size, scaled by editorScaleFactor
	 * (editor pixels per PDF point), and the item is placed with its content centred on the touch
	 * point.
	 */
	fun beginGesture(touchX: Float, touchY: Float, editorScaleFactor: Float) {
		// The size must be set before measuring, or the measured item would not match the content.
		applyInitialSize(editorScaleFactor)
		// Laid out once here, before it is listed, so the content's place in the item is known.
		underlayView.measure(
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		)
		// Laid out at 0,0, so underlayView.x is just its translation. Subtracting it leaves the
		// content centre's offset in the item. With that centre 60 px from the item's left and a
		// touch at x = 300, the item goes to x = 240.
		underlayView.layout(0, 0, underlayView.measuredWidth, underlayView.measuredHeight)
		val content = boundsInEditor(contentView)
		moveTo(
			touchX - (content.centerX() - underlayView.x),
			touchY - (content.centerY() - underlayView.y)
		)
	}

	/**
	 * Puts the item's top-left corner at the given editor position.
	 */
	fun moveTo(posX: Float, posY: Float) {
		underlayView.x = posX
		underlayView.y = posY
	}

	fun translateBy(dx: Float, dy: Float) {
		underlayView.x = underlayView.x + dx
		underlayView.y = underlayView.y + dy
	}

	/**
	 * Scales the content by deltaScale (1.1 grows it by a tenth).
	 */
	fun applyScale(deltaScale: Float) {
		// Zero, negative, NaN and infinite factors are ignored; NaN fails the > 0 test.
		if (deltaScale > 0f && !deltaScale.isInfinite()) {
			scaleContent(deltaScale)
		}
	}

	/**
	 * A new item of the same kind and content at the same size, not yet placed; null if it
	 * cannot be made.
	 */
	abstract fun copy(): DrawItem?

	protected abstract fun applyInitialSize(editorScaleFactor: Float)

	protected abstract fun scaleContent(deltaScale: Float)

	protected fun updateHandles() {
		// INVISIBLE rather than GONE keeps the buttons' space, so the content does not move when
		// selection changes.
		val visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
		baseBinding.defaultButtons.visibility = visibility
		baseBinding.sizeBtn.visibility = visibility
		// The frame is detached rather than hidden; selectionFrame keeps it for the next
		// selection.
		baseBinding.innerContainer.background = if (isSelected) selectionFrame else null
		val styleVisibility = if (hasTextStyleButtons) View.VISIBLE else View.GONE
		baseBinding.boldBtn.visibility = styleVisibility
		baseBinding.italicBtn.visibility = styleVisibility
	}

	protected fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density

	/**
	 * Bounds of a view of this item in editor pixels, from the layout positions and translations
	 * of the view and its parents up to underlayView.
	 */
	protected fun boundsInEditor(view: View): RectF {
		var left = 0f
		var top = 0f
		var current: View = view
		while (true) {
			// Each step adds the view's offset in its parent. At underlayView, left plus
			// translation is its x and y in the editor. A view not under underlayView stops at its
			// topmost parent.
			left += current.left + current.translationX
			top += current.top + current.translationY
			if (current === underlayView) break
			current = current.parent as? View ?: break
		}
		// Width and height are the laid-out size; view scale is not applied.
		return RectF(left, top, left + view.width, top + view.height)
	}

	private fun isShownInItem(view: View): Boolean {
		var current: View = view
		while (true) {
			// A hidden parent hides the view too, so it cannot be hit.
			if (current.visibility != View.VISIBLE) return false
			if (current === underlayView) return true
			current = current.parent as? View ?: return true
		}
	}

	private fun hits(view: View, touchX: Float, touchY: Float): Boolean {
		if (!isShownInItem(view)) return false
		val bounds = boundsInEditor(view)
		// Buttons get a little extra room around them, so small handles are easy to hit.
		if (view !== baseBinding.innerContainer) {
			// 6 dp at density 3 is 18 px a side: a 48 px button takes touches over 84 px.
			val slop = dpToPx(TOUCH_SLOP_DP)
			bounds.inset(-slop, -slop)
		}
		return bounds.contains(touchX, touchY)
	}

	companion object {
		private const val TOUCH_SLOP_DP = 6f
	}
}
