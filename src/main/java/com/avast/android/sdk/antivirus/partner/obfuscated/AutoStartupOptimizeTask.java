/*
 * Defines a visible optimization task for auto-start apps. scan counts those apps and sets the
 * task's text, enabled state and risk level from the count. createIntent clears notification 3 and
 * returns an intent for the auto-start activity action.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.R;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.oplus.phonemanager.common.feature.FeatureOption;

public class AutoStartupOptimizeTask extends IntentBasedTask {
    public AutoStartupOptimizeTask() {
        visible = true;
    }

    @Override
    public String getTypeName() {
        return "manual_optimize_goto_auto_startup";
    }

    @Override
    public Intent createIntent() {
        Context context = FeatureOption.getAppContextValue();
        cancelNotification(context);
        Intent intent = new Intent("safe.intent.action.OPT_AUTO_APP_ACTIVITY");
        // NEW_TASK lets the intent start an activity from a non-activity context such as the
        // application context used here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    public void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(3);
        }
    }

    @Override
    public int getPriority() {
        return 27;
    }

    @Override
    public void scan(Context context) {
        final int count = AutoStartApps.count(context);
        setDescription2(context.getString(R.string.key_management_optimize));

        // With no apps, the task is disabled with risk level 2 and category 7, and its
        // notification is withdrawn. Otherwise it is enabled with risk level -2.
        if (count == 0) {
            setEnabled(false);
            setRiskLevel(2);
            setTitle(context.getResources().getString(R.string.key_management_Permission_managed_hint));
            setCategory(7);
            cancelNotification(context);
        } else {
            setEnabled(true);
            setRiskLevel(-2);
            setName(context.getString(R.string.key_management_Auto_start));
            // count fills both the plural choice and the format argument; for example, 3 selects
            // the plural form for 3 and prints 3.
            setTitle(context.getResources().getQuantityString(R.plurals.key_management_app_value, count, count));
        }
    }
}
