/*
 * Collects the dialog's title and two buttons by id, plus the LinearLayout root at slot 0, and
 * passes them in parameter order to SaveConfirmationDialogBinding. A dirty flag marks a pending
 * rebind, and executeBindings, which binds no data, clears it.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public class SaveConfirmationDialogBindingImpl extends SaveConfirmationDialogBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dlg_title, 1);
        sViewsWithIds.put(R.id.cancel_btn, 2);
        sViewsWithIds.put(R.id.accept_btn, 3);
    }

    private long dirtyFlags;

    public SaveConfirmationDialogBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private SaveConfirmationDialogBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slots 3 and 2 feed acceptBtn and cancelBtn, slot 1 feeds the title, and slot 0 feeds the
        // root.
        super(component, view, 0, (MaterialButton) bindings[3], (MaterialButton) bindings[2],
                (TextView) bindings[1], (LinearLayout) bindings[0]);
        this.dirtyFlags = -1;
        // rootLayout is the superclass field filled from slot 0.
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
        // Requests that executeBindings run.
        requestRebind();
    }
}
