/*
 * A FrameLayout subclass whose constructor passes a null Context to the superclass. Each
 * overridden child, touch and visibility method ends in throw null, which throws
 * NullPointerException, so any call to them fails instead of acting.
 */
package ads.model;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@Deprecated
public final class DisabledFrameLayout extends FrameLayout {

    protected DisabledFrameLayout() {
        super(null);
    }

    @Override
    public final void addView(View child,  int index, ViewGroup.LayoutParams params) {
        throw null;
    }

    @Override
    public final void bringChildToFront(View child) {
        throw null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        throw null;
    }

    @Override
    public final void onVisibilityChanged(View view,  int visibility) {
        throw null;
    }

    @Override
    public final void removeAllViews() {
        throw null;
    }

    @Override
    public final void removeView(View v) {
        throw null;
    }

}
