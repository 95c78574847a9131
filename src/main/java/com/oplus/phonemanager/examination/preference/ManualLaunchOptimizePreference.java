package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.content.Intent;

import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;

/**
 * Result row whose action opens another screen. The item must be an IntentBasedTask, or the
 * constructor cast throws ClassCastException.
 */
public class ManualLaunchOptimizePreference extends ManualOptimizePreference {
    public ManualLaunchOptimizePreference(Context context, ItemModel item) {
        super(context, item);
        ((IntentBasedTask) item).setManualMode(true);
    }

    private String getPackageName() {
        return ((IntentBasedTask) this.scanItem).getTypeName();
    }

    public Intent getLaunchIntent() {
        return ((IntentBasedTask) this.scanItem).createIntent();
    }

    public String getDisplayName() {
        return ((IntentBasedTask) this.scanItem).getName();
    }

    /**
     * If startActivity fails, the exception is logged and not rethrown. Whether the launch
     * succeeds, fails or uses the attachContext(context) fallback, the two uk5 calls at the end still run.
     */
    @Override
    public void performAction() {
        Intent launchIntent = getLaunchIntent();
        if (launchIntent != null) {
            // The extra is added to the intent returned by createIntent() just before it is started.
            launchIntent.putExtra("navigate_title_id", 2131887664);
            try {
                this.context.startActivity(launchIntent);
            } catch (Exception e) {
                PhoneManagerLog.error("ManualLaunchOptimizePreference", "start activity failed " + e);
            }
        } else {
            // No intent to launch; let the item handle the action itself
            ((IntentBasedTask) this.scanItem).attachContext(this.context);
        }
        StatisticsReporter.reportItemClick(this.context, getPackageName(), getDisplayName(), "com.oplus.phonemanager.MainPageFragment", "", true);
        StatisticsReporter.reportClick(this.context, getPackageName());
    }
}
