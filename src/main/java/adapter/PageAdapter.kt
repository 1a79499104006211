package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltevik.fastsign.R
import model.PageItem
import pdf.processor.PdfProcessorHelper
import ui.binding.PageItemLayoutBinding

/**
 * Adapter for the details screen's page grid. Each cell shows the rendered image of one page and
 * its number counted from 1; a tap goes to the listener with the page's position.
 */
class PageAdapter(
    private val context: Context,
    private val items: ArrayList<PageItem>
) : RecyclerView.Adapter<PageAdapter.PageViewHolder>() {

    private var pageClickListener: OnPageClickListener? = null

    fun setOnPageClickListener(listener: OnPageClickListener) {
        pageClickListener = listener
    }

    /**
     * Redraws one page after its cached image was dropped (whoever drops it also evicts it from
     * the image library), so the rebind renders and shows the page again.
     */
    fun refreshItem(pos: Int) {
        notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val itemLayout: View =
            LayoutInflater.from(context).inflate(R.layout.page_item_layout, parent, false)
        return PageViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val item: PageItem = items[position]
        PdfProcessorHelper.loadPdfPageImageToView(
            holder.binding.thumbnail.context, holder.binding.thumbnail, item.fileName, item.pageNum
        )
        holder.binding.pageNumber.text = (item.pageNum + 1).toString()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val binding: PageItemLayoutBinding = PageItemLayoutBinding.bind(itemView)

        init {
            itemView.setOnClickListener(this)
        }

        // The listener is read at tap time, so it may be set after the rows were created.
        override fun onClick(view: View?) {
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                pageClickListener?.onPageClick(view, pos)
            }
        }
    }

    interface OnPageClickListener {
        fun onPageClick(v: View?, position: Int)
    }
}
