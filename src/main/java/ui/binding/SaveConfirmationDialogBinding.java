/*
 * Exposes the title, the accept and cancel buttons and the LinearLayout root of
 * save_confirmation_dialog_layout as fields set once through the protected constructor. The static
 * bind methods attach a binding to a root view inflated elsewhere, and the one-argument form
 * supplies DataBindingUtil's default component.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public abstract class SaveConfirmationDialogBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton acceptBtn;
    @NonNull
    public final MaterialButton cancelBtn;
    @NonNull
    public final TextView dlgTitle;
    @NonNull
    public final LinearLayout rootLayout;

    protected SaveConfirmationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            MaterialButton acceptBtn, MaterialButton cancelBtn, TextView dlgTitle,
                                            LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptBtn = acceptBtn;
        this.cancelBtn = cancelBtn;
        this.dlgTitle = dlgTitle;
        this.rootLayout = rootLayout;
    }

    public static SaveConfirmationDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SaveConfirmationDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be that layout's root for the cast to hold.
        return (SaveConfirmationDialogBinding) ViewDataBinding.bind(component, view, R.layout.save_confirmation_dialog_layout);
    }
}
