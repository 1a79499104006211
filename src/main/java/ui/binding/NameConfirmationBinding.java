package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract holder for the new PDF name dialog: its title, name field and two buttons.
 */
public abstract class NameConfirmationBinding extends ViewDataBinding {
    /**
     * Callers reach the dialog's views only through these four final fields, which are set once in
     * the constructor.
     */
    @NonNull
    public final MaterialButton acceptBtn;
    @NonNull
    public final MaterialButton cancelBtn;
    @NonNull
    public final TextView dlgTitle;
    @NonNull
    public final EditText editText;

    /**
     * The concrete binding passes slots 4, 3, 1 and 2 for these parameters in this order.
     */
    protected NameConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      MaterialButton acceptBtn, MaterialButton cancelBtn, TextView dlgTitle,
                                      EditText editText) {
        // The local field count is 0 from the concrete binding; no observables are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        // The concrete binding passes these by position. Accept and cancel are both
        // MaterialButton, so swapping those parameters still compiles and runs but exchanges the
        // buttons.
        this.acceptBtn = acceptBtn;
        this.cancelBtn = cancelBtn;
        this.dlgTitle = dlgTitle;
        this.editText = editText;
    }

    public static NameConfirmationBinding bind(@NonNull View view) {
        // Uses the default component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is passed on unchecked, and a null component is allowed.
     */
    @Deprecated
    public static NameConfirmationBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the concrete binding; a view from another layout breaks the cast.
        return (NameConfirmationBinding) ViewDataBinding.bind(component, view, R.layout.name_confirmation_dialog_layout);
    }
}
