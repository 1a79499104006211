package documentdetails

import android.view.View
import androidx.fragment.app.Fragment
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.SignApplication
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Base of the screens that carry the second banner and may hold work that leaving would lose.
 * MainActivity asks hasUnsavedChanges on back and shows the discard dialog when it is true.
 */
abstract class AdFragment : Fragment() {

    /**
     * True while the screen holds changes that going back would drop.
     */
    open fun hasUnsavedChanges(): Boolean = false

    /**
     * Loads the banner into adView when the app's ad config shows the second banner; otherwise
     * the banner area is hidden.
     */
    protected fun loadBanner(adView: AdView) {
        // A detached fragment, or an application of another class, hides the banner.
        val app = activity?.application as? SignApplication
        if (app == null || !app.adConfig.banner2Show) {
            adView.visibility = View.GONE
            return
        }
        adView.visibility = View.VISIBLE
        // Size and unit id may already be set in the layout. An AdView accepts each only once, and
        // setting either again throws.
        if (adView.adSize == null) {
            adView.setAdSize(AdSize.BANNER)
        }
        if (adView.adUnitId.isNullOrEmpty()) {
            adView.adUnitId = getString(R.string.banner_2)
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}
