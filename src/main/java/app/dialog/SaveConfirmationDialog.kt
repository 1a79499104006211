/*
 * Asks whether to save changes. Its save button closes the dialog and then notifies the
 * SaveListener set through setListener. Its cancel button only closes it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.daltevik.fastsign.R
import ui.binding.SaveConfirmationDialogBinding

class SaveConfirmationDialog : DialogFragment() {
    private var listener: SaveListener? = null
    private lateinit var binding: SaveConfirmationDialogBinding

    companion object {
         fun newInstance(): SaveConfirmationDialog {
            val pdf_name_dialog = SaveConfirmationDialog()
            pdf_name_dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
            val bundle = Bundle()
             pdf_name_dialog.arguments = bundle
            return pdf_name_dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SaveConfirmationDialogBinding.bind(view)
        val title = arguments?.getString("name")
        binding.dlgTitle.setText(R.string.save_changes_title)
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved, where a plain dismiss would throw. The listener is called only after that.
        binding.acceptBtn.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onSaveConfirmed()
        }
        // The button label is set in code, overriding any text the layout declares.
        binding.acceptBtn.setText( R.string.save_title )
        binding.cancelBtn.setOnClickListener {
            // Cancel closes the dialog without calling the listener.
            dismiss()
        }
    }

    interface SaveListener {
        fun onSaveConfirmed()
    }

    fun setListener(listener: SaveListener) {
        this.listener = listener
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.save_confirmation_dialog_layout, container)
    }
}
