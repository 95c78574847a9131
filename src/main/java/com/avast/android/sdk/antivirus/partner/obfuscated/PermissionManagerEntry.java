/*
 * Builds a task entry that opens the permission manager screen and, when scanned, titles itself
 * from PermissionStats' count. createIntent first cancels notification 2, then uses the first
 * action if AppControlIntents reports it supported and the second one otherwise, tagging the
 * intent with "from" set to "5". scan must run before the entry is shown, since it sets name,
 * description, title, enabled state and risk level.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.oplus.phonemanager.common.feature.FeatureOption;

public class PermissionManagerEntry extends IntentBasedTask {
    @Override
    public String getTypeName() {
        return "manual_optimize_goto_permission_manager";
    }

    @Override
    public Intent createIntent() {
        String str;
        cancelNotification(FeatureOption.getAppContextValue());
        str = AppControlIntents.isActionSupported(FeatureOption.getAppContextValue(), "com.oppo.safe.permission.PermissionManagerActivity") ? "com.oppo.safe.permission.PermissionManagerActivity" : "com.oplus.safe.permission.PermissionManagerActivity";
        Intent intent = new Intent(str);
        intent.putExtra("from", "5");
        // FLAG_ACTIVITY_NEW_TASK is required because the intent may be started
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * getSystemService can return null, in which case nothing is cancelled; building the intent
     * therefore always tries to remove notification 2.
     */
    public void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(2);
        }
    }

    @Override
    public int getPriority() {
        return 21;
    }

    @Override
    public void scan(Context context) {
        setName(context.getString(2131887338));
        setDescription(context.getString(2131887576));
        // A count of zero leaves the action disabled with risk level 2. Any other count enables it
        // with risk level -2.
        int putLayerTypes = PermissionStats.getCount(context);
        if (putLayerTypes == 0) {
            setTitle(context.getString(2131887628));
            setEnabled(false);
            setRiskLevel(2);
            return;
        }
        // The plural form is chosen from the count, so a count of 3 selects the form for several
        // items and inserts 3.
        setTitle(context.getResources().getQuantityString(2131755105, putLayerTypes, new Object[]{Integer.valueOf(putLayerTypes)}));
        setEnabled(true);
        setRiskLevel(-2);
    }
}
