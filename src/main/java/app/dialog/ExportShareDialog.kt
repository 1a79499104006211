/*
 * Shows a password entry dialog whose title and accept button read export or share, chosen by the
 * flag that newInstance stores in the arguments. onViewCreated reads that flag back, sets the
 * labels, wires both buttons and hides the keyboard. A caller receives the typed text only through
 * a ConfirmListener registered with setListener. The accept button forwards the text but does not
 * close the dialog; only cancel dismisses it.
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
import ui.binding.PasswordDialogBinding

class ExportShareDialog : DialogFragment() {
    private var listener: ConfirmListener? = null
    private var isExport = false
    private lateinit var binding: PasswordDialogBinding

    companion object {
        /**
         * The flag travels in the arguments bundle rather than a field, so it is still there when
         * the system recreates the fragment.
         */
        fun newInstance(isExport: Boolean): ExportShareDialog {
            val pdf_name_dialog = ExportShareDialog()
            pdf_name_dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog)
            val bundle = Bundle()
            bundle.putBoolean("export", isExport)
            pdf_name_dialog.arguments = bundle
            return pdf_name_dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PasswordDialogBinding.bind(view)
        // The default of false, which is the share mode, applies when the key is absent.
        isExport = arguments?.getBoolean("export", false)!!
        if (isExport)
            dialog?.setTitle(R.string.item_menu_export)
        else
            dialog?.setTitle(R.string.item_menu_share)

        // The text is forwarded whether or not it is empty, and unlike cancel this handler leaves
        // the dialog showing.
        binding.acceptButton.setOnClickListener {
            if (context != null) {
                val password_str = binding.editText.text.toString()
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    listener?.onConfirmed(password_str)
            }
        }

        binding.acceptButton.setText(  if (isExport) R.string.item_menu_export else R.string.item_menu_share )

        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        // Hides any soft keyboard that is still showing when the view is set up.
        if (context != null) {
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }


    }

    interface ConfirmListener {
        fun onConfirmed(password: String)
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The dialog already exists when the view is created, so its window can be told to resize
        // around the soft keyboard and keep the buttons in view.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.password_dialog_layout, container)
    }
}
