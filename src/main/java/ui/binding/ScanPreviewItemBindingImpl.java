/*
 * Builds the scan preview item binding from an inflated view tree. The public constructor collects
 * the views into a three-slot array: slot 0 for the root ConstraintLayout, slot 1 for
 * scan_img_view and slot 2 for delete_btn. The private constructor casts these into scanImageView
 * and deleteButton, clears and tags the root, and requests a first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScanPreviewItemBindingImpl extends ScanPreviewItemBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scan_img_view, 1);
        sViewsWithIds.put(R.id.delete_btn, 2);
    }
    // views
    private final ConstraintLayout mboundView0;

    public ScanPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ScanPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so slot 2 is passed before slot 1 here.
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[2]
            , (SimpleDraweeView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // The flag is written under the lock before requestRebind, so a concurrent
            // hasPendingBindings already sees the pending state.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
