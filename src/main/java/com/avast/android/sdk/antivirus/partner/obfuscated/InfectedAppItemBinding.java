package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of a row of the infected app list (vd_list_item_infected_app); the adapter fills its views. It binds no variables.
 */
public class InfectedAppItemBinding extends ViewDataBinding {
    public InfectedAppItemBinding(BindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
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
