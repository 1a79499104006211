/*
 * Finds the text field and the two buttons of the rename dialog by id and passes them to
 * RenameDialogBinding, together with the LinearLayout root from slot 0. A dirty flag marks a
 * pending rebind, and executeBindings binds no data and only clears it.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public class RenameDialogBindingImpl extends RenameDialogBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editText, 1);
        sViewsWithIds.put(R.id.cancel_btn, 2);
        sViewsWithIds.put(R.id.accept_btn, 3);
    }

    private long dirtyFlags;

    public RenameDialogBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        // Four slots are needed: the root plus the three ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private RenameDialogBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Accept comes from slot 3 and cancel from slot 2, the reverse of their order in the map.
        super(component, view, 0, (MaterialButton) bindings[3], (MaterialButton) bindings[2],
                (LinearLayout) bindings[0], (EditText) bindings[1]);
        this.dirtyFlags = -1;
        // Uses the superclass rootLayout, filled from slot 0 by the super call above, to clear the
        // root tag.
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
        // Requests a rebind after marking the flag so hasPendingBindings returns true.
        requestRebind();
    }
}
