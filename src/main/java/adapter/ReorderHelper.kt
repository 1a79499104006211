package adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag reordering of the page grid: a long press picks a page up and it can be dropped at any
 * position. The listener hears every drag state change (haptic feedback on pick up, refresh when
 * idle again) and a drop that moved the page. Attach with touchHelper.attachToRecyclerView; the
 * grid's adapter must be an EditPagesAdapter.
 */
class ReorderHelper(private val listener: ReorderListener) : ItemTouchHelper.Callback() {

    val touchHelper: ItemTouchHelper = ItemTouchHelper(this)

    /** Set when the page being dragged changed place, so a drop in place is not reported. */
    private var moved = false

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
        listener.onActionStateChanged(actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (moved) {
            moved = false
            listener.onDrop()
        }
    }
}
