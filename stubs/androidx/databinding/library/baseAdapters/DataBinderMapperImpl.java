// Stand-in for androidx.databinding.library.baseAdapters.DataBinderMapperImpl (the data binding
// base adapters library's mapper, not served by Maven Central). That library has no layouts.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The library declares no layouts, so no binding is ever made here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        return null;
    }
}
