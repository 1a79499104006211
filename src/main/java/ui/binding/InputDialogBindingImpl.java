/*
 * Builds the input dialog binding from an inflated view tree. The public constructor collects the
 * views into a five-slot array, and the private one casts them to fields. Slot 0, the root, is
 * itself the rootLayout field, so no separate root field is kept. After that the constructor tags
 * the root and schedules the first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public class InputDialogBindingImpl extends InputDialogBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots are assigned in this order: textView6 in slot 1 becomes titleView, editText takes
        // slot 2, cancel_btn slot 3 and accept_btn slot 4.
        sViewsWithIds.put(R.id.textView6, 1);
        sViewsWithIds.put(R.id.editText, 2);
        sViewsWithIds.put(R.id.cancel_btn, 3);
        sViewsWithIds.put(R.id.accept_btn, 4);
    }

    public InputDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private InputDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[4]
            , (MaterialButton) bindings[3]
            , (LinearLayout) bindings[0]
            , (EditText) bindings[2]
            , (TextView) bindings[1]
            );
        // rootLayout is bindings[0], so this clears the root's plain tag once the views are
        // mapped.
        this.rootLayout.setTag(null);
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
