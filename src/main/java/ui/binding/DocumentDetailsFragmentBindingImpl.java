/*
 * Looks up the four named views of the document details screen in one pass over the inflated tree
 * and hands them to DocumentDetailsFragmentBinding in parameter order. The dirty flag starts at
 * -1, is set to 1 by invalidateAll and is cleared by executeBindings, which binds nothing else.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.appbar.AppBarLayout;

public class DocumentDetailsFragmentBindingImpl extends DocumentDetailsFragmentBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is reserved for the LinearLayout root, so with four ids the array needs five
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_lay, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.pages_recycle, 3);
        sViewsWithIds.put(R.id.loading_bar, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public DocumentDetailsFragmentBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, sViewsWithIds));
    }

    private DocumentDetailsFragmentBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The slot order (bar 1, toolbar 2, list 3, loading bar 4) differs from the parameter
        // order, which is why each argument names its index.
        super(component, view, 0, (AppBarLayout) bindings[1], (ProgressBar) bindings[4],
                (RecyclerView) bindings[3], (Toolbar) bindings[2]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared, then setRootTag ties this binding to the view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Schedules executeBindings. The flag is written under the lock first, so concurrent
        // hasPendingBindings calls see it.
        requestRebind();
    }
}
