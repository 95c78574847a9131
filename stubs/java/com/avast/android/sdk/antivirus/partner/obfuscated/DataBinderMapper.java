// Stand-in for the data binding runtime's DataBinderMapper (not served here): maps a layout to the binding class made for it.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The binding of a layout whose root is view, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(BindingComponent bindingComponent, View view, int layoutId);

    /** The binding of a merged layout whose roots are views, or null. */
    public abstract ViewDataBinding getDataBinder(BindingComponent bindingComponent, View[] views, int layoutId);

    /** The layout id for a root view's "layout/NAME_0" tag, or 0. */
    public abstract int getLayoutId(String tag);

    /** The mappers of the modules this one builds on, asked after it. */
    public List<DataBinderMapper> collectMappers() {
        return Collections.emptyList();
    }
}
