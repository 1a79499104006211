/*
 * Exposes seven views of recents_fragment_layout as fields fixed at construction: the app bar and
 * toolbar, the recents list, a loading bar, noItemsLayout with the importText image, and a frame
 * container. A subclass finds the views and passes them through the protected constructor. The two
 * static bind methods attach a binding to an inflated root view, and the one-argument form uses
 * DataBindingUtil's default component.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class RecentsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adViewContainer;
    @NonNull
    public final AppBarLayout barLay;
    @NonNull
    public final AppCompatImageView importText;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final LinearLayout noItemsLayout;
    @NonNull
    public final RecyclerView recentRecycle;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameters come in field order, and every value is stored exactly as given.
     */
    protected RecentsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     FrameLayout adViewContainer, AppBarLayout barLay,
                                     AppCompatImageView importText, ProgressBar loadingBar,
                                     LinearLayout noItemsLayout, RecyclerView recentRecycle,
                                     Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adViewContainer = adViewContainer;
        this.barLay = barLay;
        this.importText = importText;
        this.loadingBar = loadingBar;
        this.noItemsLayout = noItemsLayout;
        this.recentRecycle = recentRecycle;
        this.toolbar = toolbar;
    }

    @NonNull
    public static RecentsFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecentsFragmentBinding bind(@NonNull View view,
                                              @Nullable Object component) {
        // The view must be the root of recents_fragment_layout for the cast to hold.
        return (RecentsFragmentBinding) ViewDataBinding.bind(component, view, R.layout.recents_fragment_layout);
    }
}
