/*
 * Walks the inflated recents view tree once, placing seven named views in slots 1 to 7 and the
 * LinearLayout root in slot 0. It then casts each slot into the superclass constructor. The dirty
 * flag is -1 during construction, 1 after invalidateAll requests a rebind, and 0 once
 * executeBindings runs, which binds no data.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.appbar.AppBarLayout;

public class RecentsFragmentBindingImpl extends RecentsFragmentBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id's slot must match its cast in the private constructor; for example,
        // adViewContainer is last here at slot 7 but is the first argument there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_lay, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.recent_recycle, 3);
        sViewsWithIds.put(R.id.loading_bar, 4);
        sViewsWithIds.put(R.id.no_items_layout, 5);
        sViewsWithIds.put(R.id.import_text, 6);
        sViewsWithIds.put(R.id.adViewContainer, 7);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public RecentsFragmentBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds));
    }

    private RecentsFragmentBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The order here follows the superclass parameters: container 7, bar 1, image 6, loading
        // bar 4, noItemsLayout 5, list 3, toolbar 2.
        super(component, view, 0, (FrameLayout) bindings[7], (AppBarLayout) bindings[1], (AppCompatImageView) bindings[6],
                (ProgressBar) bindings[4], (LinearLayout) bindings[5], (RecyclerView) bindings[3],
                (Toolbar) bindings[2]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clearing the root tag and then calling setRootTag ties this binding to the view for
        // later lookup.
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
            // Reports true from construction until the first executeBindings.
            return this.dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
