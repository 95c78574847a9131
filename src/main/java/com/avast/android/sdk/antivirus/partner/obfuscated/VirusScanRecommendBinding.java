package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel;

/**
 * Binding of the recommended optimization card (vd_list_item_recommend_optimization). It holds the
 * view model and the China region flag that the recommend adapter sets; the page fills the views.
 */
public class VirusScanRecommendBinding extends ViewDataBinding {
    protected VirusScanViewModel viewModel;
    protected Boolean isChinaRegion;

    public VirusScanRecommendBinding(BindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        setRootTag(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (BindingKeys.viewModel == variableId) {
            viewModel = (VirusScanViewModel) value;
        } else if (BindingKeys.isChinaRegion == variableId) {
            isChinaRegion = (Boolean) value;
        } else {
            return false;
        }
        return true;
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
