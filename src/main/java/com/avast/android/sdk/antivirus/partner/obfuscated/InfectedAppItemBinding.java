/*
 * Binds one row in code: the constructor finds the title and icon views and sets the click
 * handler. setVariable takes the row's view model and asks for a rebind. executeBindings then
 * subscribes to the model's two LiveData values and copies their current values into the views.
 * When a LiveData value changes, the change comes back through onFieldChange, which marks the
 * binding dirty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.viewmodel.ScanListItemViewModel;

/**
 * Binding of a row of the infected app list (vd_list_item_infected_app): the row's item model
 * (viewModel) gives its title and icon, and a tap on the row asks the model for the item's details.
 */
public class InfectedAppItemBinding extends ViewDataBinding {
    private final TextView titleView;
    private final ImageView iconView;
    private ScanListItemViewModel viewModel;
    private boolean dirty = true;

    public InfectedAppItemBinding(BindingComponent bindingComponent, View view) {
        // 2 is the number of observed local fields: slot 0 holds the title and slot 1 the icon, as
        // executeBindings registers them.
        super(bindingComponent, view, 2);
        titleView = view.findViewById(R.id.vd_main_list_item_title);
        iconView = view.findViewById(R.id.vd_main_list_item_icon);
        // The listener reads viewModel at tap time, so it follows later setVariable calls; a tap
        // that comes before any model is set does nothing.
        view.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onItemClick();
            }
        });
        setRootTag(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false for any other variable id tells the caller that this binding does not
        // take that variable.
        if (BindingKeys.viewModel != variableId) {
            return false;
        }
        viewModel = (ScanListItemViewModel) value;
        invalidateAll();
        return true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        LiveData<String> title = viewModel == null ? null : viewModel.getTitle();
        LiveData<Drawable> icon = viewModel == null ? null : viewModel.getMIconDrawableResource();
        // A null value here drops the previous subscription in that slot, so a row rebound without
        // a model stops observing the old one.
        updateLiveDataRegistration(0, title);
        updateLiveDataRegistration(1, icon);
        // Only the current value is shown here; later changes trigger a new pass through this
        // method.
        titleView.setText(title == null ? null : title.getValue());
        iconView.setImageDrawable(icon == null ? null : icon.getValue());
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
        // A change on either slot marks the binding dirty, and the next pass rebinds both views.
        dirty = true;
        return true;
    }
}
