/*
 * Builds the main toolbar binding from an inflated view tree. The public constructor has the
 * library collect the views into a fifteen-slot array, with slot 0 for the root RelativeLayout and
 * slots 1 to 14 by view id. The private constructor casts each slot into the field the base class
 * expects, clears and tags the root, and requests a first rebind. The dirty flag then tracks only
 * whether that rebind is pending.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.daltevik.fastsign.R;

public class MainToolbarBindingImpl extends MainToolbarBinding  {

    /**
     * Slots follow the id list, not the field order. For example, delete_btn sits in slot 14 yet
     * is the third constructor argument, deleteButton.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_toolbar, 1);
        sViewsWithIds.put(R.id.logo_view, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.add_button, 4);
        sViewsWithIds.put(R.id.scan_button, 5);
        sViewsWithIds.put(R.id.settings_toolbar, 6);
        sViewsWithIds.put(R.id.close_btn, 7);
        sViewsWithIds.put(R.id.selected_num, 8);
        sViewsWithIds.put(R.id.edit_btn, 9);
        sViewsWithIds.put(R.id.print_btn, 10);
        sViewsWithIds.put(R.id.export_btn, 11);
        sViewsWithIds.put(R.id.rename_btn, 12);
        sViewsWithIds.put(R.id.share_btn, 13);
        sViewsWithIds.put(R.id.delete_btn, 14);
    }
    // views
    private final RelativeLayout mboundView0;

    public MainToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is one root slot plus the fourteen ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private MainToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type the layout declares, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[7]
            , (ImageView) bindings[14]
            , (ImageView) bindings[9]
            , (ImageView) bindings[11]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[10]
            , (ImageView) bindings[12]
            , (ImageView) bindings[5]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[13]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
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
