package adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag reordering of the page grid: a long press picks a page up and it can be dropped at any
 * position. The listener hears every drag state change (haptic feedback on pick up, refresh when
 * idle again) and a drop that moved the page. A page picked up and let go in place was only long
 * pressed: that is reported to the adapter's item listener as its long click, once the page is
 * back in place. Attach with touchHelper.attachToRecyclerView; the grid's adapter must be an
 * EditPagesAdapter.
 */
class ReorderHelper(private val listener: ReorderListener) : ItemTouchHelper.Callback() {

    val touchHelper: ItemTouchHelper = ItemTouchHelper(this)

    /** Set when the page being dragged changed place, so a drop in place is not reported. */
    private var moved = false

    /** Adapter position of the page picked up, while it is held. */
    private var pickedPosition = RecyclerView.NO_POSITION

    interface ReorderListener {
        fun onDrop()
        fun onActionStateChanged(actionState: Int)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A grid: pages move in all four directions. Swiping is off.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as? EditPagesAdapter ?: return false
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false
        }
        adapter.moveItem(from, to)
        moved = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // no swipe directions are enabled
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            pickedPosition = viewHolder.adapterPosition
        }
        listener.onActionStateChanged(actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val picked = pickedPosition
        pickedPosition = RecyclerView.NO_POSITION
        if (moved) {
            moved = false
            listener.onDrop()
        } else if (picked != RecyclerView.NO_POSITION) {
            // This may run inside a layout pass of the grid, which the listener must not change.
            val view = viewHolder.itemView
            recyclerView.post { (recyclerView.adapter as? EditPagesAdapter)?.onItemLongPressed(view, picked) }
        }
    }
}
