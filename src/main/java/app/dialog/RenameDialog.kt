/*
 * Renames an existing PDF. newInstance stores its path and file name in the arguments, and
 * onViewCreated reads them back and prefills the field with the path's base name. Accept with
 * non-empty text calls StorageUtils.renameExistingPDF with the stored path, stored name and new
 * text. It then passes that call's result and the new text to the RenameListener. Accept does not
 * dismiss the dialog; cancel does.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import ui.binding.RenameDialogBinding
import java.io.File

class RenameDialog : DialogFragment() {
    private var listener: RenameListener? = null
    private var path: String? = ""
    private var name: String? = ""
    private lateinit var binding: RenameDialogBinding

    companion object {
        fun newInstance(path: String, fileName: String): RenameDialog {
            val pdf_name_dialog = RenameDialog()
            pdf_name_dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog)
            val bundle = Bundle()
            bundle.putString("path", path)
            bundle.putString("name", fileName)
            pdf_name_dialog.arguments = bundle
            return pdf_name_dialog
        }
    }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         super.onViewCreated(view, savedInstanceState)
         binding = RenameDialogBinding.bind(view)
         // Both values are read from the arguments each time the view is built, so they survive
         // recreation of the fragment.
         path = arguments?.getString("path")
         name = arguments?.getString("name")
        dialog?.setTitle(R.string.change_name_title)
        binding.acceptBtn.setOnClickListener {
            if (context != null && binding.editText.text.length > 0) {
                val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                val new_name = binding.editText.text.toString()
                if (new_name.isNotEmpty()) {
                    // The name passed in is the stored field, because the local declared here is
                    // not in scope within its own initializer.
                    val name = StorageUtils.renameExistingPDF(requireContext(), path.toString(), name.toString(), new_name)
                    // The listener's first argument is whatever renameExistingPDF returned, not
                    // the stored path.
                    listener?.onRenamed(name, new_name)
                }
            }
        }

        binding.cancelBtn.setOnClickListener {
            dismiss()
        }
        binding.editText.requestFocus()
         val currPdf =File(path!!)
         // Only the base name is shown, so a path ending in report.pdf prefills report.
         binding.editText.setText(currPdf.nameWithoutExtension)
    }
    interface RenameListener {
        fun onRenamed( path : String?, name: String)
    }

    fun setListener(listener: RenameListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.rename_dialog_layout, container)
    }
}
