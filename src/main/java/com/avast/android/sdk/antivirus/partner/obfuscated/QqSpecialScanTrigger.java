package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.utils.StorageUtil;
import com.oplus.phonemanager.common.feature.FeatureOption;

/**
 * QQ's special scan in the background job: scans QQ's chat images (QqTaskGroup) and, when their
 * size passes the tier for this device's storage, posts a notification that opens the storage
 * cleanup page, where QQ's special clean is listed.
 */
public class QqSpecialScanTrigger extends SpecialScanTrigger {
    @Override
    public int getNotificationId() {
        return 2301;
    }

    @Override
    protected long getLastScanTime() {
        return PreviewCacheManager.getInstance().getTotalSize("app_qq");
    }

    @Override
    public String getScanType() {
        return "app_qq";
    }

    /** The same tiers as WhatsApp's: 1.5 GB below 32 GB of storage, 2 GB below 64 GB, else 3 GB. */
    @Override
    protected boolean isDue(Context context, long nowTotalSize) {
        long sdTotalSize = StorageUtil.INSTANCE.getSdTotalSize(context);
        if (sdTotalSize < 32000000000L) {
            return nowTotalSize > 1500000000L;
        } else if (sdTotalSize < 64000000000L) {
            return nowTotalSize > 2000000000L;
        }
        return nowTotalSize > 3000000000L;
    }

    @Override
    public void onReset() {
        scanner = new QqTaskGroup();
        scanner.createTasks();
        scanner.prepareTasks();
    }

    @Override
    public boolean canTrigger(Context context) {
        return FeatureOption.isChinaRegion()
                && PackageUtils.isPackageInstalled(context, "com.tencent.mobileqq");
    }

    @Override
    public void saveLastScanTime(Context context, long startTime) {
        StatisticsReporter.reportEventIdWithCount(context, "QL_qq_special_scan_duration",
                String.valueOf(System.currentTimeMillis() - startTime), 2);
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public void performScan(Context context, long nowTotalSize) {
        try {
            String title = context.getString(R.string.clear_qq_push_title, SizeFormatter.formatSize(context, nowTotalSize));
            String content = context.getString(R.string.clear_qq_push_summary);
            Intent intent = new Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY");
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            showAlarmNotification(context, title, content, intent, "app_clear_qq");
            StatisticsReporter.reportEvent(context, "QL_qq_special_push_count");
        } catch (Exception e) {
            PhoneManagerLog.error("QqScanTrigger", "exception : " + e);
        }
    }
}
