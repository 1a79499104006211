/*
 * Binds the pen settings view to OptionsDialogBinding. Two checkboxes, a text field, three radio
 * buttons and an accept button are found by id, and the LinearLayout root fills slot 0. Unlike
 * most bindings shown, it keeps no rootLayout field of its own and instead clears the tag on the
 * superclass field optionsContainer. As in the others, a dirty flag marks a pending rebind that
 * executeBindings clears.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

public class PenSettingsBindingImpl extends OptionsDialogBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots are needed: slot 0 for the root plus the seven ids listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bold_checkbox, 1);
        sViewsWithIds.put(R.id.italic_checkbox, 2);
        sViewsWithIds.put(R.id.editText, 3);
        sViewsWithIds.put(R.id.blue_selector, 4);
        sViewsWithIds.put(R.id.black_selector, 5);
        sViewsWithIds.put(R.id.red_selector, 6);
        sViewsWithIds.put(R.id.accept_btn, 7);
    }

    private long dirtyFlags;

    public PenSettingsBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds));
    }

    private PenSettingsBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The slot casts must line up with OptionsDialogBinding's parameter order. Slot 0, the
        // LinearLayout, goes in fifth place and slot 7, the button, goes first.
        super(component, view, 0, (MaterialButton) bindings[7], (RadioButton) bindings[5],
                (RadioButton) bindings[4], (MaterialCheckBox) bindings[1], (LinearLayout) bindings[0],
                (EditText) bindings[3], (MaterialCheckBox) bindings[2], (RadioButton) bindings[6]);
        this.dirtyFlags = -1;
        // Clears the tag on optionsContainer before setRootTag marks the view with this binding.
        this.optionsContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // No data is bound, so running the bindings only resets the flag.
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
