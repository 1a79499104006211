/*
 * Gives typed access to the five views of the edit page fragment layout, from the ad banner to the
 * toolbar. A subclass finds each view in the inflated tree and hands it to the protected
 * constructor, which keeps it in a public final field. The static bind methods return the binding
 * for a view already inflated from this layout.
 */
package ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.editor.EditorView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class EditPageFragmentBinding extends ViewDataBinding {
  public final AdView adView;

  public final AppBarLayout appBar;

  public final EditorView editorView;

  public final ProgressBar loadingBar;

  public final Toolbar toolbar;

  /**
   * _localFieldCount is the number of observable values the binding tracks; the implementation
   * passes 0 because it binds no expressions.
   */
  protected EditPageFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, AppBarLayout appBar, EditorView editorView, ProgressBar loadingBar,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.appBar = appBar;
    this.editorView = editorView;
    this.loadingBar = loadingBar;
    this.toolbar = toolbar;
  }

  public static EditPageFragmentBinding bind(View view) {
    // Falls back to the default binding component, so callers need only the view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditPageFragmentBinding bind(View view, Object component) {
    return (EditPageFragmentBinding)bind(component, view, R.layout.edit_page_fragment_layout);
  }
}
