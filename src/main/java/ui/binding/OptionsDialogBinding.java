/*
 * Holds typed references to an options dialog's views: a confirm button, three radio buttons, two
 * checkboxes, an input field and a container. The protected constructor only stores views a
 * subclass has found and passes the component, root and local field count on to ViewDataBinding.
 * No value is read or checked here, and a null passed in simply stays null in its field.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

public abstract class OptionsDialogBinding extends ViewDataBinding {
  public final MaterialButton confirmButton;

  public final RadioButton blackSelector;

  public final RadioButton blueSelector;

  public final MaterialCheckBox boldCheckbox;

  public final LinearLayout optionsContainer;

  public final EditText inputField;

  public final MaterialCheckBox italicCheckbox;

  public final RadioButton redSelector;

  protected OptionsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton confirmButton, RadioButton blackSelector, RadioButton blueSelector,
      MaterialCheckBox boldCheckbox, LinearLayout optionsContainer, EditText inputField,
      MaterialCheckBox italicCheckbox, RadioButton redSelector) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.blackSelector = blackSelector;
    this.blueSelector = blueSelector;
    this.boldCheckbox = boldCheckbox;
    this.optionsContainer = optionsContainer;
    this.inputField = inputField;
    this.italicCheckbox = italicCheckbox;
    this.redSelector = redSelector;
  }
}
