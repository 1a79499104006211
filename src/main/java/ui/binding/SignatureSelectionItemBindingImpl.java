/*
 * Builds the signature item binding from a three-slot array: the root ConstraintLayout at 0,
 * linearLayout2 at 1 (becomes contentLayout) and image at 2 (becomes imageView). After storing
 * them, it attaches itself to the root and marks itself dirty. The rebind that follows only clears
 * the flag, since no values are bound.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltevik.fastsign.R;

public class SignatureSelectionItemBindingImpl extends SignatureSelectionItemBinding {
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.linearLayout2, 1);
    sViewIds.put(R.id.image, 2);
  }
  /**
   * Every method that touches this value holds this object's lock; any nonzero value means
   * bindings are pending.
   */
  private long mDirtyFlags = -1L;
  private final ConstraintLayout rootLayout;

  public SignatureSelectionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewIds));
  }
  private SignatureSelectionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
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
