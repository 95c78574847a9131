/*
 * Binds a layout that has no variables or observed fields. Every binding hook here is a no-op or
 * returns false, so its only work is tying the root view to the binding.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the allow list's empty view (common_empty_view_allow_list). It binds no variables.
 */
public class CommonEmptyViewBinding extends ViewDataBinding {
    public CommonEmptyViewBinding(BindingComponent bindingComponent, View view) {
        // 0 is the number of observable local fields, which is why onFieldChange never reports a
        // change.
        super(bindingComponent, view, 0);
        // Lets DataBindingUtil.getBinding find this binding from its root view.
        setRootTag(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
