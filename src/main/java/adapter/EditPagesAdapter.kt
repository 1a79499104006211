package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ThreadHelper
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import data_obj.EditItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pdf.processor.PdfProcessorHelper
import ui.binding.ScanPageItemBinding

/**
 * Grid of the pages of the create/edit screen. items is the list the activity edits, so after a
 * change the activity calls refresh(). Scanned pages show their own image file; PDF pages are
 * rendered once into the page image cache, under "edit_pdf_default" plus the item's hash and page
 * index, which the activity clears when it closes.
 */
class EditPagesAdapter(
    private val context: Context,
    private val items: ArrayList<EditItem>
) : RecyclerView.Adapter<EditPagesAdapter.PageViewHolder>() {

    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Path of the image showing the page at position, for the zoomed preview.
     */
    fun getItem(context: Context, position: Int): String {
        val item = items[position]
        if (!item.cacheThumbnail) {
            return item.file.absolutePath
        }
        return StorageUtils.getPDFCacheImagePath(context, CACHE_NAME, cacheId(item))
    }

    /**
     * Drops the cached page images of the PDF named hash; pages still in the grid render again
     * when they are bound. Scans (empty hash) have no cached image.
     */
    fun deleteCachedImage(context: Context, hash: String) {
        if (hash.isEmpty()) {
            return
        }
        StorageUtils.removeAllPDfImagesCache(context, "${CACHE_NAME}_$hash")
    }

    /**
     * Moves a page for the reorder helper; the page numbers are redrawn by refresh() when the drag
     * ends.
     */
    fun moveItem(from: Int, to: Int) {
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
    }

    /** A page held and let go in place (see ReorderHelper), reported as the item's long click. */
    fun onItemLongPressed(view: View, position: Int) {
        itemClickListener?.onItemLongClick(view, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.scan_page_item_layout, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        // One-based number in grid order.
        holder.binding.pageNumView.text = (position + 1).toString()
        if (!item.cacheThumbnail) {
            holder.binding.thumbnail.setImageURI(Utils.prepareCorrectUri(item.file.absolutePath), context)
        } else {
            loadCachedPage(holder, item)
        }
    }

    private fun loadCachedPage(holder: PageViewHolder, item: EditItem) {
        val id = cacheId(item)
        if (StorageUtils.validatePDFImageCacheExists(context, CACHE_NAME, id)) {
            holder.binding.thumbnail.setImageURI(
                Utils.prepareCorrectUri(StorageUtils.getPDFCacheImagePath(context, CACHE_NAME, id)), context
            )
        } else {
            // A recycled holder is cleared so it does not show its previous page meanwhile.
            holder.binding.thumbnail.setImageURI("", context)
            ThreadHelper.execute {
                PdfProcessorHelper.renderPageToCache(context, item.file, item.index, id, CACHE_NAME, 1.0f)
                val uri = Utils.prepareCorrectUri(StorageUtils.getPDFCacheImagePath(context, CACHE_NAME, id))
                CoroutineScope(Dispatchers.Main).launch {
                    // The holder may have been bound to another page while this one rendered.
                    if (holder.item === item) {
                        holder.binding.thumbnail.setImageURI(uri, context)
                    }
                }
            }
        }
    }

    private fun cacheId(item: EditItem): String {
        return "${item.hash}_${item.index}"
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnLongClickListener {

        val binding: ScanPageItemBinding = ScanPageItemBinding.bind(itemView)
        var item: EditItem? = null

        init {
            binding.cardPage.setOnClickListener(this)
            binding.cardPage.setOnLongClickListener(this)
            // Pages are removed by a long press or from the zoomed preview, not from the grid item.
            binding.removeScanButton.visibility = View.GONE
        }

        override fun onClick(view: View?) {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClick(view, adapterPosition)
            }
        }

        override fun onLongClick(view: View?): Boolean {
            // The grid's ReorderHelper picks the page up on the same long press and reports it as
            // a long click only when the page is let go in place, not dragged. The press is
            // consumed here so that onClick does not also fire when the finger is lifted.
            return true
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onItemLongClick(view: View?, position: Int)
    }

    companion object {
        /** Cache name shared with the page selection dialog; the activity clears it on leaving. */
        private const val CACHE_NAME = "edit_pdf_default"
    }
}
