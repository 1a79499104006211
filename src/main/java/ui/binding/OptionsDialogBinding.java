package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Has no static bind methods, so instances must come from a subclass constructor.
 */
public abstract class OptionsDialogBinding extends ViewDataBinding {
  public final MaterialButton confirmButton;

  public final RadioButton radioOptionOne;

  public final RadioButton radioOptionTwo;

  public final MaterialCheckBox checkBoxOne;

  public final LinearLayout optionsContainer;

  public final EditText inputField;

  public final MaterialCheckBox checkBoxTwo;

  public final RadioButton radioOptionThree;

  /**
   * The parameter order is neither alphabetical nor grouped by type, so subclasses must follow
   * this exact sequence.
   */
  protected OptionsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton confirmButton, RadioButton radioOptionOne, RadioButton radioOptionTwo,
      MaterialCheckBox checkBoxOne, LinearLayout optionsContainer, EditText inputField,
      MaterialCheckBox checkBoxTwo, RadioButton radioOptionThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.radioOptionOne = radioOptionOne;
    this.radioOptionTwo = radioOptionTwo;
    this.checkBoxOne = checkBoxOne;
    this.optionsContainer = optionsContainer;
    this.inputField = inputField;
    this.checkBoxTwo = checkBoxTwo;
    this.radioOptionThree = radioOptionThree;
  }
}
