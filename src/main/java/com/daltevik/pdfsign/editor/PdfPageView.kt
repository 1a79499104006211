/*
 * Shows one PDF page as a bitmap rendered at one and a half times the requested size, scaled to
 * fit the view over a white background.
 */
package com.daltevik.pdfsign.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class PdfPageView(context: Context) : AppCompatImageView(context) {

    private var bitmap: Bitmap? = null

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
        setBackgroundColor(Color.WHITE)
        layoutParams = android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * @return whether the page was rendered and shown
     */
    fun renderPage(page: PdfRenderer.Page, width: Int, height: Int): Boolean {
        // 800 by 1200, for example, gives a 1200 by 1800 ARGB_8888 bitmap of about 8.6 MB;
        // fractions are truncated, so 801 gives 1201. Any exception, such as createBitmap
        // rejecting a zero size, returns false.
        val renderWidth = (width * 1.5).toInt()
        val renderHeight = (height * 1.5f).toInt()
        try {
            bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888)
            // With no clip and no transform the page content is scaled to fill the whole bitmap.
            page.render(bitmap!!, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            setImageBitmap(bitmap)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // The page is closed here, rendered or not, so the caller must not render it again.
            page.close()
        }
    }

}
