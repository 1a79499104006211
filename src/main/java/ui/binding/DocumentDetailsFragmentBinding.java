/*
 * Exposes the app bar, toolbar, loading bar and pages list of document_details_fragment_layout as
 * fields fixed at construction. A subclass finds the views and passes them in through the
 * protected constructor. The static bind methods attach a binding to a root view inflated
 * elsewhere, and the one-argument form supplies DataBindingUtil's default component.
 */
package ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class DocumentDetailsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout barLay;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final RecyclerView pagesRecycle;
    @NonNull
    public final Toolbar toolbar;

    protected DocumentDetailsFragmentBinding(Object _bindingComponent, View _root,
                                             int _localFieldCount, AppBarLayout barLay,
                                             ProgressBar loadingBar, RecyclerView pagesRecycle,
                                             Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barLay = barLay;
        this.loadingBar = loadingBar;
        this.pagesRecycle = pagesRecycle;
        this.toolbar = toolbar;
    }

    @NonNull
    public static DocumentDetailsFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DocumentDetailsFragmentBinding bind(@NonNull View view,
                                                      @Nullable Object component) {
        // Resolves the binding through the layout id, so the view must be that layout's root or
        // the cast cannot hold.
        return (DocumentDetailsFragmentBinding) ViewDataBinding.bind(component, view, R.layout.document_details_fragment_layout);
    }
}
