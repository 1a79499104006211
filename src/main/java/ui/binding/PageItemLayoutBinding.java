package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding for page_item_layout, one page of the document details grid: the page's card, its
 * rendered image and its number. It has no expressions, so views are found by id only.
 */
public class PageItemLayoutBinding extends ViewDataBinding  {

    /**
     * Id to slot map; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number must match the index cast in the private constructor. A mismatch throws
        // ClassCastException when the binding is built.
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.thumbnail, 2);
        sViewsWithIds.put(R.id.page_number, 3);
    }

    public final CardView cardView;

    public final SimpleDraweeView thumbnail;

    public final TextView pageNumber;

    // views
    private final LinearLayout mboundView0;

    public PageItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    /**
     * The indices follow the static map; page_number is slot 3 and becomes pageNumber.
     */
    private PageItemLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // These casts fail if page_item_layout changes the type of a view with one of these ids.
        this.cardView = (CardView) bindings[1];
        this.thumbnail = (SimpleDraweeView) bindings[2];
        this.pageNumber = (TextView) bindings[3];
        // The root is held in slot 0 rather than in an id entry.
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once mapped, and setRootTag then ties the view to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding pending so that the first rebind runs.
        invalidateAll();
    }

    /**
     * Binds with the default component.
     */
    public static PageItemLayoutBinding bind(View view) {
        // The default component may be null; it is passed on as is.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only while page_item_layout produces this binding.
     */
    @Deprecated
    public static PageItemLayoutBinding bind(View view, Object component) {
        return (PageItemLayoutBinding)bind(component, view, R.layout.page_item_layout);
    }

    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value means pending. 1 is enough because there are no expressions to
            // track.
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings, which only clears the flag.
        requestRebind();
    }

    /**
     * Returns true while a rebind is pending.
     */
    @Override
    public boolean hasPendingBindings() {
        // The long flag is written under this lock, so reading it under the same lock keeps it
        // from being seen half-written.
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
