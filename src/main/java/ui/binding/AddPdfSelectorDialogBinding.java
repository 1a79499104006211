/*
 * Holds typed references to the add-PDF selector dialog's views: two buttons, a progress
 * container, a list and a title. The protected constructor only stores views that a subclass has
 * already found. The static bind methods turn an inflated view into this binding by giving the
 * data binding library this layout's id.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public abstract class AddPdfSelectorDialogBinding extends ViewDataBinding {
  public final MaterialButton acceptButton;

  public final MaterialButton cancelButton;

  public final LinearLayout progressContainer;

  public final RecyclerView recyclerView;

  public final TextView titleText;

  protected AddPdfSelectorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton acceptButton, MaterialButton cancelButton, LinearLayout progressContainer,
      RecyclerView recyclerView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.progressContainer = progressContainer;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  /**
   * Passes the library's default binding component, so callers need only the inflated view.
   */
  public static AddPdfSelectorDialogBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddPdfSelectorDialogBinding bind(View view, Object component) {
    // The layout id tells the library which concrete binding to build, and the result is cast back
    // to this type.
    return (AddPdfSelectorDialogBinding)bind(component, view, R.layout.add_pdf_selector_dialog_layout);
  }
}
