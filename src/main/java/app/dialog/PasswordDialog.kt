/*
 * Collects a password and passes it to a PasswordListener registered through setListener. Accept
 * ignores an empty field. Otherwise it hides the keyboard, dismisses the dialog and only then
 * calls the listener. Cancel just dismisses, with no callback.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.daltevik.fastsign.R
import ui.binding.PasswordDialogBinding

class PasswordDialog : DialogFragment() {
    private var listener: PasswordListener? = null
    private lateinit var binding: PasswordDialogBinding

    companion object {
        fun newInstance(): PasswordDialog {
            val pdf_name_dialog = PasswordDialog()
            pdf_name_dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog)
            val bundle = Bundle()
            // The bundle is empty and nothing is read back from it.
            pdf_name_dialog.arguments = bundle
            return pdf_name_dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PasswordDialogBinding.bind(view)
        // This theme has a window title, so the heading is set on the dialog rather than on a view
        // in the layout.
        dialog?.setTitle(R.string.enter_password_title)

        binding.acceptButton.setOnClickListener {
            if (context != null) {
                val password_str = binding.editText.text.toString()
                if (!TextUtils.isEmpty(password_str)) {
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    // Dismissal is requested before the callback, so the dialog is already closing
                    // whatever the listener does.
                    dismiss()
                    listener?.onPasswordEntered(password_str)
                }
            }
        }

        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        // Focus is placed on the field so typing goes there at once.
        binding.editText.requestFocus()
    }

    interface PasswordListener {
        fun onPasswordEntered(password: String)
    }

    fun setListener(listener: PasswordListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.password_dialog_layout, container)
    }
}
