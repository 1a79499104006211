/*
 * Builds the popup binding. The library scans the tree into five slots using sViewIds, and the
 * private constructor casts them into the parent's fields and keeps the root ConstraintLayout. It
 * then attaches the binding to the root and marks it dirty; the requested rebind only resets the
 * dirty flag, as nothing is bound.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltevik.fastsign.R;

public class SignatureSelectionPopupBindingImpl extends SignatureSelectionPopupBinding {
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.sign_btn, 1);
    sViewIds.put(R.id.sign_text_title, 2);
    sViewIds.put(R.id.sign_icon, 3);
    sViewIds.put(R.id.view_container, 4);
  }
  private long mDirtyFlags = -1L;
  private final ConstraintLayout rootLayout;

  public SignatureSelectionPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewIds));
  }
  private SignatureSelectionPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Parent order differs from slot order: sign_btn at slot 1 goes first, then sign_icon at slot
    // 3 before sign_text_title at slot 2, then view_container at slot 4.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
