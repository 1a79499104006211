/*
 * Shows PDF page thumbnails in a two-column grid where each tap toggles a page, and on confirm
 * hands the checked items to a SelectionListener. Thumbnails come from an image cache, and a
 * missing one is rendered on a worker thread and then set on the main thread. The grid's adapter
 * is attached only after the recycler view's first layout, and it edits the same item list that
 * the dialog filters on confirm. setListener must be called before a button is pressed, or the
 * result reaches no one.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ThreadHelper
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pdf.processor.PdfProcessorHelper
import ui.binding.AddPdfSelectorDialogBinding
import ui.binding.SelectionPageDialogItemBinding
import java.io.File

class AddPDFPagesSelectorDialog(val pages: ArrayList<SelectorItem>) : DialogFragment() {
    
    companion object {
        /**
         * Makes one item per entry of deletedPages, with the loop index as the first argument
         * rather than the stored value, so [4, 9] gives items built with 0 and 1, all on docFile.
         */
        fun newInstance(deletedPages: ArrayList<Int>, docFile: File): AddPDFPagesSelectorDialog {
            val pages = ArrayList<SelectorItem>()
            for (i in deletedPages.indices) {
                pages.add(SelectorItem(i, docFile, true))
            }
            
            val dialog = AddPDFPagesSelectorDialog(pages)
            // The style must be set before the dialog is created to take effect; here it is a
            // light Material dialog with no action bar and a minimum width.
            dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
            
            return dialog
        }
    }
    
    private lateinit var binding: AddPdfSelectorDialogBinding
    /**
     * Null until setListener is called; while null, both buttons only dismiss the dialog.
     */
    private var listener: SelectionListener? = null
    
    class SelectionAdapter(
        private val context: Context, 
        private val items: ArrayList<SelectorItem>
    ) : RecyclerView.Adapter<SelectionAdapter.ViewHolder>() {
        
        interface OnItemClickListener {
            fun onItemClick(view: View, position: Int)
        }
        
        /**
         * Read when each ViewHolder is created, so holders made before setOnItemClickListener keep
         * a null listener and ignore taps.
         */
        private var itemClickListener: OnItemClickListener? = null
        
        class ViewHolder(itemView: View, private val listener: OnItemClickListener?) : 
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val binding: SelectionPageDialogItemBinding = SelectionPageDialogItemBinding.bind(itemView)
            
            init {
                // Only taps on the card are forwarded, with the holder's current adapter position.
                binding.cardView.setOnClickListener(this)
            }
            
            override fun onClick(view: View) {
                listener?.onItemClick(view, adapterPosition)
            }
        }
        
        /**
         * Runs on a worker thread and renders page item.index of item.filePath into the cache
         * under edit_pdf_default and item.uniqueId. It then posts to the main thread to show the
         * file, because views may only be changed there.
         */
        private fun loadThumbnailInBackground(context: Context, item: SelectorItem, holder: ViewHolder) {
            PdfProcessorHelper.renderPageToCache(
                context, 
                item.filePath, 
                item.index, 
                item.uniqueId, 
                "edit_pdf_default", 
                1.0f
            )
            
            CoroutineScope(Dispatchers.Main).launch {
                holder.binding.thumbnail.setImageURI(
                    Utils.prepareCorrectUri(
                        StorageUtils.getPDFCacheImagePath(context, "edit_pdf_default", item.uniqueId)
                    ),
                    context
                )
            }
        }
        
        private fun loadImage(context: Context, item: SelectorItem, holder: ViewHolder) {
            // A cached image skips rendering, so the first bind of a page renders it in the
            // background and later binds of the same uniqueId set it at once.
            if (!StorageUtils.validatePDFImageCacheExists(context, "edit_pdf_default", item.uniqueId)) {
                ThreadHelper.execute {
                    loadThumbnailInBackground(context, item, holder)
                }
            } else {
                val uri = StorageUtils.getPDFCacheImagePath(context, "edit_pdf_default", item.uniqueId)
                holder.binding.thumbnail.setImageURI(
                    Utils.prepareCorrectUri(uri),
                    context
                )
            }
        }
        
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            
            val context = holder.binding.thumbnail.context
            
            loadImage(context, item, holder)
            
            // Checked cards are fully opaque and unchecked ones are drawn at 55% alpha, with the
            // checkbox kept in step with isChecked.
            if (items[position].isChecked) {
                holder.binding.cardView.alpha = 1.0f
                holder.binding.checkBox.isChecked = true
            } else {
                holder.binding.cardView.alpha = 0.55f
                holder.binding.checkBox.isChecked = false
            }
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.selection_page_dialog_item_layout, parent, false)
            return ViewHolder(view, itemClickListener)
        }
        
        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.itemClickListener = listener
        }
        
        override fun getItemCount() = items.size
        
        /**
         * Flips the flag on the shared item and rebinds only that row, which redraws the alpha and
         * checkbox and reloads the thumbnail, now from the cache.
         */
        fun toggleSelection(position: Int) {
            items[position].isChecked = !items[position].isChecked
            notifyItemChanged(position)
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = AddPdfSelectorDialogBinding.bind(view)

        dialog?.setCancelable(true)
        // Back press cancels the dialog, but a tap outside it does not.
        dialog?.setCanceledOnTouchOutside(false)
        
        context?.let { context ->
            val size = Utils.getDisplaySize(context)
            // The progress area takes 60% of the screen height, so a 2000 px tall display gives
            // 1200 px.
            val height = (size.y * 0.6).toInt()
            binding.progressContainer.layoutParams.height = height
        }
        
        // If the fragment has no context when layout finishes, the grid gets a layout manager but
        // no adapter and stays empty.
        Utils.setOnGlobalLayoutFinishListener(binding.recyclerView, 
            object : Utils.Companion.LayoutFinishedListener {
                override fun onLayoutFinished() {
                    binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
                    context?.let {
                        val selectionAdapter = SelectionAdapter(it, pages)
                        binding.recyclerView.adapter = selectionAdapter
                        
                        selectionAdapter.setOnItemClickListener(object : SelectionAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                selectionAdapter.toggleSelection(position)
                            }
                        })
                        
                        selectionAdapter.notifyDataSetChanged()
                    }
                }
            })
        
        binding.acceptButton.setOnClickListener { v: View -> onConfirmClick(v) }
        binding.cancelButton.setOnClickListener { v: View -> onCancelClick(v) }
    }
    
    private fun onConfirmClick(v: View) {
        // Does nothing when the fragment is detached. Otherwise it dismisses first and then passes
        // a new ArrayList of the checked items, which holds the same item objects.
        context?.let {
            val pagesToAdd = pages.filter { item -> item.isChecked }
            dismiss()
            listener?.onConfirm(ArrayList(pagesToAdd))
        }
    }
    
    private fun onCancelClick(v: View) {
        dismiss()
        listener?.onCancel()
    }
    
    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }
    
    interface SelectionListener {
        fun onConfirm(selectedPages: ArrayList<SelectorItem>)
        fun onCancel()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.add_pdf_selector_dialog_layout, container)
    }
}
