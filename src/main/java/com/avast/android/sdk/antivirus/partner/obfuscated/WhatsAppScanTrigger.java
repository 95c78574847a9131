/*
 * Provides the app_whatsapp hooks of SpecialScanTrigger. canTrigger allows the trigger only
 * outside the China region and only when package com.whatsapp is installed. getLastScanTime
 * returns the cached total size of the app_whatsapp category, not a time. isDue compares a size
 * against a threshold that depends on device storage. performScan posts a notification that opens
 * the top-app cleaner for that category and reports a push event. saveLastScanTime reports the
 * elapsed scan duration instead of storing anything.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.utils.StorageUtil;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class WhatsAppScanTrigger extends com.avast.android.sdk.antivirus.partner.obfuscated.SpecialScanTrigger {
    @Override
    public int getNotificationId() {
        return 2302;
    }

    @Override
    protected long getLastScanTime() {
        return PreviewCacheManager.getInstance().getTotalSize("app_whatsapp");
    }

    @Override
    public String getScanType() {
        return "app_whatsapp";
    }

    @Override
    protected boolean isDue(Context context, long nowTotalSize) {
        // Any exception, for example from reading storage size, leaves this false, so failures
        // never make the trigger due.
        boolean scanResult = false;
        try {
            long sdTotalSize = StorageUtil.INSTANCE.getSdTotalSize(context);
            PhoneManagerLog.debug("WhatsAppScanTrigger", "inNotifySize() whatsapp phoneSize = " + sdTotalSize + ", size = " + nowTotalSize);
            // The size threshold grows with the device's storage capacity
            if (sdTotalSize < 32000000000L) {
                if (nowTotalSize > 1500000000) {
                    scanResult = true;
                }
            } else if (sdTotalSize < 64000000000L) {
                if (nowTotalSize > 2000000000) {
                    scanResult = true;
                }
            } else if (nowTotalSize > 3000000000l) {
                scanResult = true;
            }
        } catch (Exception e) {
            PhoneManagerLog.error("WhatsAppScanTrigger", "exception : " + e);
        }
        PhoneManagerLog.debug("WhatsAppScanTrigger", "inNotifySize() value " + scanResult);
        return scanResult;
    }

    @Override
    public void onReset() {
        // Each reset discards the previous scanner and builds a new one rather than reusing it.
        scanner = new OptimizeTaskGroup();
        scanner.createTasks();
        scanner.prepareTasks();
    }

    @Override
    public boolean canTrigger(Context context) {
        // Both conditions must hold, and the region check runs first.
        return !FeatureOption.isChinaRegion()
                && PackageUtils.isPackageInstalled(context, "com.whatsapp");
    }

    @Override
    public void saveLastScanTime(Context context, long startTime) {
        // Reports now minus startTime in milliseconds as a string. For example, a start of 1000
        // and a current time of 4500 reports "3500".
        long currentTimeMillis = System.currentTimeMillis();
        StatisticsReporter.reportEventIdWithCount(
                context, "QL_whatsapp_special_scan_duration",
                String.valueOf(currentTimeMillis - startTime),
                2
        );
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop(Context context) {
        PhoneManagerLog.debug("WhatsAppScanTrigger", "saveSpecialPreviewResultWrapperList");
    }

    @Override
    public void performScan(Context context, long nowTotalSize) {
        try {
            // If the resource lookup or size formatting throws, the catch below logs it and no
            // notification is shown.
            String title = context.getString(R.string.clear_whatsapp_push_title, SizeFormatter.formatSize(context, nowTotalSize));
            String content = context.getString(R.string.clear_whatsapp_push_summary);
            Intent intent = new Intent();
            // WhatsApp's clean page is the top-app cleaner opened for "app_whatsapp".
            intent.setAction("oplus.phonemanager.action.TOP_APP_CLEANER");
            // Restricting the intent to this app's own package keeps the action from resolving to
            // another app.
            intent.setPackage(context.getPackageName());
            intent.putExtra("app_name", "app_whatsapp");
            intent.putExtra("special_entrance_type", 1);
            intent.putExtra("silent_notification_type", 0);
            // Together these flags make the cleaner open in a fresh task, discarding any
            // activities already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            showAlarmNotification(context, title, content, intent, "app_clear_whatsapp");
            // The push is counted only if showAlarmNotification returns without throwing.
            StatisticsReporter.reportEvent(context, "QL_whatsapp_special_push_count");
        } catch (Exception e) {
            PhoneManagerLog.error("WhatsAppScanTrigger", "exception : " + e);
        }
    }
}
