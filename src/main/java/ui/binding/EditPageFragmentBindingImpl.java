/*
 * Builds the edit page binding from an inflated view tree. The public constructor has the library
 * collect the views into a six-slot array: slot 0 holds the root LinearLayout and slots 1 to 5 are
 * filled by view id through sViewsWithIds. The private constructor then casts each slot to its
 * field type, tags the root and schedules a first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.editor.EditorView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

public class EditPageFragmentBindingImpl extends EditPageFragmentBinding  {

    /**
     * Maps each view id to its array slot. For example, adView2 goes to slot 4, which the private
     * constructor casts to AdView for the adView field.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_lay, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.editr_view, 3);
        sViewsWithIds.put(R.id.adView2, 4);
        sViewsWithIds.put(R.id.loading_bar, 5);
    }
    // views
    private final LinearLayout mboundView0;

    public EditPageFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 6 is the array length: one root slot plus the five ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private EditPageFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AdView) bindings[4]
            , (AppBarLayout) bindings[1]
            , (EditorView) bindings[3]
            , (ProgressBar) bindings[5]
            , (Toolbar) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so a later bind on that view returns this
        // instance.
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
