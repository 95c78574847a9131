/*
 * Result row that shows only a title and reports view type 3. Both resetState and onDataChanged
 * redraw it, and onDataChanged also sets mOpted once the item is no longer enabled.
 */
package com.oplus.phonemanager.examination.preference;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.AutoOptimizedItem;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;

public class AutoNormalOptimizePreference extends AutoOptimizePreference {
    public AutoNormalOptimizePreference(Context context, ItemModel item) {
        super(context, item);
    }

    @Override
    protected void bindContent() {
        // Throws ClassCastException if the item is not an AutoOptimizedItem.
        this.titleView.setText(((AutoOptimizedItem) this.scanItem).getTitle());
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void resetState() {
        notifyChanged();
    }

    @Override
    public void onDataChanged() {
        if (!this.scanItem.isEnabled() && !this.mOpted) {
            this.mOpted = true;
        }
        notifyChanged();
    }
}
