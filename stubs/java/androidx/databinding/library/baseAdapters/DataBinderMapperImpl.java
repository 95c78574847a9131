// Stand-in for the binding mapper of a library module (androidx.databinding.library.baseAdapters): it binds none of the app's layouts.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.avast.android.sdk.antivirus.partner.obfuscated.BindingComponent;
import com.avast.android.sdk.antivirus.partner.obfuscated.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }
}
