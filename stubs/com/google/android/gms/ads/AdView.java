// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdView): a blank banner
// area. There is no ad server, so nothing is ever drawn in it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSize(AdSize adSize) {
        // The SDK throws IllegalStateException when the size is set a second time; this stub
        // replaces it.
        this.adSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Accepts the request; with no ad server behind it the banner area stays blank. */
    public void loadAd(AdRequest adRequest) {
        invalidate();
    }

    /** Takes the size of its AdSize, like a banner slot; without one it is empty. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = adSize.getWidthInPixels(getContext()) + getPaddingLeft() + getPaddingRight();
        int height = adSize.getHeightInPixels(getContext()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
