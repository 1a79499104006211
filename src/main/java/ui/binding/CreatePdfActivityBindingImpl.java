/*
 * Builds the concrete binding for the create-PDF screen. The public constructor walks the inflated
 * view tree once and places views in an array by the slots listed in sViewsWithIds. The private
 * constructor then casts each slot to its field. A single dirty flag records whether a rebind is
 * pending, and because no variables are bound, executeBindings only clears it.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CreatePdfActivityBindingImpl extends CreatePdfActivityBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is not listed because it
        // holds the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_lay, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.gen_list_recycler, 3);
        sViewsWithIds.put(R.id.banner_container, 4);
        sViewsWithIds.put(R.id.pdf_btn, 5);
        sViewsWithIds.put(R.id.gallery_btn, 6);
        sViewsWithIds.put(R.id.camera_btn, 7);
        sViewsWithIds.put(R.id.scale_view_container, 8);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public CreatePdfActivityBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        // The count 9 is slot 0 for the root plus slots 1 to 8 from the map. The null means the
        // layout has no included layouts.
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, null, sViewsWithIds));
    }

    private CreatePdfActivityBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot order differs from parameter order: for example, bannerContainer comes from slot 4
        // and barLay from slot 1. A new view needs matching entries both here and in
        // sViewsWithIds.
        super(component, view, 0, (FrameLayout) bindings[4], (AppBarLayout) bindings[1],
                (FloatingActionButton) bindings[7], (FloatingActionButton) bindings[6], (RecyclerView) bindings[3],
                (FloatingActionButton) bindings[5], (FrameLayout) bindings[8], (Toolbar) bindings[2]);
        // The value -1 has every bit set, so bindings count as pending until invalidateAll narrows
        // the flag to 1.
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared first, then setRootTag stores this binding on the view so it
        // can be found again from the root.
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
        // Asks ViewDataBinding to schedule executeBindings. The flag is written under the lock
        // first, so hasPendingBindings reports true in the meantime.
        requestRebind();
    }
}
