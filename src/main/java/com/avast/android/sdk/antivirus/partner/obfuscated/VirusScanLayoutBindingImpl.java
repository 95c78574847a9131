/*
 * Data-binding class for a layout with a root ConstraintLayout, an included divider view and a
 * recycler list. It stores a view model but binds nothing from it: executeBindings only clears the
 * dirty flags, and onFieldChange reports no observed fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.common.view.AutoPercentWidthRecyclerView;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel;

public class VirusScanLayoutBindingImpl extends VirusScanLayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        // Maps view ids to slots in the bindings array that mapBindings fills; slot 0 holds the
        // root layout.
        VIEWS_WITH_IDS.put(R.id.divider_line_bottom_btn, 1);
        VIEWS_WITH_IDS.put(R.id.vd_main_list, 2);
    }

    public VirusScanLayoutBindingImpl(BindingComponent bindingComponent, View view) {
        // The count of 3 sizes the bindings array: the root plus the two mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, VIEWS_WITH_IDS));
    }

    public void setViewModel(VirusScanViewModel viewModel) {
        // Stores the model without marking bindings dirty or requesting a rebind.
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A nonzero value makes hasPendingBindings return true until executeBindings clears
            // it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingKeys.viewModel == variableId) {
            setViewModel((VirusScanViewModel) variable);
            return true;
        }
        return false;
    }

    private VirusScanLayoutBindingImpl(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is wrapped with RootViewBinding only when present; slot 2 is cast straight to the
        // recycler view type.
        super(bindingComponent, root, 0, bindings[1] != null ? RootViewBinding.bind((View) bindings[1]) : null, (AutoPercentWidthRecyclerView) bindings[2]);
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
