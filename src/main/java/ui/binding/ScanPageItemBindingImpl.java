/*
 * Builds the scan page item binding from an inflated view tree. The public constructor collects
 * the views into a six-slot array, with slot 0 for the root RelativeLayout and slots 1 to 5 by id.
 * The private constructor casts each slot to its field, clears the root's tag, attaches this
 * binding and requests a first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScanPageItemBindingImpl extends ScanPageItemBinding  {

    /**
     * For example, page_num sits in slot 4 and becomes pageNumView, and remove_scn_btn in slot 5
     * becomes removeScanButton.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_page, 1);
        sViewsWithIds.put(R.id.container_item, 2);
        sViewsWithIds.put(R.id.thumbnail, 3);
        sViewsWithIds.put(R.id.page_num, 4);
        sViewsWithIds.put(R.id.remove_scn_btn, 5);
    }
    // views
    private final RelativeLayout mboundView0;

    public ScanPageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the root slot plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ScanPageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (FrameLayout) bindings[2]
            , (TextView) bindings[4]
            , (FloatingActionButton) bindings[5]
            , (SimpleDraweeView) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 1 replaces the all-ones starting value; hasPendingBindings treats any nonzero value
            // as pending.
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
            // After this, hasPendingBindings returns false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
