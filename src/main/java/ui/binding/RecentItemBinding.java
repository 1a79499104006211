/*
 * Holds typed references to one recent-item row: a card, a thumbnail drawee view, name and date
 * text, a click area, a selection layout and a checkbox. The constructor only stores views a
 * subclass has found. The static bind methods build the binding from an already inflated row by
 * giving the data binding library this layout's id. Nothing here fills in the views' content.
 */
package ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class RecentItemBinding extends ViewDataBinding {
  public final FrameLayout clickLayout;

  public final FrameLayout containerItem;

  public final TextView dateText;

  public final CardView itemCard;

  public final AppCompatTextView nameText;

  public final CheckBox selectionCheckbox;

  public final LinearLayout selectionLayout;

  public final SimpleDraweeView thumbnail;

  protected RecentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout clickLayout, FrameLayout containerItem, TextView dateText, CardView itemCard,
      AppCompatTextView nameText, CheckBox selectionCheckbox, LinearLayout selectionLayout,
      SimpleDraweeView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickLayout = clickLayout;
    this.containerItem = containerItem;
    this.dateText = dateText;
    this.itemCard = itemCard;
    this.nameText = nameText;
    this.selectionCheckbox = selectionCheckbox;
    this.selectionLayout = selectionLayout;
    this.thumbnail = thumbnail;
  }

  /**
   * Same as the two-argument form called with the library's default component.
   */
  public static RecentItemBinding bind(View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Returns the concrete binding the library creates for the recent item layout id, cast to this
   * type.
   */
  @Deprecated
  public static RecentItemBinding bind(View view, Object component) {
    return (RecentItemBinding)bind(component, view, R.layout.recent_item_layout);
  }
}
