/*
 * Base for data binding hooks: onBind and onUnbind do nothing unless overridden, and canUnbind
 * allows unbinding by default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.databinding.ViewDataBinding;

public abstract class DataBindingCallback<T extends ViewDataBinding> {

    public void onBind(T binding) { }

    public void onUnbind(T binding) { }

    public boolean canUnbind(T binding) {
        return true;
    }
}
