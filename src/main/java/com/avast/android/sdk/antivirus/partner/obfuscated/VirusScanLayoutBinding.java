/*
 * Abstract data binding for a virus scan layout that exposes its header binding and recycler view
 * as final public fields. It also keeps a VirusScanViewModel reference for subclasses. The
 * constructor stores the two views after ViewDataBinding's own setup.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.common.view.AutoPercentWidthRecyclerView;
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel;

public abstract class VirusScanLayoutBinding extends ViewDataBinding {
    /**
     * The constructor never assigns it, so it stays null until a subclass sets it.
     */
    protected VirusScanViewModel mViewModel;
    public final RootViewBinding headerBinding;
    public final AutoPercentWidthRecyclerView virusList;

    /**
     * Passes bindingComponent, root and localFieldCount unchanged to ViewDataBinding.
     */
    protected VirusScanLayoutBinding(Object bindingComponent, View root, int localFieldCount, RootViewBinding rootViewBinding, AutoPercentWidthRecyclerView autoPercentWidthRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.headerBinding = rootViewBinding;
        this.virusList = autoPercentWidthRecyclerView;
    }
}
