/*
 * Builds the password dialog binding from an inflated tree. Unlike the other layouts here, the
 * root LinearLayout in slot 0 is passed to the parent as the container field, so there is no
 * separate root field. Construction then marks the binding dirty and requests a rebind that only
 * clears the flag.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.daltevik.fastsign.R;

public class PasswordDialogBindingImpl extends PasswordDialogBinding {
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.editText, 1);
    sViewIds.put(R.id.cancel_btn, 2);
    sViewIds.put(R.id.accept_btn, 3);
  }
  private long mDirtyFlags = -1L;

  public PasswordDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Four slots: the root at 0, plus editText, cancel_btn and accept_btn at 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewIds));
  }
  private PasswordDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.EditText) bindings[1]
        );
    // Here container is the root, so this clears the root's plain tag before setRootTag attaches
    // the binding.
    this.container.setTag(null);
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
   * Sets the flag before calling requestRebind(), so the request sees the dirty state.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
