/*
 * Gives typed access to the scan page item layout: a CardView, a container FrameLayout, a page
 * number text, a remove button and a SimpleDraweeView thumbnail. The protected constructor stores
 * the views a subclass found in public final fields. bind returns the binding for a view inflated
 * from scan_page_item_layout.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ScanPageItemBinding extends ViewDataBinding {
  public final CardView cardPage;

  public final FrameLayout containerItem;

  public final TextView pageNumView;

  public final FloatingActionButton removeScanButton;

  public final SimpleDraweeView thumbnail;

  protected ScanPageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardPage, FrameLayout containerItem, TextView pageNumView,
      FloatingActionButton removeScanButton, SimpleDraweeView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardPage = cardPage;
    this.containerItem = containerItem;
    this.pageNumView = pageNumView;
    this.removeScanButton = removeScanButton;
    this.thumbnail = thumbnail;
  }

  public static ScanPageItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScanPageItemBinding bind(View view, Object component) {
    // The layout id tells the library which binding to create, and the result is cast to this
    // type.
    return (ScanPageItemBinding)bind(component, view, R.layout.scan_page_item_layout);
  }
}
