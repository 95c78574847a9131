/*
 * Binds one view model to the page's bottom button. setVariable stores the model and requests a
 * rebind, and executeBindings observes the model's bottom-text LiveData, sets the button text and
 * wires its click. A single dirty flag tracks pending work: setVariable, invalidateAll and any
 * change of the observed LiveData set it, and executeBindings clears it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.phonemanager.common.view.BackgroundConstraintLayout;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel;

/**
 * Binding of the virus scan page (virus_scan): the page's background layout, which turns red
 * while viruses are found, and its bottom button. The activity sets the view model.
 */
public class VirusScanActivityBinding extends ViewDataBinding {
    /**
     * Slot 0 has no ID entry here, yet the constructor reads the background layout from it.
     */
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.bottom_menu_button, 1);
    }

    public final BackgroundConstraintLayout backgroundLayout;
    public final COUIButton bottomButton;
    protected VirusScanViewModel viewModel;
    private boolean dirty = true;

    public VirusScanActivityBinding(BindingComponent bindingComponent, View view) {
        // mapBindings walks the view tree into a two-slot array, which the private constructor
        // casts into the two view fields.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, null, VIEW_ID_MAP));
    }

    private VirusScanActivityBinding(BindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 reserves the one observed-field slot that executeBindings fills with
        // updateLiveDataRegistration(0, ...).
        super(bindingComponent, view, 1);
        this.backgroundLayout = (BackgroundConstraintLayout) bindings[0];
        this.bottomButton = (COUIButton) bindings[1];
        setRootTag(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (BindingKeys.viewModel == variableId) {
            viewModel = (VirusScanViewModel) value;
            dirty = true;
            requestRebind();
            return true;
        }
        return false;
    }

    /** The bottom button shows the view model's bottom text and its click goes to the view model. */
    @Override
    protected void executeBindings() {
        // Cleared before the model is read, so a change reported during the pass marks the binding
        // dirty again.
        dirty = false;
        VirusScanViewModel model = viewModel;
        // With no model, null is registered, so the binding stops observing the previous model's
        // LiveData.
        updateLiveDataRegistration(0, model == null ? null : model.getBottomTextLive());
        Integer textId = model == null ? null : model.getBottomTextLive().getValue();
        // A null or 0 resource ID leaves the button's current text unchanged, so the button keeps
        // its last text once the model is gone.
        if (textId != null && textId != 0) {
            bottomButton.setText(textId);
        }
        // The lambda captures this pass's model; with no model the click listener is cleared.
        bottomButton.setOnClickListener(model == null ? null : v -> model.onBottomButtonClick());
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change of the single observed LiveData marks the binding dirty, whatever fieldId it
        // reports; returning true lets the base class schedule a rebind.
        dirty = true;
        return true;
    }
}
