/*
 * Exposes a signature list item's drawee image view and its content layout. The static bind
 * methods build the binding from an inflated item view by passing this layout's id to the data
 * binding library.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class SignatureSelectionItemBinding extends ViewDataBinding {
  public final SimpleDraweeView imageView;

  public final LinearLayout contentLayout;

  protected SignatureSelectionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView imageView, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.contentLayout = contentLayout;
  }

  public static SignatureSelectionItemBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Returns the concrete binding the library creates for this layout id, cast to this type.
   */
  @Deprecated
  public static SignatureSelectionItemBinding bind(View view, Object component) {
    return (SignatureSelectionItemBinding)bind(component, view, R.layout.signature_selection_item);
  }
}
