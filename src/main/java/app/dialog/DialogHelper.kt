package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.daltevik.fastsign.R

/**
 * Class used to show dialogs in the app
 */
class DialogHelper {
    
    companion object {
        
        /**
         * Shows a dialog asking the user to confirm discarding the changes
         *
         * @param context The context used to create the dialog
         * @param listener The listener to handle the positive button click
         */
        fun showDiscardChangesDialog(context: Context, listener: DialogInterface.OnClickListener) {
            // Nothing is returned, so callers get no handle on this dialog.
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.discard_changes_title)
                .setPositiveButton(R.string.yes_title) { dialog, which -> onPositiveClick(listener, dialog, which) }
                .setNegativeButton(R.string.no_title) { dialog, which -> onNegativeClick(dialog, which) }
                .show()
        }
        
        private fun onPositiveClick(listener: DialogInterface.OnClickListener, dialog: DialogInterface, which: Int) {
            // The listener runs before dismiss, so it sees the dialog still open.
            listener.onClick(dialog, which)
            dialog.dismiss()
        }
        
        /**
         * which is unused; the No button only closes the dialog.
         */
        private fun onNegativeClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
