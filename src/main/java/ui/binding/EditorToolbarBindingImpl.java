/*
 * Builds the editor toolbar binding from an inflated view tree. Its public constructor collects
 * the views into a seven-slot array, with slot 0 for the root RelativeLayout and slots 1 to 6 by
 * id. The private constructor casts them into fields, clears and tags the root, and requests a
 * first rebind. With no bound expressions, the dirty flag only records whether that rebind is
 * still pending.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public class EditorToolbarBindingImpl extends EditorToolbarBinding  {

    /**
     * Not every id matches its field name. textView in slot 2 becomes titleView, and backBtn in
     * slot 1 becomes backButton.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 1);
        sViewsWithIds.put(R.id.textView, 2);
        sViewsWithIds.put(R.id.page_num_view, 3);
        sViewsWithIds.put(R.id.signature_btn, 4);
        sViewsWithIds.put(R.id.gallery_btn, 5);
        sViewsWithIds.put(R.id.save_changes_btn, 6);
    }
    // views
    private final RelativeLayout mboundView0;

    public EditorToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private EditorToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (MaterialButton) bindings[6]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Setting 1 replaces the all-ones starting value; any nonzero value makes
            // hasPendingBindings return true.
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
