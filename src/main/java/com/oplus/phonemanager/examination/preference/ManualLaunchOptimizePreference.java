package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.content.Intent;

import com.avast.android.sdk.antivirus.partner.obfuscated.nj3;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9;
import com.avast.android.sdk.antivirus.partner.obfuscated.z25;

/**
 * Result row whose action opens another screen. The item must be an nj3, or the constructor cast
 * throws ClassCastException.
 */
public class ManualLaunchOptimizePreference extends ManualOptimizePreference {
    public ManualLaunchOptimizePreference(Context context, z25 item) {
        super(context, item);
        ((nj3) item).H(true);
    }

    private String getPackageName() {
        return ((nj3) this.scanItem).C();
    }

    public Intent getLaunchIntent() {
        return ((nj3) this.scanItem).K();
    }

    @Override
    public String getDisplayName() {
        return ((nj3) this.scanItem).D();
    }

    /**
     * If startActivity fails, the exception is logged and not rethrown. Whether the launch
     * succeeds, fails or uses the J(context) fallback, the two uk5 calls at the end still run.
     */
    @Override
    public void performAction() {
        Intent launchIntent = getLaunchIntent();
        if (launchIntent != null) {
            // The extra is added to the intent returned by K() just before it is started.
            launchIntent.putExtra("navigate_title_id", 2131887664);
            try {
                this.context.startActivity(launchIntent);
            } catch (Exception e) {
                Logger9.error("ManualLaunchOptimizePreference", "start activity failed " + e);
            }
        } else {
            // No intent to launch; let the item handle the action itself
            ((nj3) this.scanItem).J(this.context);
        }
        StatisticsReporter.reportItemClick(this.context, getPackageName(), getDisplayName(), "com.oplus.phonemanager.MainPageFragment", "", true);
        StatisticsReporter.reportClick(this.context, getPackageName());
    }
}
