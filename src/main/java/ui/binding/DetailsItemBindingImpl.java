/*
 * Collects the three named views of a details item from its inflated root into a four-slot array,
 * with slot 0 holding the ConstraintLayout root. It then passes them to DetailsItemBinding. A
 * dirty flag records a pending rebind, and since no data is bound, executeBindings just clears it.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public class DetailsItemBindingImpl extends DetailsItemBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // These slot numbers must match the casts in the private constructor; for example,
        // slct_btn at slot 1 becomes slctBtn.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slct_btn, 1);
        sViewsWithIds.put(R.id.details_title, 2);
        sViewsWithIds.put(R.id.rd_btn, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public DetailsItemBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private DetailsItemBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order: the title comes
        // from slot 2, the radio button from slot 3 and the container from slot 1.
        super(component, view, 0, (TextView) bindings[2], (RadioButton) bindings[3],
                (LinearLayout) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks a rebind as pending right after construction.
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
