/*
 * Wires the fragment container layout. The library maps the tree into a two-slot array: slot 1
 * becomes the container and slot 0 the root frame. Construction ends with invalidateAll, and since
 * nothing is bound, the next executeBindings only resets the dirty flag.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.daltevik.fastsign.R;

public class FragmentContainerBindingImpl extends FragmentContainerBinding {
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.fragment_container, 1);
  }
  private long mDirtyFlags = -1L;
  private final FrameLayout rootLayout;

  public FragmentContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Two slots: index 0 for the root plus the one id in sViewIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewIds));
  }
  private FragmentContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.fragment.app.FragmentContainerView) bindings[1]
        );
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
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

  /**
   * Returns true until executeBindings() resets the flags to 0.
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
   * Writes the flag under the lock, then calls requestRebind outside it so the rebind request is
   * not made while holding this object's monitor.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
