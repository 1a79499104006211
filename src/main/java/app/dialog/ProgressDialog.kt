/*
 * Wraps a non-cancelable AlertDialog built from a custom layout. showProgress sets the message and
 * shows it at a fixed size, and dismissProgress closes it.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.util.Utils
import ui.binding.CustomProgressDialogBinding

class ProgressDialog(private val context: Context) {
    private val binding: CustomProgressDialogBinding
    private val dialog: AlertDialog

    init {
        val builder = AlertDialog.Builder(context)
        val dialogView: View
        dialogView = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog_layout, null)
        binding = CustomProgressDialogBinding.bind(dialogView)
        builder.setView(dialogView)
        // Back press and outside taps cannot close it; only dismissProgress does.
        builder.setCancelable(false)
        dialog = builder.create()
    }

    fun dismissProgress() {
        dialog.dismiss()
    }

    fun showProgress(text: Int) {
        binding.progressText.setText(text)
        dialog.show()
        val mPoint = Utils.getDisplaySize(context)
        // Width is 60% of the display width, so 1080 px gives 648, and height is 150 dp converted
        // to pixels. The size is applied after show() so it acts on the displayed window.
        dialog.window?.setLayout((mPoint.x * 0.6f).toInt(), Utils.dpToPx(context, 150).toInt())
    }

}
