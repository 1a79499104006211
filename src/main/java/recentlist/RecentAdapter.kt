/*
 * Shows documents in a RecyclerView with a thumbnail, name, date and size, and manages a
 * multi-select mode. Each Document's isSelected flag holds the selection. toggleSelection starts
 * or updates the mode and reports counts to the SelectionListener, and exitSelectionMode clears
 * the flags and reports that the mode has ended. View holders pass taps and long presses to the
 * ItemClickListener with their adapter position, and the caller decides whether that toggles the
 * selection. The click listener must be set before holders are created, because each holder keeps
 * the listener it was built with.
 */
package recentlist

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltevik.fastsign.R
import model.Document
import pdf.processor.PdfProcessorHelper
import ui.binding.RecentItemBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecentAdapter(
    private val context: Context,
    private val actionListener: SelectionListener
) : RecyclerView.Adapter<RecentAdapter.RecentViewHolder>() {

    /**
     * Holds its own list: setItems copies the references in, so later changes to the caller's list
     * do not show here, but isSelected flags set here are seen on the same Document objects
     * elsewhere.
     */
    private val items: ArrayList<Document> = ArrayList()
    /**
     * Formats dates as two-digit day, month and year joined by dots.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yy", Locale.US)
    private var itemClickListener: ItemClickListener? = null
    private var selectionMode: Boolean = false

    val selectedItems: ArrayList<Document>
        get() {
            val results = ArrayList<Document>()
            items.forEach { item ->
                if (item.isSelected) {
                    results.add(item)
                }
            }
            return results
        }

    val selectedPositions: ArrayList<Int>
        get() {
            val results = ArrayList<Int>()
            var i = 0
            items.forEach { item ->
                if (item.isSelected) {
                    // Indices follow list order; with items 0 and 2 of three selected, the result
                    // is [0, 2].
                    results.add(i)
                }
                i++
            }
            return results
        }

    private fun countSelected(): Int {
        var count = 0
        items.forEach { item ->
            if (item.isSelected) {
                count++
            }
        }
        return count
    }

    private fun deselectAll() {
        items.forEach { item ->
            item.isSelected = false
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun exitSelectionMode() {
        deselectAll()
        notifyDataSetChanged()
        selectionMode = false
        actionListener.onSelectionCleared()
    }

    val isSelectionMode: Boolean
        get() = selectionMode

    val isListEmpty: Boolean
        get() = items.isEmpty()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<Document>?) {
        this.items.clear()
        items?.let {
            this.items.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun updateItem(item: Document, pos: Int) {
        items[pos] = item
        notifyItemChanged(pos)
    }

    fun getItem(pos: Int): Document {
        return items[pos]
    }

    fun refreshItem(pos: Int) {
        notifyItemChanged(pos)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun toggleSelection(pos: Int) {
        if (selectionMode) {
            val item = items[pos]
            item.isSelected = !item.isSelected
            val selectedCount: Int = countSelected()
            if (selectedCount == 0) {
                exitSelectionMode()
            } else {
                actionListener.onSelectionCountChanged(selectedCount)
                if (selectedCount > 1) {
                    actionListener.onMultipleItemsSelected()
                } else {
                    actionListener.onSingleItemSelected()
                }
            }
        } else {
            items[pos].isSelected = true
            selectionMode = true
            actionListener.onSelectionCountChanged(1)
            actionListener.onSingleItemSelected()
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val itemLayout: View = inflater.inflate(R.layout.recent_item_layout, parent, false)
        return RecentViewHolder(itemLayout, itemClickListener)
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val doc: Document = items[position]
        // The thumbnail is the document's first page, loaded by file name on each bind.
        PdfProcessorHelper.loadPdfPageImageToView(holder.binding.thumbnail.context, holder.binding.thumbnail, doc.fileName, 0)
        holder.binding.nameText.text = doc.fileName
        holder.binding.dateText.text = "${dateFormat.format(Date(doc.date))}  ${doc.size}"

        // Both branches set every view because holders are reused; skipping one would leave a
        // recycled row showing an earlier row's state. INVISIBLE keeps the space, so rows do not
        // shift.
        if (doc.isSelected) {
            holder.binding.selectionLayout.visibility = View.VISIBLE
            holder.binding.selectionCheckbox.isChecked = true
        } else {
            holder.binding.selectionLayout.visibility = View.INVISIBLE
            holder.binding.selectionCheckbox.isChecked = false
        }

        if (selectionMode) {
            holder.binding.selectionCheckbox.visibility = View.VISIBLE
        } else {
            holder.binding.selectionCheckbox.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    class RecentViewHolder(
        itemView: View,
        private val listener: ItemClickListener?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

        val binding: RecentItemBinding

        init {
            binding = RecentItemBinding.bind(itemView)
            binding.clickLayout.setOnClickListener(this)
            binding.clickLayout.setOnLongClickListener(this)
        }

        override fun onClick(view: View?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the item is being removed, so
            // listeners that index into the list must check for it.
            listener?.onItemClick(view, adapterPosition)
        }

        override fun onLongClick(view: View?): Boolean {
            listener?.onItemLongClick(view, adapterPosition)
            // Returning true consumes the long press, so no click follows it.
            return true
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onItemLongClick(view: View?, position: Int)
    }

    interface SelectionListener {
        fun onSingleItemSelected()
        /**
         * Called before onSingleItemSelected or onMultipleItemsSelected each time the selection
         * stays non-empty.
         */
        fun onSelectionCountChanged(numOfItems: Int)
        fun onMultipleItemsSelected()
        fun onSelectionCleared()
    }
}
