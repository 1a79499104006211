/*
 * Abstract contract for a native ad's assets: text fields, images, rating, price, video controller
 * and extras, all supplied by subclasses. OnAdLoadedListener hands over the loaded ad.
 */
package ads.model;

import com.google.android.gms.ads.VideoController;

import java.util.List;

@Deprecated
public abstract class NativeAd {

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract AdImage getIcon();

    public abstract List<AdImage> getImages();

    public abstract String getStore();

    /**
     * Boxed Double, so an implementation can return null rather than a number.
     */
    public abstract Double getStarRating();

    public abstract String getPrice();

    @Deprecated
    public abstract VideoController getVideoController();

    public abstract Object getExtras();

    @Deprecated
    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);
    }
}
