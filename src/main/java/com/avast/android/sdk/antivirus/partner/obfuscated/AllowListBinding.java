/*
 * Holds fixed references to the views of an allow-list screen, an included root view binding and
 * an AllowListViewModel, for data binding subclasses to fill and use.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.oplus.phonemanager.common.view.AutoPercentWidthRecyclerView;
import com.oplus.phonemanager.common.view.BottomButtonLayout;
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel;

public abstract class AllowListBinding extends ViewDataBinding {
    public final AutoPercentWidthRecyclerView recyclerView;
    public final LinearLayout contentLayout;
    public final BottomButtonLayout bottomButtonLayout;
    public final COUIButton deleteButton;
    public final RootViewBinding rootViewBinding;
    public final COUIEmptyStateView emptyStateView;
    public final TextView statusText;

    /**
     * The constructor never sets this field, so it stays null until a subclass assigns it.
     */
    protected AllowListViewModel viewModel;

    /**
     * Each view argument is kept in the final field of the same role, so the references cannot
     * change once the binding exists.
     */
    protected AllowListBinding(Object bindingComponent, View root, int localFieldCount, AutoPercentWidthRecyclerView autoPercentWidthRecyclerView, LinearLayout linearLayout, BottomButtonLayout bottomButtonLayout, COUIButton button, RootViewBinding rootViewBinding, COUIEmptyStateView emptyStateView, TextView textView) {
        // bindingComponent, root and localFieldCount go unchanged to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = autoPercentWidthRecyclerView;
        this.contentLayout = linearLayout;
        this.bottomButtonLayout = bottomButtonLayout;
        this.deleteButton = button;
        this.rootViewBinding = rootViewBinding;
        this.emptyStateView = emptyStateView;
        this.statusText = textView;
    }
}
