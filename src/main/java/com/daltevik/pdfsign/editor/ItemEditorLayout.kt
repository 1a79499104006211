/*
 * Keeps a stack of DrawItem overlays on a FrameLayout and turns taps and drags from the host into
 * selection, editing, moving, resizing, cloning and removal, with the selected item held in
 * activeArea. Items sit newest first in a synchronized list whose order decides hit-testing, and
 * each item's underlayView is added as a child view. A tap goes through handleTouch, which selects
 * an unselected item or acts on the tapped area of the selected one. A drag needs beginInteraction
 * first to set the mode that moveSelected and resizeSelected check, and endInteraction to clear
 * it. Changes are reported through EditorListener.
 */
package com.daltevik.pdfsign.editor

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.daltevik.pdfsign.editor.draw_items.DrawItem
import com.daltevik.pdfsign.editor.draw_items.DrawTextItem
import com.daltevik.pdfsign.editor.draw_items.SignatureImageView
import java.util.Collections

class ItemEditorLayout(context: Context, val listener: EditorListener) : FrameLayout(context) {

	interface EditorListener {
		fun onItemAdded()
		fun onInteractionEnded()
		fun onItemsEmpty()
		fun onItemDeleted()
		fun onResizeStarted(touchX: Float, touchY: Float, width: Int, height: Int, currentRotation: Float)
		fun onSelectionCleared()
		fun onItemRemoved(id: String)
		fun onItemSelected(id: String, rotationAngle: Float, showRotationSlider: Boolean)
		fun onItemCloned()
	}

	/**
	 * Set by beginInteraction from the area under the touch; within this class only MOVE and
	 * RESIZE gate any action.
	 */
	enum class InteractionMode { DELETE, RESIZE, MOVE, NONE, BOLD_TEXT, ITALIC_TEXT, CLONE }

	/**
	 * Index 0 holds the newest item and is hit-tested first; compound operations lock on the list
	 * itself.
	 */
	val items = Collections.synchronizedList(mutableListOf<DrawItem>())
	/**
	 * The selected item together with the area last hit on it, or null when nothing is selected.
	 */
	private var activeArea: DrawItem.TouchHit? = null
	private var interactionMode = InteractionMode.NONE
	/**
	 * First-pointer position from the latest touch event, used by addItemAtLastTouch.
	 */
	private var lastTouchX: Float = 0f
	private var lastTouchY: Float = 0f

	// ---------------------------------------------------------------------------
	// Private helpers
	// ---------------------------------------------------------------------------

	private fun removeIfEmptyText(item: DrawItem): Boolean {
		// Only a text item with no text is removed, through removeItem, which also clears
		// activeArea and notifies the listener; returns true when it removed one.
		if (item is DrawTextItem && !item.hasText()) {
			removeItem(item.uniqueId)
			return true
		}
		return false
	}

	/**
	 * Deselects every item and takes it out of edit mode, dropping empty text items on the way.
	 * The nested removeItem locks the same list again, which synchronized allows because the lock
	 * is reentrant.
	 */
	private fun clearSelection() {
		synchronized(items) {
			// Walks a copy from the end, so removing empty text items during the loop neither
			// skips nor invalidates the remaining entries.
			val iterator = items.toList().listIterator(items.size)
			while (iterator.hasPrevious()) {
				val currentItem = iterator.previous()
				currentItem.exitEditMode()
				currentItem.isSelected = false
				removeIfEmptyText(currentItem)
			}
			activeArea = null
		}
	}

	// Hit test against the active item first; fall back to the full list.
	private fun findTouchArea(touchX: Float, touchY: Float): DrawItem.TouchHit? {
		// Where items overlap the selected item wins, so its handles stay reachable even under a
		// newer item.
		if (activeArea != null && activeArea!!.item.hitTest(touchX, touchY) != DrawItem.TouchArea.NONE) {
			return DrawItem.TouchHit(activeArea!!.item, activeArea!!.item.hitTest(touchX, touchY))
		}
		synchronized(items) {
			// Otherwise the first item from index 0 that reports any area other than NONE.
			return items.firstNotNullOfOrNull { item ->
				item.hitTest(touchX, touchY).takeIf { it != DrawItem.TouchArea.NONE }?.let {
					DrawItem.TouchHit(item, it)
				}
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Tap/gesture handling
	// ---------------------------------------------------------------------------

	// Returns true if there was an active item to handle.
	private fun handleTouchOutside(): Boolean {
		val session = activeArea ?: return false
		// An item that disallows interactive mode, or one whose isInteractable is false, is
		// deselected. One that is interactable only leaves edit mode and stays selected, and is
		// deleted if it is a text item left empty.
		if (!session.item.isInteractiveModeAllowed) {
			clearSelection()
			listener.onSelectionCleared()
		} else if (session.item.isInteractable) {
			session.item.exitEditMode()
			if (removeIfEmptyText(session.item)) {
				listener.onItemDeleted()
			}
		} else {
			clearSelection()
			listener.onSelectionCleared()
		}
		return true
	}

	private fun selectItem(touchArea: DrawItem.TouchHit): Boolean {
		// Already selected — no state change needed
		if (activeArea?.item?.isSameItem(touchArea.item) == true) {
			return true
		}
		clearSelection()
		touchArea.item.isSelected = true
		activeArea = touchArea
		// The angle is sent negated, so currentRotation 30 is reported as -30, and the slider flag
		// is true only for SignatureImageView items.
		listener.onItemSelected(
			touchArea.item.uniqueId,
			-touchArea.item.currentRotation,
			touchArea.item is SignatureImageView
		)
		return true
	}

	private fun handleAreaTap(touchArea: DrawItem.TouchHit): Boolean {
		when (touchArea.touchArea) {
			DrawItem.TouchArea.DELETE_AREA -> {
				// The item is not removed here; the listener is only told its id.
				listener.onItemRemoved(touchArea.item.uniqueId)
			}
			DrawItem.TouchArea.CONTENT_AREA -> {
				// A content tap on an item that allows interactive mode but is not yet
				// interactable enters edit mode first; the item then handles the tap either way.
				if (activeArea!!.item.isInteractiveModeAllowed &&
					!activeArea!!.item.isInteractable
				) {
					activeArea!!.item.enterEditMode()
				}
				activeArea!!.item.onAreaTouched(touchArea.touchArea)
			}
			DrawItem.TouchArea.CLONE_AREA -> {
				listener.onItemCloned()
			}
			else -> {}
		}
		// True for any area other than NONE, including areas with no branch above.
		return touchArea.touchArea != DrawItem.TouchArea.NONE
	}

	// ---------------------------------------------------------------------------
	// Public item management
	// ---------------------------------------------------------------------------

	fun addItem(xPos: Float, yPos: Float, drawItemView: DrawItem, editorScaleFactor: Float) {
		// Deselecting first leaves the new item as the only selected one.
		clearSelection()
		drawItemView.beginGesture(xPos, yPos, editorScaleFactor)
		synchronized(items) {
			items.add(0, drawItemView)
			// Selected with NONE as its area, since no handle has been touched yet.
			activeArea = DrawItem.TouchHit(drawItemView, DrawItem.TouchArea.NONE)
			activeArea!!.item.isSelected = true
			listener.onItemSelected(
				activeArea!!.item.uniqueId,
				-activeArea!!.item.currentRotation,
				activeArea!!.item is SignatureImageView
			)
			addView(drawItemView.underlayView,
				LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
			// onItemAdded fires only when the list goes from empty to one item.
			if (items.size == 1) listener.onItemAdded()
		}
	}

	fun addItemAtLastTouch(drawItemView: DrawItem, editorScaleFactor: Float) {
		addItem(lastTouchX, lastTouchY, drawItemView, editorScaleFactor)
	}

	fun addItemAtCenter(drawItemView: DrawItem, editorScaleFactor: Float) {
		// A 1080 by 1920 layout, for example, places the item at (540, 960).
		addItem(width / 2f, height / 2f, drawItemView, editorScaleFactor)
	}

	fun duplicateSelected() {
		activeArea?.let { selection ->
			val original = selection.item
			original.exitEditMode()
			original.isSelected = false
			// When copy() returns null nothing is added; the original has still been deselected
			// and taken out of edit mode.
			val clone = original.copy()
			if (clone != null) {
				val draggedFromPosition = original.currentPosition
				// The clone lands on the original's position, in front and in edit mode; the
				// listener is not told of this new selection here.
				clone.moveTo(draggedFromPosition.x, draggedFromPosition.y)
				clone.isSelected = true
				clone.enterEditMode()
				activeArea = DrawItem.TouchHit(clone, DrawItem.TouchArea.CONTENT_AREA)
				synchronized(items) { items.add(0, clone) }
				addView(clone.underlayView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
				postInvalidate()
			}
		}
	}

	/**
	 * An unknown id removes nothing, but the empty check below still runs.
	 */
	fun removeItem(id: String) {
		synchronized(items) {
			val iterator = items.iterator()
			while (iterator.hasNext()) {
				val currentItem = iterator.next()
				if (currentItem.uniqueId == id) {
					// Release the item.
					items.remove(currentItem)
					removeView(currentItem.underlayView)

					// Notify the listener.
					activeArea = null
					// The selection is dropped whichever item was removed.
					listener.onSelectionCleared()

					// Hide the keyboard.
					val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
					imm?.hideSoftInputFromWindow(this.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)

					// Send the local make-visible broadcast.
					val intent = Intent("make_visible_action")
					// A local broadcast stays within the app process.
					val localBroadcastManager = LocalBroadcastManager.getInstance(context)
					localBroadcastManager.sendBroadcast(intent)
					// Leaving right after the removal keeps the iterator from being advanced over
					// a changed list.
					break
				}
			}

			// When the last item goes, onSelectionCleared is sent a second time, after
			// onItemsEmpty.
			if (items.isEmpty()) {
				listener.onItemsEmpty()
				listener.onSelectionCleared()
			}
		}
	}

	// Returns true if the touch was consumed.
	fun handleTouch(touchX: Float, touchY: Float): Boolean {
		// Find the item under the touch, checking the active item first.
		val touchArea = findTouchArea(touchX, touchY)

		// A first tap on an unselected item only selects it; taps on the already selected item
		// reach handleAreaTap.
		if (touchArea != null) {
			return if (!touchArea.item.isSelected) selectItem(touchArea)
			else handleAreaTap(touchArea)
		} else {
			// Touch outside all items — exit current editing state or deselect.
			return handleTouchOutside()
		}
	}

	fun moveSelected(dx: Float, dy: Float): Boolean {
		// Returns false without a selection or unless beginInteraction set MOVE, so the caller can
		// treat the gesture another way.
		val item = activeArea?.item ?: return false
		if (interactionMode != InteractionMode.MOVE) return false
		item.translateBy(dx, dy)
		return true
	}

	fun resizeSelected(deltaScale: Float): Boolean {
		// Same gate for RESIZE; deltaScale goes to applyScale unchanged.
		val item = activeArea?.item ?: return false
		if (interactionMode != InteractionMode.RESIZE) return false
		item.applyScale(deltaScale)
		return true
	}

	fun beginInteraction(touchX: Float, touchY: Float) {
		val area = findTouchArea(touchX, touchY)
		// A mode is set only when the touch lands on the selected item; another item or empty
		// space gives NONE.
		if (area != null && activeArea?.item?.isSameItem(area.item) == true) {
			activeArea?.let { activeArea ->
				interactionMode = when (area.touchArea) {
					DrawItem.TouchArea.DELETE_AREA -> InteractionMode.DELETE
					DrawItem.TouchArea.RESIZE_AREA -> {
						// The listener gets the touch point, this layout's size and the item's
						// rotation before any resize deltas arrive.
						listener.onResizeStarted(touchX, touchY, width, height, area.item.currentRotation)
						InteractionMode.RESIZE
					}
					DrawItem.TouchArea.CONTENT_AREA -> {
						InteractionMode.MOVE
					}
					DrawItem.TouchArea.CLONE_AREA -> {
						InteractionMode.CLONE
					}
					DrawItem.TouchArea.BOLD_TEXT_AREA -> {
						InteractionMode.BOLD_TEXT
					}
					DrawItem.TouchArea.ITALIC_TEXT_AREA -> {
						InteractionMode.ITALIC_TEXT
					}
					else -> {
						InteractionMode.NONE
					}
				}
			}
		} else {
			interactionMode = InteractionMode.NONE
		}
	}

	fun endInteraction(touchX: Float, touchY: Float) {
		// The coordinates are ignored; the mode always returns to NONE.
		interactionMode = InteractionMode.NONE
		listener.onInteractionEnded()
	}

	override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
		// Save touch position of all touch events, regardless of action.
		if (motionEvent != null) {
			lastTouchX = motionEvent.getX(0)
			lastTouchY = motionEvent.getY(0)
		}
		// Returning false leaves the event unconsumed.
		return false
	}

}
