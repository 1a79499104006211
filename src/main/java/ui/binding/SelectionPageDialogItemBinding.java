/*
 * Gives typed access to the selection page dialog item layout: a CardView, a CheckBox and a
 * SimpleDraweeView thumbnail. The protected constructor keeps the views a subclass found in public
 * final fields. bind returns the binding for a view inflated from
 * selection_page_dialog_item_layout.
 */
package ui.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class SelectionPageDialogItemBinding extends ViewDataBinding {
  public final CardView cardView;

  public final CheckBox checkBox;

  public final SimpleDraweeView thumbnail;

  protected SelectionPageDialogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, CheckBox checkBox, SimpleDraweeView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.checkBox = checkBox;
    this.thumbnail = thumbnail;
  }

  public static SelectionPageDialogItemBinding bind(View view) {
    // Passes the default binding component, so callers need only the view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectionPageDialogItemBinding bind(View view, Object component) {
    return (SelectionPageDialogItemBinding)bind(component, view, R.layout.selection_page_dialog_item_layout);
  }
}
