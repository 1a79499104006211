/*
 * Holds typed references to the image processing screen's twenty-seven views: a preview image,
 * crop and magnifier views, a loading bar, five floating action buttons, six sliders, seven text
 * labels and five layouts. The protected constructor takes all of them in one fixed order and
 * stores each in its field. Several parameters share a type, so a swapped argument would still
 * compile and only show up as the wrong view at run time. The static bind methods turn an inflated
 * view into this binding by giving the data binding library this layout's id.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.scan.procees_image.CropAdjustView;
import com.daltevik.pdfsign.scan.procees_image.MagnifierView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;

public abstract class ProcessingViewBinding extends ViewDataBinding {
  public final FloatingActionButton blackWhiteButton;

  public final RelativeLayout bottomContainer;

  public final FloatingActionButton brightButton;

  public final Slider bwSlider;

  public final Slider contrastSlider;

  public final CropAdjustView cropAdjustView;

  public final LinearLayout edgeDebugLayout;

  public final FrameLayout frameContainer;

  public final Slider gausRadiusSlider;

  public final Slider gausWidthSlider;

  public final Slider highThreshSlider;

  public final LinearLayout imageProcessPanel;

  public final LinearLayout innerLayout;

  public final ProgressBar loadingBar;

  public final Slider lowThreshSlider;

  public final MagnifierView magnifierView;

  public final FloatingActionButton originalButton;

  public final AppCompatImageView previewImage;

  public final FloatingActionButton processButton;

  public final FloatingActionButton rotateButton;

  public final TextView textView10;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  /**
   * Parameters follow the fields' alphabetical order, not the layout order; textView10 comes
   * before textView3 because names compare as text. The Impl picks each one out of its bindings
   * array by index, so keep the two lists in step whenever a view is added or removed.
   */
  protected ProcessingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton blackWhiteButton, RelativeLayout bottomContainer,
      FloatingActionButton brightButton, Slider bwSlider, Slider contrastSlider,
      CropAdjustView cropAdjustView, LinearLayout edgeDebugLayout, FrameLayout frameContainer,
      Slider gausRadiusSlider, Slider gausWidthSlider, Slider highThreshSlider,
      LinearLayout imageProcessPanel, LinearLayout innerLayout, ProgressBar loadingBar,
      Slider lowThreshSlider, MagnifierView magnifierView, FloatingActionButton originalButton,
      AppCompatImageView previewImage, FloatingActionButton processButton,
      FloatingActionButton rotateButton, TextView textView10, TextView textView3, TextView textView4,
      TextView textView5, TextView textView7, TextView textView8, TextView textView9) {
    // The library parent is set up first, then each view is stored once; the fields are final, so
    // they cannot be reassigned later.
    super(_bindingComponent, _root, _localFieldCount);
    this.blackWhiteButton = blackWhiteButton;
    this.bottomContainer = bottomContainer;
    this.brightButton = brightButton;
    this.bwSlider = bwSlider;
    this.contrastSlider = contrastSlider;
    this.cropAdjustView = cropAdjustView;
    this.edgeDebugLayout = edgeDebugLayout;
    this.frameContainer = frameContainer;
    this.gausRadiusSlider = gausRadiusSlider;
    this.gausWidthSlider = gausWidthSlider;
    this.highThreshSlider = highThreshSlider;
    this.imageProcessPanel = imageProcessPanel;
    this.innerLayout = innerLayout;
    this.loadingBar = loadingBar;
    this.lowThreshSlider = lowThreshSlider;
    this.magnifierView = magnifierView;
    this.originalButton = originalButton;
    this.previewImage = previewImage;
    this.processButton = processButton;
    this.rotateButton = rotateButton;
    this.textView10 = textView10;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  /**
   * Uses the library's default component, so this matches the two-argument form called with that
   * component.
   */
  public static ProcessingViewBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The processing layout id tells the library which concrete binding to create, and the result is
   * cast back to this abstract type.
   */
  @Deprecated
  public static ProcessingViewBinding bind(View view, Object component) {
    return (ProcessingViewBinding)bind(component, view, R.layout.processing_view_layout);
  }
}
