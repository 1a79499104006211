/*
 * Holds typed references to the input dialog's views: the title text, the edit field, the cancel
 * and accept buttons, and the root LinearLayout. The protected constructor stores what a subclass
 * found. This type declares no static bind method, so instances come only from the subclass
 * constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class InputDialogBinding extends ViewDataBinding {
  public final MaterialButton acceptButton;

  public final MaterialButton cancelButton;

  public final LinearLayout rootLayout;

  public final EditText editText;

  public final TextView titleView;

  protected InputDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton acceptButton, MaterialButton cancelButton, LinearLayout rootLayout,
      EditText editText, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.rootLayout = rootLayout;
    this.editText = editText;
    this.titleView = titleView;
  }
}
