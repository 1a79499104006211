package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding without expressions for one page of the add-pages selector; views are found by id only.
 */
public class SelectionPageDialogItemLayoutBinding extends SelectionPageDialogItemBinding  {

    /**
     * Id to slot map; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number must match the index cast in the private constructor, or building the
        // binding throws ClassCastException.
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.thumbnail, 2);
        sViewsWithIds.put(R.id.check_box, 3);
    }
    // views
    private final FrameLayout mboundView0;

    public SelectionPageDialogItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    /**
     * The indices follow the static map: slot 1 is the card, 3 the checkbox and 2 the thumbnail.
     */
    private SelectionPageDialogItemLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass order of card, checkbox and thumbnail, not slot
        // order. The three types differ, so a wrong slot fails its cast at once.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (CheckBox) bindings[3]
            , (SimpleDraweeView) bindings[2]
            );
        // The root is held in slot 0 and kept here separately.
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's layout tag is cleared once mapped, and setRootTag then ties the view to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding pending so that the first rebind runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value means pending, and the one rebind it triggers only clears it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returns true while a rebind is pending.
     */
    @Override
    public boolean hasPendingBindings() {
        // The long flag is read under the same lock it is written under, so it is never seen
        // half-written.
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
