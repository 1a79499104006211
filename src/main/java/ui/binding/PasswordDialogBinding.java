/*
 * Gives typed access to the password dialog's text field, its two buttons and its container. The
 * static bind methods turn an inflated view into this binding by giving the data binding library
 * this layout's id.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public abstract class PasswordDialogBinding extends ViewDataBinding {
  public final MaterialButton acceptButton;

  public final MaterialButton cancelButton;

  public final LinearLayout container;

  public final EditText editText;

  protected PasswordDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton acceptButton, MaterialButton cancelButton, LinearLayout container,
      EditText editText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.container = container;
    this.editText = editText;
  }

  /**
   * Delegates with the library's default component, so the result matches the two-argument form
   * called with that component.
   */
  public static PasswordDialogBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PasswordDialogBinding bind(View view, Object component) {
    return (PasswordDialogBinding)bind(component, view, R.layout.password_dialog_layout);
  }
}
