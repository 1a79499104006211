/*
 * Holds the title text, radio button and selection container of one details item view, each set
 * once by a subclass through the protected constructor. Unlike the other bindings shown, it has no
 * static bind helpers.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DetailsItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView detailsTitle;
    @NonNull
    public final RadioButton rdBtn;
    @NonNull
    public final LinearLayout slctBtn;

    protected DetailsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 TextView detailsTitle, RadioButton rdBtn, LinearLayout slctBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailsTitle = detailsTitle;
        this.rdBtn = rdBtn;
        this.slctBtn = slctBtn;
    }
}
