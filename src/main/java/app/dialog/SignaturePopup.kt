/*
 * Shows a popup under an anchor view that lists saved signature images, plus a button that opens
 * the drawing activity. Each call to show inflates a new layout, reloads the file list into files
 * and replaces popupWindow. Tapping a signature dismisses the popup and passes that file's
 * absolute path to the listener, using the view's tag as its index into files.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.SignatureDrawActivity
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import androidx.core.content.ContextCompat
import documentdetails.EditPageFragment
import ui.binding.SignatureSelectionItemBinding
import ui.binding.SignatureSelectionPopupBinding
import java.io.File

class SignaturePopup(private val listener: OnSignatureSelectedListener?) : View.OnClickListener {
    
    interface OnSignatureSelectedListener {
        fun onSignatureSelected(path: String)
    }
    
    private lateinit var binding: SignatureSelectionPopupBinding
    private var popupWindow: PopupWindow? = null
    /**
     * Index-aligned with the item views' tags, and cleared and refilled on each show.
     */
    private val files = ArrayList<File>()
    
    /**
     * Closes the popup, then starts the drawing screen with no animation;
     * overridePendingTransition(0, 0) also removes the window transition.
     */
    private fun startSignatureDrawActivity(context: Activity, view: View) {
        popupWindow?.dismiss()
        val intent = Intent(context, SignatureDrawActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The result arrives in the activity's onActivityResult under this request code.
        context.startActivityForResult(intent, EditPageFragment.SIGNATURE_REQUEST_CODE)
        context.overridePendingTransition(0, 0)
    }
    
    /**
     * A no-op if the popup was never shown or is already hidden.
     */
    fun dismissPopup() {
        popupWindow?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
            }
        }
    }
    
    fun show(context: Activity, anchorView: View) {
        val view = LayoutInflater.from(context).inflate(R.layout.signature_selection_popup_layout, null, false)
        binding = SignatureSelectionPopupBinding.bind(view)
        
        binding.signButton.setOnClickListener {
            startSignatureDrawActivity(context, it)
        }
        
        val filesList = StorageUtils.getSignaturesFilesList(context)
        files.clear()
        files.addAll(filesList)
        
        if (filesList.isNotEmpty()) {
            var i = 0
            for (file in filesList) {
                val v = LayoutInflater.from(context).inflate(R.layout.signature_selection_item, null, false)
                val itemBinding = SignatureSelectionItemBinding.bind(v)
                itemBinding.imageView.setImageURI(Utils.prepareCorrectUri(file), context)
                binding.viewContainer.addView(v)
                v.setOnClickListener(this)
                // Tag i is the file's position in files, so the third item maps back to files[2]
                // in onClick.
                v.tag = i
                i++
            }
        }
        
        // The last argument makes the window focusable, so it takes input ahead of the activity.
        popupWindow = PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.drawable.dialog_holo_light_frame))
        // Shifted left of the anchor by 100 dp, converted to pixels.
        popupWindow?.showAsDropDown(anchorView, -Utils.dpToPx(context, 100.0f), 0, Gravity.CENTER)
    }
    
    override fun onClick(v: View?) {
        // Reached only from signature item views, because the sign button has its own handler.
        v?.let {
            dismissPopup()
            listener?.let { l ->
                val path = files[it.tag as Int].absolutePath
                l.onSignatureSelected(path)
            }
        }
    }
}
