/*
 * Holds typed references to a signature selection popup's views: a sign button layout, an icon, a
 * title and a view container. The static bind methods build the binding from an inflated popup by
 * passing this layout's id to the data binding library.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public abstract class SignatureSelectionPopupBinding extends ViewDataBinding {
  public final LinearLayout signButton;

  public final ImageView signIcon;

  public final TextView signTitle;

  public final LinearLayout viewContainer;

  protected SignatureSelectionPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout signButton, ImageView signIcon, TextView signTitle,
      LinearLayout viewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signButton = signButton;
    this.signIcon = signIcon;
    this.signTitle = signTitle;
    this.viewContainer = viewContainer;
  }

  /**
   * Same as the two-argument form called with the library's default component.
   */
  public static SignatureSelectionPopupBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SignatureSelectionPopupBinding bind(View view, Object component) {
    return (SignatureSelectionPopupBinding)bind(component, view, R.layout.signature_selection_popup_layout);
  }
}
