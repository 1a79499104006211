package com.daltevik.pdfsign.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.daltevik.pdfsign.editor.draw_items.DrawItem
import com.daltevik.pdfsign.editor.draw_items.DrawTextItem
import com.daltevik.pdfsign.editor.draw_items.SignatureImageView
import java.io.File
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The page editor: the rendered page (PdfPageView) with the item layer (ItemEditorLayout) on top,
 * both fitted to this view and centred. The gestures this view detects go to the item layer: a
 * press starts an interaction on the item under it, a drag moves the selected item, the resize
 * handle scales it, a tap selects, deselects or hits an item's button. A double tap or a long
 * press on the page away from any item asks for a new text item there.
 */
class EditorView(context: Context, attrs: AttributeSet?) : TransformGestureView(context, attrs),
	ItemEditorLayout.EditorListener {

	interface EditorEventsListener {
		/** The page was rendered (or could not be). */
		fun onPageLoaded(success: Boolean)

		/** The editor went from no items to some, or back. */
		fun onItemsChanged(hasItems: Boolean)

		/** The user asked for a text item at the last touch on the page. */
		fun onAddTextRequested()
	}

	var editorListener: EditorEventsListener? = null

	private val pageView = PdfPageView(context)
	private val itemLayout = ItemEditorLayout(context, this)

	private var pdfPath: String? = null
	private var pageNum: Int = 0
	private var pagePending = false

	/** Page size in PDF points, as the renderer reports it. */
	private var pageWidthPts: Float = 0f
	private var pageHeightPts: Float = 0f

	/**
	 * Editor pixels per PDF point of the shown page; new items are sized in points through it.
	 */
	var editorScaleFactor: Float = 1f
		private set

	/** PDF points per editor pixel across the page. */
	val widthResizeFactor: Float
		get() = if (itemLayout.width > 0) pageWidthPts / itemLayout.width else 1f / editorScaleFactor

	/** PDF points per editor pixel down the page. */
	val heightResizeFactor: Float
		get() = if (itemLayout.height > 0) pageHeightPts / itemLayout.height else 1f / editorScaleFactor

	init {
		// Items are placed from the left edge, whatever the direction of this container.
		itemLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
		addView(pageView, LayoutParams(0, 0, Gravity.CENTER))
		addView(itemLayout, LayoutParams(0, 0, Gravity.CENTER))
	}

	/**
	 * Shows page pageNum (from 0) of the PDF at pdfPath, fitted to this view once it has a size.
	 */
	fun openPage(pdfPath: String, pageNum: Int) {
		this.pdfPath = pdfPath
		this.pageNum = pageNum
		pagePending = true
		if (width > 0 && height > 0) {
			post { renderPendingPage() }
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		editorWidth = w
		editorHeight = h
		// The page is fitted once; later size changes (a keyboard, say) keep it as it is, so the
		// items keep their places on it.
		if (pagePending && w > 0 && h > 0) {
			post { renderPendingPage() }
		}
	}

	private fun renderPendingPage() {
		val path = pdfPath ?: return
		if (!pagePending || width <= 0 || height <= 0) return
		pagePending = false
		var success = false
		try {
			ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
				val renderer = PdfRenderer(descriptor)
				try {
					val page = renderer.openPage(pageNum)
					pageWidthPts = page.width.toFloat()
					pageHeightPts = page.height.toFloat()
					val availableWidth = width - paddingLeft - paddingRight
					val availableHeight = height - paddingTop - paddingBottom
					editorScaleFactor = min(availableWidth / pageWidthPts, availableHeight / pageHeightPts)
					val shownWidth = (pageWidthPts * editorScaleFactor).roundToInt()
					val shownHeight = (pageHeightPts * editorScaleFactor).roundToInt()
					pageView.layoutParams = LayoutParams(shownWidth, shownHeight, Gravity.CENTER)
					itemLayout.layoutParams = LayoutParams(shownWidth, shownHeight, Gravity.CENTER)
					// renderPage closes the page.
					success = pageView.renderPage(page, shownWidth, shownHeight)
				} finally {
					renderer.close()
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		editorListener?.onPageLoaded(success)
	}

	fun hasItems(): Boolean = itemLayout.items.isNotEmpty()

	/**
	 * Puts an image item (a signature or a picture) in the middle of the page, selected.
	 */
	fun addImageItem(bitmap: Bitmap) {
		itemLayout.addItemAtCenter(SignatureImageView(context, bitmap), editorScaleFactor)
	}

	/**
	 * Puts a text item, selected, where the page was last touched.
	 */
	fun addTextItem(text: String, bold: Boolean, italic: Boolean, textColor: Int) {
		itemLayout.addItemAtLastTouch(DrawTextItem(context, text, bold, italic, textColor), editorScaleFactor)
	}

	/**
	 * The items to stamp into the PDF, oldest first so that newer ones are drawn over older ones.
	 * Text being edited is taken as it stands, empty text is left out, and the item layer is laid
	 * out now so that every position and size is current.
	 */
	fun prepareItemsForStamp(): List<DrawItem> {
		val all = synchronized(itemLayout.items) { itemLayout.items.toList() }
		all.forEach { it.exitEditMode() }
		resetGestureState()
		itemLayout.measure(
			MeasureSpec.makeMeasureSpec(itemLayout.width, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(itemLayout.height, MeasureSpec.EXACTLY)
		)
		itemLayout.layout(itemLayout.left, itemLayout.top, itemLayout.right, itemLayout.bottom)
		return all.filter { it !is DrawTextItem || it.hasText() }.reversed()
	}

	private fun toLayoutX(x: Float): Float = x - itemLayout.left

	private fun toLayoutY(y: Float): Float = y - itemLayout.top

	private fun isOnPage(x: Float, y: Float): Boolean =
		x >= itemLayout.left && x < itemLayout.right && y >= itemLayout.top && y < itemLayout.bottom

	private fun isOnItem(layoutX: Float, layoutY: Float): Boolean = synchronized(itemLayout.items) {
		itemLayout.items.any { it.hitTest(layoutX, layoutY) != DrawItem.TouchArea.NONE }
	}

	// ---------------------------------------------------------------------------
	// Gesture hooks
	// ---------------------------------------------------------------------------

	private var lastDownX: Float = 0f
	private var lastDownY: Float = 0f

	override fun onTouchDown(touchX: Float, touchY: Float) {
		lastDownX = touchX
		lastDownY = touchY
		itemLayout.beginInteraction(toLayoutX(touchX), toLayoutY(touchY))
	}

	override fun onTouchUp(touchX: Float, touchY: Float) {
		itemLayout.endInteraction(toLayoutX(touchX), toLayoutY(touchY))
	}

	override fun onDrag(dx: Float, dy: Float) {
		itemLayout.moveSelected(dx, dy)
	}

	override fun onScaleChanged(scaleFactor: Float, pivotPointX: Float, pivotPointY: Float) {
		itemLayout.resizeSelected(scaleFactor)
	}

	override fun onSingleTapUp2(posX: Float, posY: Float) {
		itemLayout.handleTouch(toLayoutX(posX), toLayoutY(posY))
	}

	override fun onDoubleTap2() {
		requestTextAt(lastDownX, lastDownY)
	}

	override fun onLongPress2(posX: Float, posY: Float) {
		requestTextAt(posX, posY)
	}

	private fun requestTextAt(x: Float, y: Float) {
		if (isOnPage(x, y) && !isOnItem(toLayoutX(x), toLayoutY(y))) {
			editorListener?.onAddTextRequested()
		}
	}

	// ---------------------------------------------------------------------------
	// ItemEditorLayout.EditorListener
	// ---------------------------------------------------------------------------

	override fun onItemAdded() {
		editorListener?.onItemsChanged(true)
	}

	override fun onInteractionEnded() {
		resetGestureState()
	}

	override fun onItemsEmpty() {
		editorListener?.onItemsChanged(false)
	}

	override fun onItemDeleted() {
		editorListener?.onItemsChanged(hasItems())
	}

	override fun onResizeStarted(touchX: Float, touchY: Float, width: Int, height: Int, currentRotation: Float) {
		// The resize drag is measured in this view's coordinates, like the move events that follow.
		prepareRotation(true, touchX + itemLayout.left, touchY + itemLayout.top, currentRotation)
	}

	override fun onSelectionCleared() {
		resetGestureState()
	}

	override fun onItemRemoved(id: String) {
		itemLayout.removeItem(id)
	}

	override fun onItemSelected(id: String, rotationAngle: Float, showRotationSlider: Boolean) {
		// The selected item is drawn over the others, so its buttons stay visible.
		synchronized(itemLayout.items) {
			itemLayout.items.firstOrNull { it.uniqueId == id }?.underlayView?.bringToFront()
		}
	}

	override fun onItemCloned() {
		itemLayout.duplicateSelected()
		editorListener?.onItemsChanged(hasItems())
	}
}
