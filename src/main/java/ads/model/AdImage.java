package ads.model;

/**
 * An image of a native ad, as NativeAd hands out its icon and images.
 */
@Deprecated
public abstract class AdImage {
}
