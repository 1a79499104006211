/*
 * Pairs a text field's EditText with its label. The static bind methods build that pair from an
 * inflated view by giving the data binding library this layout's id.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public abstract class TextFieldBinding extends ViewDataBinding {
  public final EditText editText;

  public final TextView label;

  protected TextFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editText, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.label = label;
  }

  /**
   * Uses the library's default component, so callers need only the inflated view.
   */
  public static TextFieldBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextFieldBinding bind(View view, Object component) {
    return (TextFieldBinding)bind(component, view, R.layout.text_field_layout);
  }
}
