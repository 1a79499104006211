/*
 * Gives typed access to the progress bar and its text label in custom_progress_dialog_layout. A
 * subclass finds both views and passes them to the protected constructor, while the static bind
 * methods attach a binding to an already inflated root view.
 */
package ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public abstract class CustomProgressDialogBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;

    protected CustomProgressDialogBinding(Object _bindingComponent, View _root,
                                          int _localFieldCount, ProgressBar progressBar, TextView progressText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    public static CustomProgressDialogBinding bind(@NonNull View view) {
        // Delegates to the two-argument form with DataBindingUtil's default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomProgressDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of custom_progress_dialog_layout for the cast to hold.
        return (CustomProgressDialogBinding) ViewDataBinding.bind(component, view, R.layout.custom_progress_dialog_layout);
    }
}
