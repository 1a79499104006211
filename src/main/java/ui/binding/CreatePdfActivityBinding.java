/*
 * Exposes the eight named views of create_pdf_activity_layout as public final fields, so callers
 * reach them without searching the view tree. A concrete subclass finds the views and hands them
 * to the protected constructor. The static bind methods attach a binding to a root view that was
 * inflated elsewhere, using the layout resource id so that ViewDataBinding produces the matching
 * subclass. Each field is set once in the constructor and never changes.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevik.fastsign.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class CreatePdfActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout bannerContainer;
    @NonNull
    public final AppBarLayout barLay;
    @NonNull
    public final FloatingActionButton cameraBtn;
    @NonNull
    public final FloatingActionButton galleryBtn;
    @NonNull
    public final RecyclerView genListRecycler;
    @NonNull
    public final FloatingActionButton pdfBtn;
    @NonNull
    public final FrameLayout scaleViewContainer;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Each view arrives already found in the layout. _localFieldCount is passed on to
     * ViewDataBinding, which sizes its tracking of observable fields from it.
     */
    protected CreatePdfActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       FrameLayout bannerContainer, AppBarLayout barLay,
                                       FloatingActionButton cameraBtn, FloatingActionButton galleryBtn,
                                       RecyclerView genListRecycler, FloatingActionButton pdfBtn,
                                       FrameLayout scaleViewContainer, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerContainer = bannerContainer;
        this.barLay = barLay;
        this.cameraBtn = cameraBtn;
        this.galleryBtn = galleryBtn;
        this.genListRecycler = genListRecycler;
        this.pdfBtn = pdfBtn;
        this.scaleViewContainer = scaleViewContainer;
        this.toolbar = toolbar;
    }

    @NonNull
    public static CreatePdfActivityBinding bind(@NonNull View view) {
        // Uses the component registered as default in DataBindingUtil, which is null when none was
        // set.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CreatePdfActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of create_pdf_activity_layout, because the cast relies on that
        // layout id resolving to a subclass of this type.
        return (CreatePdfActivityBinding) ViewDataBinding.bind(component, view, R.layout.create_pdf_activity_layout);
    }
}
