/*
 * Gives typed access to the scale preview layout: two FrameLayouts, a SimpleDraweeView for the
 * scan image, a back ImageView, a page title, a bottom RelativeLayout panel, a delete
 * FloatingActionButton and a top bar. The protected constructor keeps the views a subclass found
 * in public final fields. bind returns the binding for a view inflated from scale_preview_layout.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ScalePreviewBinding extends ViewDataBinding {
  public final TextView pageTitle;

  public final SimpleDraweeView scanImageView;

  public final ImageView zoomBackButton;

  public final FrameLayout zoomBackgroundLayout;

  public final RelativeLayout zoomBottomPanel;

  public final FrameLayout zoomContainer;

  public final FloatingActionButton zoomDeleteButton;

  public final LinearLayoutCompat zoomTopBar;

  protected ScalePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView pageTitle, SimpleDraweeView scanImageView, ImageView zoomBackButton,
      FrameLayout zoomBackgroundLayout, RelativeLayout zoomBottomPanel,
      FrameLayout zoomContainer, FloatingActionButton zoomDeleteButton,
      LinearLayoutCompat zoomTopBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pageTitle = pageTitle;
    this.scanImageView = scanImageView;
    this.zoomBackButton = zoomBackButton;
    this.zoomBackgroundLayout = zoomBackgroundLayout;
    this.zoomBottomPanel = zoomBottomPanel;
    this.zoomContainer = zoomContainer;
    this.zoomDeleteButton = zoomDeleteButton;
    this.zoomTopBar = zoomTopBar;
  }

  public static ScalePreviewBinding bind(View view) {
    // Passes the default binding component, so callers supply only the already inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScalePreviewBinding bind(View view, Object component) {
    // The layout id selects which binding the library creates for the view, and the result is cast
    // to this type.
    return (ScalePreviewBinding)bind(component, view, R.layout.scale_preview_layout);
  }
}
