/*
 * Holds the accept and cancel buttons, text field and LinearLayout root of rename_dialog_layout.
 * The root is a public field here, so subclasses reach it through this type. The static bind
 * methods attach a binding to a root view inflated elsewhere.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public abstract class RenameDialogBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton acceptBtn;
    @NonNull
    public final MaterialButton cancelBtn;
    @NonNull
    public final EditText editText;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The constructor lists rootLayout before editText, while the fields declare editText first,
     * so callers must follow this parameter order.
     */
    protected RenameDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  MaterialButton acceptBtn, MaterialButton cancelBtn, LinearLayout rootLayout,
                                  EditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptBtn = acceptBtn;
        this.cancelBtn = cancelBtn;
        this.rootLayout = rootLayout;
        this.editText = editText;
    }

    public static RenameDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RenameDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of rename_dialog_layout for the cast to hold.
        return (RenameDialogBinding) ViewDataBinding.bind(component, view, R.layout.rename_dialog_layout);
    }
}
