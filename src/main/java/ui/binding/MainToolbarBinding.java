/*
 * Gives typed access to the fourteen views of the main toolbar layout: two LinearLayout
 * containers, ten ImageViews and two TextViews. A subclass finds these in the inflated tree and
 * passes them to the protected constructor, which keeps them in public final fields. bind returns
 * the binding tied to a view inflated from main_toolbar_layout.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public abstract class MainToolbarBinding extends ViewDataBinding {
  public final ImageView addButton;

  public final ImageView closeButton;

  public final ImageView deleteButton;

  public final ImageView editButton;

  public final ImageView exportButton;

  public final ImageView logoView;

  public final LinearLayout mainToolbar;

  public final ImageView printButton;

  public final ImageView renameButton;

  public final ImageView scanButton;

  public final TextView selectedNumView;

  public final LinearLayout settingsToolbar;

  public final ImageView shareButton;

  public final TextView titleView;

  /**
   * Parameters follow the alphabetical order of the field names, so a subclass must pass the views
   * in this order, not in layout or slot order.
   */
  protected MainToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addButton, ImageView closeButton, ImageView deleteButton, ImageView editButton,
      ImageView exportButton, ImageView logoView, LinearLayout mainToolbar, ImageView printButton,
      ImageView renameButton, ImageView scanButton, TextView selectedNumView,
      LinearLayout settingsToolbar, ImageView shareButton, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.exportButton = exportButton;
    this.logoView = logoView;
    this.mainToolbar = mainToolbar;
    this.printButton = printButton;
    this.renameButton = renameButton;
    this.scanButton = scanButton;
    this.selectedNumView = selectedNumView;
    this.settingsToolbar = settingsToolbar;
    this.shareButton = shareButton;
    this.titleView = titleView;
  }

  public static MainToolbarBinding bind(View view) {
    // Uses the default binding component, so only the view is needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainToolbarBinding bind(View view, Object component) {
    return (MainToolbarBinding)bind(component, view, R.layout.main_toolbar_layout);
  }
}
