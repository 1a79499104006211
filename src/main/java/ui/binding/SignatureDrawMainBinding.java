package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.editor.SignaturePadView;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for signature_draw_main, the signature drawing screen: close and clear buttons, the
 * drawing pad and the save button. The layout has no expressions, so views are found by id only.
 */
public class SignatureDrawMainBinding extends ViewDataBinding {

  /**
   * Id to slot map; slot 0 is reserved for the root.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each slot number must match the index cast in the private constructor, or building the
    // binding throws ClassCastException.
    sViewsWithIds.put(R.id.close_btn, 1);
    sViewsWithIds.put(R.id.clear_btn, 2);
    sViewsWithIds.put(R.id.sign_pad, 3);
    sViewsWithIds.put(R.id.save_btn, 4);
  }

  public final ImageView closeButton;

  public final ImageView clearButton;

  public final SignaturePadView signaturePad;

  public final MaterialButton saveButton;

  // views
  private final LinearLayout mboundView0;

  public SignatureDrawMainBinding(DataBindingComponent bindingComponent, View root) {
    // The size 5 is the root plus the four ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  /**
   * Each index here has to match the slot its id is given in the static map.
   */
  private SignatureDrawMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Close and clear are both ImageView, so exchanging slots 1 and 2 still compiles and runs but
    // swaps the two buttons.
    this.closeButton = (ImageView) bindings[1];
    this.clearButton = (ImageView) bindings[2];
    this.signaturePad = (SignaturePadView) bindings[3];
    this.saveButton = (MaterialButton) bindings[4];
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's layout tag is cleared once mapped, and setRootTag then ties the view to this
    // binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // This leaves one rebind pending, and executeBindings then only clears the flag.
    invalidateAll();
  }

  public static SignatureDrawMainBinding bind(View view) {
    // The default component may be null; it is passed on as is.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on the view having been inflated from signature_draw_main.
   */
  @Deprecated
  public static SignatureDrawMainBinding bind(View view, Object component) {
    return (SignatureDrawMainBinding) bind(component, view, R.layout.signature_draw_main);
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // The long flag is read under the same lock it is written under, so a half-written value is
      // never seen.
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected void executeBindings() {
    // nothing is bound by expressions, so only the pending state is cleared
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
