/*
 * Gives typed access to the scan activity layout. It covers a camera view, an image processing
 * view, a RelativeLayout buttons panel, three FloatingActionButtons for flash, resolution and
 * taking a photo, a resolution details text and the root RelativeLayout. The protected constructor
 * stores the views a subclass found. bind returns the binding for a view inflated from
 * scan_activity_layout.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.scan.camera.ScanCameraView;
import com.daltevik.pdfsign.scan.procees_image.ImageProcessView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ScanActivityBinding extends ViewDataBinding {
  public final RelativeLayout buttonsPanel;

  public final FloatingActionButton flashButton;

  /**
   * The layout's root view; the implementation fills it from slot 0 and clears its tag.
   */
  public final RelativeLayout rootLayout;

  public final ImageProcessView processImageView;

  public final FloatingActionButton resolutionButton;

  public final TextView resolutionDetails;

  public final ScanCameraView scanCameraView;

  public final FloatingActionButton takePhotoButton;

  protected ScanActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout buttonsPanel, FloatingActionButton flashButton, RelativeLayout rootLayout,
      ImageProcessView processImageView, FloatingActionButton resolutionButton,
      TextView resolutionDetails, ScanCameraView scanCameraView,
      FloatingActionButton takePhotoButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsPanel = buttonsPanel;
    this.flashButton = flashButton;
    this.rootLayout = rootLayout;
    this.processImageView = processImageView;
    this.resolutionButton = resolutionButton;
    this.resolutionDetails = resolutionDetails;
    this.scanCameraView = scanCameraView;
    this.takePhotoButton = takePhotoButton;
  }

  public static ScanActivityBinding bind(View view) {
    // Uses the default binding component, so callers pass only the already inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScanActivityBinding bind(View view, Object component) {
    return (ScanActivityBinding)bind(component, view, R.layout.scan_activity_layout);
  }
}
