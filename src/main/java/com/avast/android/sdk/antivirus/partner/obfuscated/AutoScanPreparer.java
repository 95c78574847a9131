package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;
import com.oplus.phonemanager.common.notification.NotificationRecorder;

/**
 * What the background auto scan needs around it: prepare readies the special apps' scan paths
 * that the trash modules and special triggers scan, updateNotifyPref records when a notification
 * of a type was posted.
 */
public class AutoScanPreparer {

    public static void prepare(Context context) {
        AppTrashScanPath.getInstance().init(context.getApplicationContext());
    }

    public static void updateNotifyPref(Context context, String notiType) {
        NotificationRecorder.getInstance().setNotificationDisplayTime(context, notiType, System.currentTimeMillis());
    }
}
