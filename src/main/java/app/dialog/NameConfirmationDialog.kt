/*
 * Asks for a name for a new PDF and prefills the field with "FS_" plus the current time, formatted
 * by StorageUtils. The first tap on the field selects the whole suggestion, so typing replaces it;
 * later taps move the cursor normally. Accept with non-empty text hides the keyboard and hands the
 * name to the NameListener set through setListener. Only cancel dismisses the dialog.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.StorageUtils
import ui.binding.NameConfirmationBinding
import java.util.Date

class NameConfirmationDialog : DialogFragment() {
    private var listener: NameListener? = null
    private lateinit var binding: NameConfirmationBinding
    private var selectionApplied = false

   companion object{
        fun newInstance(): NameConfirmationDialog {
            val pdf_name_dialog = NameConfirmationDialog()
            // The NoActionBar theme shows no window title, so the layout's own dlgTitle view
            // carries the heading.
            pdf_name_dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
            return pdf_name_dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = NameConfirmationBinding.bind(view)
        binding.dlgTitle.setText(R.string.create_new_pdf_title)
        binding.acceptBtn.setOnClickListener {
            // A tap on accept with an empty field does nothing, so the listener never receives an
            // empty name.
            if (context != null && binding.editText.text.isNotEmpty()) {
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    listener?.onNameConfirmed(binding.editText.text.toString())
            }
        }
        binding.cancelBtn.setOnClickListener {
            dismiss()
        }
        // Focus goes to the field first, so the prefilled suggestion can be edited straight away.
        binding.editText.requestFocus()
        binding.editText.setTextColor(Color.BLACK)
        binding.editText.setText("FS_" + StorageUtils.current_time_format.format(Date(System.currentTimeMillis())))
        // Select the whole suggested name on the first tap only
        binding.editText.setOnClickListener{
            if (!selectionApplied){
                // The flag is a plain field, not saved state, so a recreated dialog selects
                // everything on its first tap again.
                selectionApplied=true
                binding.editText.setSelection(0, binding.editText.getText().length)
            }
        }
    }
    interface NameListener {
        fun onNameConfirmed(name: String)
    }

    fun setListener(listener: NameListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.name_confirmation_dialog_layout, container)
    }
}
