/*
 * A FrameLayout that records an image scale type and media content through its setters. The class
 * only stores these in fields and does no drawing of its own.
 */
package ads.model;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

@Deprecated
public class NativeMediaView extends FrameLayout {

    private ImageView.ScaleType imageScaleType;
    private MediaContent mediaContent;

    public NativeMediaView(Context context) {
        super(context);
    }

    public void setImageScaleType (ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
    }

    public void setMediaContent (MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
