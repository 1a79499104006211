/*
 * Builds and shows a yes/no alert that asks whether to discard changes, and reports only a confirm
 * back to the caller through DiscardListener. Both buttons dismiss the dialog. The positive button
 * then calls onDiscard, while the negative one only closes it.
 */
package app.preview

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.daltevik.fastsign.R

/**
 * Discard dialog
 */
class DiscardDialog {
    interface DiscardListener {
        fun onDiscard()
    }

    companion object DiscardDialogFactory {
        // called when user presses confirm button
        private fun onConfirmClicked(
                listener: DiscardListener,
                di: DialogInterface,
                i: Int
        ) {
            // The dialog is dismissed first, so onDiscard runs after the dialog has already been
            // told to close.
            di.dismiss()
            listener.onDiscard()
        }

        // called when user presses cancel button
        private fun onCancelClicked(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        fun showDiscardPrompt(context: Context, listener: DiscardListener) {
            val dialogBuilder = AlertDialog.Builder(context)
                    .setTitle(R.string.discard_changes_title)
                    .setPositiveButton(R.string.yes_title) { di, i ->
                        onConfirmClicked(listener, di, i)
                    }
                    .setNegativeButton(R.string.no_title) { di, i ->
                        onCancelClicked(di, i)
                    }
            dialogBuilder.show()
        }
    }
}
