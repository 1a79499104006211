/*
 * Builds the add-PDF selector binding from an inflated view tree and keeps one dirty flag. The
 * public constructor has the library scan the tree into a six-slot array using sViewIds. The
 * private constructor hands those slots to the parent as typed views, then marks the binding dirty
 * and requests a rebind. Because nothing is bound, that rebind only clears the flag.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.daltevik.fastsign.R;

public class AddPdfSelectorDialogBindingImpl extends AddPdfSelectorDialogBinding {
  /**
   * Maps each layout id to its slot in the bindings array. Slot 0 is kept for the root, so five
   * ids need six slots.
   */
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.textView11, 1);
    sViewIds.put(R.id.pg_container, 2);
    sViewIds.put(R.id.recycler_view, 3);
    sViewIds.put(R.id.cancel_btn, 4);
    sViewIds.put(R.id.accept_btn, 5);
  }
  private long mDirtyFlags = -1L;
  private final LinearLayout rootLayout;

  public AddPdfSelectorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewIds));
  }
  private AddPdfSelectorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Example: textView11 sits at slot 1, so bindings[1] becomes titleText, and pg_container at
    // slot 2 becomes progressContainer.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (android.widget.LinearLayout) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's plain tag before setRootTag attaches this binding to the root.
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
   * Sets the dirty flag, then calls requestRebind() after the lock is released.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
