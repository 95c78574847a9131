/*
 * A manual-optimization row whose action toggles a switch-type feature: the constructor puts the
 * feature in manual mode, and a click asks it for its display state, applying the result only when
 * that state is both selected and enabled. Applying marks the row opted, swaps the action button
 * for the dismiss button, and schedules the delayed removal. It then forwards progress to any
 * status handler, runs the optimize callback and reports two click statistics.
 */
package com.oplus.phonemanager.examination.preference;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.Action;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState;
import com.avast.android.sdk.antivirus.partner.obfuscated.ProgressListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature;

public class ManualSwitchOptimizePreference extends ManualOptimizePreference {
    private String getStatisticsKey() {
        return ((SwitchFeature) this.scanItem).getTypeName();
    }

    /**
     * The item must be a SwitchFeature; it is cast here and in every method.
     */
    public ManualSwitchOptimizePreference(Context context, ItemModel item) {
        super(context, item);
        ((SwitchFeature) item).setManualMode(true);
    }

    private void applyOptimizeResult(ItemState itemInfo) {
        SwitchFeature feature = (SwitchFeature) this.scanItem;
        // The state's name becomes the result, and the feature's name is set to null.
        feature.setResult(itemInfo.name);
        feature.setName(null);
        this.mActionBtnDisplay = false;
        this.mActionDismissBtnDisplay = true;
        this.mSummaryDisplay = true;
        this.mOpted = true;
        this.removeThisPreferenceDelayed();
        this.notifyChanged();
        ProgressListener listener = this.mProgressListener;
        if (listener != null) {
            // The state's height value goes to the status handler and is stored as the feature's
            // progress before onProgress reports the feature.
            listener.onStateChanged(itemInfo.height);
            feature.setProgress(itemInfo.height);
            this.mProgressListener.onProgress(feature);
        }

        Action callback = this.mOptimizeCallback;
        if (callback != null) {
            callback.execute();
        }
    }

    @Override
    public void performAction() {
        ItemModel item = this.scanItem;
        if (item != null) {
            SwitchFeature feature = (SwitchFeature) item;
            Context context = this.context;
            if (context != null) {
                ItemState itemInfo = feature.createDisplay(context);
                if (itemInfo != null && itemInfo.selected && itemInfo.enabled) {
                    this.applyOptimizeResult(itemInfo);
                    StatisticsReporter.reportClick(this.context, this.getStatisticsKey());
                    StatisticsReporter.reportMainClick(this.context, this.getStatisticsKey(), "", false);
                }

            }
        }
    }
}
