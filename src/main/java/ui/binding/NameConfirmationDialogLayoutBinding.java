/*
 * Finds the dialog's views by id, hands the title, name field and both buttons to
 * NameConfirmationBinding, and tracks only whether a rebind is pending. The public constructor
 * scans the view tree once with the id map, and the private one casts each slot and marks the
 * binding dirty. invalidateAll sets the flag and requests a rebind, executeBindings clears it and
 * hasPendingBindings reads it, each under the instance lock.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the new PDF name dialog layout, with no bound expressions.
 */
public class NameConfirmationDialogLayoutBinding extends NameConfirmationBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the title, 2 the name field, 3 cancel and 4 accept, as the constructor casts
        // them.
        sViewsWithIds.put(R.id.dlg_title, 1);
        sViewsWithIds.put(R.id.editText, 2);
        sViewsWithIds.put(R.id.cancel_btn, 3);
        sViewsWithIds.put(R.id.accept_btn, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public NameConfirmationDialogLayoutBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // The size 5 is the root in slot 0 plus the four mapped ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, sViewsWithIds));
    }

    private NameConfirmationDialogLayoutBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Accept comes from slot 4 and cancel from slot 3, in the superclass parameter order.
        super(component, view, 0, (MaterialButton) bindings[4], (MaterialButton) bindings[3],
                (TextView) bindings[1], (EditText) bindings[2]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after mapping so that setRootTag can tag it with this binding.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound by expressions, so running the bindings only clears the pending
            // state.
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
