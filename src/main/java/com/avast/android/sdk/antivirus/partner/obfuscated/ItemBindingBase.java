package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp;
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel;

/**
 * Holds the views of an allowed-app row (vd_list_item_allowed_app): the divider between type and
 * risk label, the icon, the risk label, the name, the type and the removal checkbox, plus the
 * variables its subclass sets.
 */
public abstract class ItemBindingBase extends ViewDataBinding {
    public final TextView eCode;
    public final ImageView icon;
    public final TextView description;
    public final TextView title;
    public final TextView titleSec;
    public final COUICheckBox select;
    protected AllowListViewModel mViewModel;
    protected Integer mItemPosition;
    protected UserAllowedApp mUserAllowApp;

    protected ItemBindingBase(Object bindingComponent, View root, int localFieldCount, TextView eCode, ImageView icon, TextView description,
            TextView title, TextView titleSec, COUICheckBox select) {
        super(bindingComponent, root, localFieldCount);
        this.eCode = eCode;
        this.icon = icon;
        this.description = description;
        this.title = title;
        this.titleSec = titleSec;
        this.select = select;
    }
}
