/*
 * Builds the scale preview binding from an inflated view tree. The public constructor collects the
 * views into a nine-slot array, with slot 0 for the root RelativeLayout and slots 1 to 8 filled by
 * view id through sViewsWithIds. The private constructor casts each slot to its field, clears and
 * tags the root, and schedules a first rebind. Because nothing is bound by expression, the dirty
 * flag tracks only whether that rebind has run.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScalePreviewBindingImpl extends ScalePreviewBinding  {

    /**
     * For example, zoom_bg_lay sits in slot 1 and becomes zoomBackgroundLayout, while
     * scan_img_view in slot 3 becomes scanImageView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.zoom_bg_lay, 1);
        sViewsWithIds.put(R.id.zoom_container, 2);
        sViewsWithIds.put(R.id.scan_img_view, 3);
        sViewsWithIds.put(R.id.zoom_top_bar, 4);
        sViewsWithIds.put(R.id.zoom_back_btn, 5);
        sViewsWithIds.put(R.id.page_title, 6);
        sViewsWithIds.put(R.id.zoom_bottom_panel, 7);
        sViewsWithIds.put(R.id.zoom_delete_btn, 8);
    }
    // views
    private final RelativeLayout mboundView0;

    public ScalePreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private ScalePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (SimpleDraweeView) bindings[3]
            , (ImageView) bindings[5]
            , (FrameLayout) bindings[1]
            , (RelativeLayout) bindings[7]
            , (FrameLayout) bindings[2]
            , (FloatingActionButton) bindings[8]
            , (LinearLayoutCompat) bindings[4]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root, so a later bind on the same view returns this
        // instance instead of a new one.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound by expressions, so only the pending state is cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
