/*
 * Gives typed access to the controls and inner container of draw_item_base_layout: the bold,
 * italic, clone and delete images, a size frame, the row holding the default buttons, and a frame
 * for inner content. The fields are set once by a subclass through the protected constructor. The
 * static bind methods attach a binding to a root view inflated elsewhere.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

public abstract class DrawItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView boldBtn;
    @NonNull
    public final ImageView cloneBtn;
    @NonNull
    public final LinearLayoutCompat defaultButtons;
    @NonNull
    public final ImageView delBtn;
    @NonNull
    public final FrameLayout innerContainer;
    @NonNull
    public final ImageView italicBtn;
    @NonNull
    public final FrameLayout sizeBtn;

    protected DrawItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView boldBtn, ImageView cloneBtn,
                                  LinearLayoutCompat defaultButtons, ImageView delBtn,
                                  FrameLayout innerContainer, ImageView italicBtn, FrameLayout sizeBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.boldBtn = boldBtn;
        this.cloneBtn = cloneBtn;
        this.defaultButtons = defaultButtons;
        this.delBtn = delBtn;
        this.innerContainer = innerContainer;
        this.italicBtn = italicBtn;
        this.sizeBtn = sizeBtn;
    }

    public static DrawItemBaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DrawItemBaseBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the result for draw_item_base_layout, so a view from another layout cannot yield
        // this type.
        return (DrawItemBaseBinding) ViewDataBinding.bind(component, view, R.layout.draw_item_base_layout);
    }
}
