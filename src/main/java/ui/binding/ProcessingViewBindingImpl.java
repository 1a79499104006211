/*
 * Builds the processing screen binding from an inflated tree. The library scans the views into a
 * 28-slot array keyed by sViewIds. The private constructor casts each slot to the type its field
 * expects and hands them to the parent in field order, keeping the ConstraintLayout root from slot
 * 0. It then marks the binding dirty and requests a rebind; no variables are bound, so
 * executeBindings has nothing to apply.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltevik.fastsign.R;

public class ProcessingViewBindingImpl extends ProcessingViewBinding {
  /**
   * Slots start at 1 because slot 0 holds the root: 27 ids plus the root make the 28 slots
   * requested below. The private constructor depends on these exact numbers.
   */
  private static final SparseIntArray sViewIds = new SparseIntArray();
  static {
    sViewIds.put(R.id.frame_container, 1);
    sViewIds.put(R.id.preview_image, 2);
    sViewIds.put(R.id.crop_adjust_view, 3);
    sViewIds.put(R.id.loading_bar, 4);
    sViewIds.put(R.id.magnifier_view, 5);
    sViewIds.put(R.id.bottom_container, 6);
    sViewIds.put(R.id.process_btn, 7);
    sViewIds.put(R.id.rotate_btn, 8);
    sViewIds.put(R.id.image_process_panel, 9);
    sViewIds.put(R.id.inner_lay, 10);
    sViewIds.put(R.id.black_white_btn, 11);
    sViewIds.put(R.id.textView3, 12);
    sViewIds.put(R.id.bright_btn, 13);
    sViewIds.put(R.id.textView4, 14);
    sViewIds.put(R.id.original_btn, 15);
    sViewIds.put(R.id.textView5, 16);
    sViewIds.put(R.id.contrast_slider, 17);
    sViewIds.put(R.id.bw_slider, 18);
    sViewIds.put(R.id.edgeDebugLay, 19);
    sViewIds.put(R.id.textView7, 20);
    sViewIds.put(R.id.high_thresh_slider, 21);
    sViewIds.put(R.id.textView8, 22);
    sViewIds.put(R.id.low_thresh_slider, 23);
    sViewIds.put(R.id.textView9, 24);
    sViewIds.put(R.id.gaus_radius_slider, 25);
    sViewIds.put(R.id.textView10, 26);
    sViewIds.put(R.id.gaus_width_slider, 27);
  }
  /**
   * -1 sets all 64 bits, so hasPendingBindings reports true from the start; invalidateAll then
   * narrows the value to the single bit 0x1.
   */
  private long mDirtyFlags = -1L;
  private final ConstraintLayout rootLayout;

  public ProcessingViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // A view whose id is not found in the tree leaves its slot null, and the matching field then
    // stays null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 28, null, sViewIds));
  }
  private ProcessingViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Example: black_white_btn is put at slot 11, so bindings[11] is cast to FloatingActionButton
    // and becomes blackWhiteButton, the first parameter in the parent's order. A view of the wrong
    // type at any slot throws ClassCastException here.
    super(bindingComponent, root, 0
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
        , (android.widget.RelativeLayout) bindings[6]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
        , (com.google.android.material.slider.Slider) bindings[18]
        , (com.google.android.material.slider.Slider) bindings[17]
        , (com.daltevik.pdfsign.scan.procees_image.CropAdjustView) bindings[3]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.FrameLayout) bindings[1]
        , (com.google.android.material.slider.Slider) bindings[25]
        , (com.google.android.material.slider.Slider) bindings[27]
        , (com.google.android.material.slider.Slider) bindings[21]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.ProgressBar) bindings[4]
        , (com.google.android.material.slider.Slider) bindings[23]
        , (com.daltevik.pdfsign.scan.procees_image.MagnifierView) bindings[5]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[15]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[24]
        );
    // Slot 0 is the root, which must be a ConstraintLayout for this cast to succeed.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag before setRootTag attaches this binding to it.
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
   * Reads under the same lock that invalidateAll and executeBindings write under, so a change made
   * on another thread is seen.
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

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
