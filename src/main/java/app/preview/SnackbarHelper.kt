/*
 * Shows a short Snackbar with the given string resource on the view, with its background tinted in
 * the red action colour from resources.
 */
package app.preview

import android.view.View
import androidx.core.content.ContextCompat
import com.daltevik.fastsign.R
import com.google.android.material.snackbar.Snackbar

/**
 * shows snackbar
 */
class SnackbarHelper {
    companion object SnackbarFactory {
        fun showSnackbar(view: View, text: Int) {
            val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
            snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.red_action_btn_color))
            snackbar.show()
        }
    }
}
