package app.image

import android.content.Context
import com.google.android.gms.ads.AdSize

/**
 * Size of an anchored banner that spans the screen width.
 */
object AdSizeHelper {
    /**
     * The adaptive banner size for the current orientation at the full display width, or null when
     * the width is not known yet.
     */
    fun getAdSize(context: Context): AdSize? {
        val metrics = context.resources.displayMetrics
        if (metrics.density <= 0f) return null
        val adWidthDp = (metrics.widthPixels / metrics.density).toInt()
        if (adWidthDp <= 0) return null
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthDp)
    }
}
