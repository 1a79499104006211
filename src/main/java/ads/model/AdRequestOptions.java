/*
 * Holds one fixed set of ad request settings. Callers set values on AdRequestOptionsBuilder
 * through chained setters, then build() passes the builder to the package-private constructor. The
 * constructor copies every builder field into final fields, which plain getters read back. Values
 * left unset keep the builder's defaults, and a builder can be changed and built again without
 * touching options already built.
 */
package ads.model;

import com.google.android.gms.ads.VideoOptions;

@Deprecated
public final class AdRequestOptions {

    private final int mediaAspectRatio;

    private final int placement;

    private final VideoOptions videoOptions;
    private final boolean multipleImages;
    private final boolean returnUrls;
    private final int maxImages;
    private final boolean customMuteControl;

    /**
     * Package-private, so outside this package the builder is the only way to get an instance.
     * VideoOptions is assigned by reference, so the builder and the options point at the same
     * object.
     */
    AdRequestOptions(AdRequestOptionsBuilder builder) {
        this.returnUrls = builder.returnUrls;
        this.placement = builder.placement;
        this.maxImages = builder.maxImages;
        this.multipleImages = builder.multipleImages;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.videoOptions = builder.videoOptions;
        this.customMuteControl = builder.customMuteControl;
    }

    public int getMediaAspectRatio() {
        return this.mediaAspectRatio;
    }

    @Deprecated
    public int getPlacement() {
        return this.placement;
    }

    public int getMaxImages() {
        return this.maxImages;
    }

    public VideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    public boolean getMultipleImages() {
        return this.multipleImages;
    }

    public boolean getReturnUrls() {
        return this.returnUrls;
    }

    public final boolean getCustomMuteControl() {
        return this.customMuteControl;
    }

    public static final class AdRequestOptionsBuilder {

        /**
         * Stays null unless setVideoOptions is called, and build() passes that null through
         * unchanged.
         */
        private VideoOptions videoOptions;

        private boolean returnUrls = false;
        private boolean multipleImages = false;
        private boolean customMuteControl  = false;
        /**
         * Defaults that hold when a setter is never called: placement -1, maxImages 0,
         * mediaAspectRatio 1 and all three flags false.
         */
        private int placement = -1;
        private int maxImages = 0;
        private int mediaAspectRatio  = 1;

        public AdRequestOptionsBuilder() {
        }

        /**
         * Each call makes a new options object from the builder's current values, so building,
         * calling a setter and building again yields two different snapshots.
         */
        public AdRequestOptions build() {
            return new AdRequestOptions(this);
        }

        /**
         * No range check is made: any int is stored and later returned as is by
         * getMediaAspectRatio. Returning this lets setters be chained.
         */
        public AdRequestOptionsBuilder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        @Deprecated
        public AdRequestOptionsBuilder setPlacement(int placement) {
            this.placement = placement;
            return this;
        }

        public AdRequestOptionsBuilder setMaxImages(int maxImages) {
            this.maxImages = maxImages;
            return this;
        }

        public AdRequestOptionsBuilder setCustomMuteControl(boolean customMuteControl) {
            this.customMuteControl = customMuteControl;
            return this;
        }

        public AdRequestOptionsBuilder setMultipleImages(boolean multipleImages) {
            this.multipleImages = multipleImages;
            return this;
        }

        public AdRequestOptionsBuilder setReturnUrls(boolean returnUrls) {
            this.returnUrls = returnUrls;
            return this;
        }

        public AdRequestOptionsBuilder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }
    }
}
