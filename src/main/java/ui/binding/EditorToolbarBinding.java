/*
 * Gives typed access to six views of the editor toolbar layout: back, gallery, signature and save
 * buttons, plus the page number and title text. The protected constructor stores the views a
 * subclass found in public final fields. bind returns the binding for a view inflated from
 * editor_toolbar_layout.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.google.android.material.button.MaterialButton;

public abstract class EditorToolbarBinding extends ViewDataBinding {
  public final ImageView backButton;

  public final ImageView galleryButton;

  public final TextView pageNumView;

  public final MaterialButton saveChangesButton;

  public final ImageView signatureButton;

  public final TextView titleView;

  protected EditorToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView galleryButton, TextView pageNumView,
      MaterialButton saveChangesButton, ImageView signatureButton, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.galleryButton = galleryButton;
    this.pageNumView = pageNumView;
    this.saveChangesButton = saveChangesButton;
    this.signatureButton = signatureButton;
    this.titleView = titleView;
  }

  public static EditorToolbarBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditorToolbarBinding bind(View view, Object component) {
    // The layout id tells the library which binding to create, and the result is cast to this
    // type.
    return (EditorToolbarBinding)bind(component, view, R.layout.editor_toolbar_layout);
  }
}
