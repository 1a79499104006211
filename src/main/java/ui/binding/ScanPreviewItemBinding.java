/*
 * Holds typed references to the scan preview item's delete button and SimpleDraweeView image,
 * which the protected constructor stores from views a subclass found. The type declares no static
 * bind method.
 */
package ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ScanPreviewItemBinding extends ViewDataBinding {
  public final FloatingActionButton deleteButton;

  public final SimpleDraweeView scanImageView;

  protected ScanPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton deleteButton, SimpleDraweeView scanImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
    this.scanImageView = scanImageView;
  }
}
