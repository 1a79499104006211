/*
 * Finds the seven named views of the draw item layout in one walk of its tree and stores them by
 * slot. It then casts each slot to the superclass parameter it fills, with the ConstraintLayout
 * root taking slot 0. A dirty flag set at construction marks a pending rebind, which
 * executeBindings clears without binding data.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public class DrawItemBaseBindingImpl extends DrawItemBaseBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots follow the order of this map, not field order; for example, bold_btn sits in slot
        // 5 but is the first constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.default_buttons, 1);
        sViewsWithIds.put(R.id.del_btn, 2);
        sViewsWithIds.put(R.id.clone_btn, 3);
        sViewsWithIds.put(R.id.italic_btn, 4);
        sViewsWithIds.put(R.id.bold_btn, 5);
        sViewsWithIds.put(R.id.inner_container, 6);
        sViewsWithIds.put(R.id.size_btn, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public DrawItemBaseBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        // Eight slots are needed: the root plus the seven ids above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds));
    }

    private DrawItemBaseBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (ImageView) bindings[5], (ImageView) bindings[3],
                (LinearLayoutCompat) bindings[1], (ImageView) bindings[2], (FrameLayout) bindings[6],
                (ImageView) bindings[4], (FrameLayout) bindings[7]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Leaves the flag at 1 and requests a rebind.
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
        requestRebind();
    }
}
