/*
 * Creates the recent-item binding for a scanned row. Eight ids map to slots 1 to 8, and the root
 * ConstraintLayout fills slot 0 of a nine-slot array. The private constructor casts each slot to
 * its field's type in the parent's order, clears the root's plain tag and attaches the binding
 * with setRootTag. It finishes with invalidateAll, whose rebind only resets the dirty flag because
 * nothing is bound.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltevik.fastsign.R;

public class RecentItemBindingImpl extends RecentItemBinding {
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.item_card, 1);
    sViewIds.put(R.id.container_item, 2);
    sViewIds.put(R.id.thumbnail, 3);
    sViewIds.put(R.id.click_lay, 4);
    sViewIds.put(R.id.selection_lay, 5);
    sViewIds.put(R.id.selection_checkbox, 6);
    sViewIds.put(R.id.name, 7);
    sViewIds.put(R.id.date, 8);
  }
  private long mDirtyFlags = -1L;
  private final ConstraintLayout rootLayout;

  public RecentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewIds));
  }
  private RecentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Example: name is at slot 7, so bindings[7] becomes nameText as an AppCompatTextView, while
    // date at slot 8 becomes dateText as a plain TextView.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (androidx.cardview.widget.CardView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (android.widget.CheckBox) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // Nothing is bound here; executing only clears the dirty flags.
  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  /**
   * A nonzero value means a rebind is still owed; construction leaves it at 0x1 until
   * executeBindings clears it.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Sets the flag before calling requestRebind(), so the request sees the dirty state.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
