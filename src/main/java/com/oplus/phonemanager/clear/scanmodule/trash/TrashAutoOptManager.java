/*
 * Runs a background trash scan on a shared clean engine, totals the reclaimable size and turns
 * that total into a notification result. performBackgroundScan starts scan type 1 and polls until
 * its status reaches 4. It then adds the size of APK files whose package is already installed at
 * the same or a newer version to the engine's selected size, records the total and hands it to
 * createAutoOptResult. createTrashAdvice builds a separate grouped advice result. The engine
 * holder is acquired lazily on first use and must be given back with release.
 */
package com.oplus.phonemanager.clear.scanmodule.trash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkFileCategory;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoOptTrashSize;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.apk.ApkFile;
import com.oplus.phonemanager.clear.category.data.FileWrapper;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.utils.StorageUtil;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.notification.NotificationHelper;

import java.util.HashMap;
import java.util.List;

public class TrashAutoOptManager {
    private final Context context;
    /**
     * Null until getClearEngine first runs, so release only gives the holder back if it was
     * acquired.
     */
    private ShareDataHolder scanManager;

    TrashAutoOptManager(Context context) {
        this.context = context;
    }

    private void cancelScan() {
        PhoneManagerLog.debug("TrashAutoOptManager", "backgroundScan() cancelTrashScan!");
        // Cancels scan type 1, the same type started and polled in performBackgroundScan.
        getClearEngine().cancelScan(1, false);
    }

    private ClearEngineWrapper getClearEngine() {
        // The holder is fetched and registered with addHolder only once per instance, so each
        // instance registers at most once and release balances it.
        if (this.scanManager == null) {
            ShareDataHolder holder = ShareDataHolder.getInstance(this.context);
            this.scanManager = holder;
            holder.addHolder(this.context);
        }
        return this.scanManager.getClearEngine(this.context);
    }

    /**
     * Maps a copywriting group key to its summary string; any other key gives an empty summary.
     */
    private String getGroupContent(Context context, String group) {
        switch (group) {
            case "JunkClean3":
                return context.getResources().getString(com.oplus.phonemanager.common.R.string.notification_trash_group_content_3_new);
            case "JunkClean2":
                return context.getResources().getString(com.oplus.phonemanager.common.R.string.notification_trash_group_content_2_new);
            case "JunkClean1":
                return context.getResources().getString(R.string.notification_trash_group_content_1);
            default:
                return "";
        }
    }

    /**
     * Sums the sizes of redundant APK files: the package must not be on the allowed-app list, must
     * be installed, and its installed version code must be at least the APK's. For example, an APK
     * of version 10 with version 12 installed is counted, one of version 13 is not, and a file
     * whose package is not installed is skipped.
     */
    private long getSelectedCleanApkSize(List<FileWrapper> list) {
        List<String> excludedPackages = ClearDatabaseAccessor.INSTANCE.getClearAllowedAppRepository().getPackageNames();
        Long size = 0L;
        for (FileWrapper fileWrapper : list) {
            String pkgName = fileWrapper.getPkgName();
            if (pkgName != null && !excludedPackages.contains(pkgName) && (fileWrapper instanceof ApkFile)) {
                PackageInfo packageInfo = PackageUtils.getPackageInfo(this.context, pkgName);
                if (packageInfo != null && packageInfo.getLongVersionCode() >= ((ApkFile) fileWrapper).getVersionCode()) {
                    size = Long.valueOf(size.longValue() + fileWrapper.getSize());
                }
            }
        }
        PhoneManagerLog.debug("TrashAutoOptManager", "getSelectedCleanApkSize() size = " + size);
        return size.longValue();
    }

    /**
     * Known group keys use fixed title strings with an emoji placed at the start or the end; any
     * other key falls through to a size-formatted title.
     */
    private String buildGroupTitle(Context context, String group, Long size) {
        switch (group) {
            case "JunkClean3":
                return NotificationHelper.withEmojiAtEnd(context.getResources().getString(com.oplus.phonemanager.common.R.string.notification_trash_group_title_3_new), context, "🧼");
            case "JunkClean2":
                return NotificationHelper.withEmojiAtBegin(context.getResources().getString(com.oplus.phonemanager.common.R.string.notification_trash_group_title_2_new), context, "🗑");
            case "JunkClean1":
                return NotificationHelper.withEmojiAtEnd(context.getResources().getString(R.string.notification_trash_group_title_1), context, "🗑");
            // Only this fallback uses size, so other keys ignore the size.
            default:
                return NotificationHelper.withEmojiAtEnd(context.getResources().getString(R.string.notification_trash_to_clean, SizeFormatter.formatSize(context, size.longValue())), context, "🧹");
        }
    }

    private ScanOutcome reportScanResult(long size) {
        // Builds the result before recording anything, then saves the size and reports it as a
        // string in the event map, so the stored value, the event and the outcome all carry the
        // same size.
        ScanOutcome result = createAutoOptResult(size);
        HashMap<String, String> map = new HashMap<>();
        map.put("size", String.valueOf(size));
        AutoOptTrashSize.getInstance().save(this.context, size);
        StatisticsReporter.reportCustomEvent(this.context, "20092", "trash_auto_opt_scan_size", map);
        return result;
    }

    private boolean isOverNotifyThreshold(long size) {
        // The preference holds megabytes; with the default of 500 the threshold is 500 × 1048576 =
        // 524,288,000 bytes, and the comparison is inclusive.
        long threshold = SharedPreferencesUtil.getValue(this.context, "notification_trash_size", 500L).longValue() * 1048576;
        boolean notify = size >= threshold;
        PhoneManagerLog.debug("TrashAutoOptManager", "needReport: notify = " + notify + " threshold:" + threshold);
        return notify;
    }

    private boolean isOverDefaultThreshold(long size) {
        // Fixed 50 MiB (50 × 1048576) limit used outside the China region; a size of exactly
        // 52,428,800 bytes already notifies.
        boolean notify = size >= 52428800;
        PhoneManagerLog.debug("TrashAutoOptManager", "needReport: notify = " + notify + " threshold:52428800");
        return notify;
    }

    public ScanOutcome performBackgroundScan() {
        PhoneManagerLog.debug("TrashAutoOptManager", "backgroundScan() start!");
        getClearEngine().scan2(1, null, false, true);
        int attempts = 0;
        // Poll every 100 ms until the scan finishes; request cancellation after 200 polls.
        while (getClearEngine().getClearStatus(1) < 4) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                PhoneManagerLog.error("TrashAutoOptManager", "exception : " + e);
                // Restores the interrupt flag so callers can still see it, then cancels and leaves
                // the loop; the size is still computed from whatever the engine holds.
                Thread.currentThread().interrupt();
                cancelScan();
                break;
            }
            if (++attempts > 200) {
                cancelScan();
            }
        }
        // Starts the total from the APK part, computed over the first component of the APK
        // category's file list.
        long selectedCleanApkSize = getSelectedCleanApkSize(ApkFileCategory.INSTANCE.getFileList(this.context, -1, true).getFirst());
        // Without clear info the total is only the APK size and neither preference is written,
        // though the result is still reported.
        if (getClearEngine().getClearInfo() != null) {
            selectedCleanApkSize += getClearEngine().getClearInfo().getSummary(1).selectedSize;
            // The red flag is set true only when something is reclaimable.
            SharedPreferencesUtil.putValue(this.context, "clear_red", selectedCleanApkSize > 0, true);
            SharedPreferencesUtil.put(this.context, "trash_data_size", selectedCleanApkSize);
        }
        PhoneManagerLog.debug("TrashAutoOptManager", "backgroundScan() size = " + selectedCleanApkSize);
        return reportScanResult(selectedCleanApkSize);
    }

    /**
     * In the China region only a size at or over the preference threshold gets a notification
     * title, summary and type; elsewhere a size of at least 50 MiB only sets the notify flag. In
     * every case the size and a size extra are set.
     */
    public ScanOutcome createAutoOptResult(long size) {
        ScanOutcome scanOutcome = new ScanOutcome();
        if (FeatureOption.isChinaRegion()) {
            if (isOverNotifyThreshold(size)) {
                scanOutcome.setNeedNotify(true);
                scanOutcome.setTitle(this.context.getResources().getString(R.string.clear_auto_optimization_cache_title, SizeFormatter.formatSize(this.context, size)));
                // The low-storage tip is used only when total storage is exactly 512,000,000,000
                // bytes and less than 100,000,000,000 bytes are free. For example, 80,000,000,000
                // bytes free picks that tip, and any other total picks the default tip.
                if (StorageUtil.INSTANCE.getSdTotalSize(this.context) == 512000000000L && StorageUtil.getSdAvailableSize(this.context) < 100000000000L) {
                    scanOutcome.setSummary(this.context.getResources().getString(R.string.clear_auto_optimization_cache_tips_v7_ufs));
                    PhoneManagerLog.debug("TrashAutoOptManager", "Notice that the current storage is less than 100G");
                } else {
                    scanOutcome.setSummary(this.context.getResources().getString(R.string.clear_auto_optimization_cache_tips_v1));
                }
                scanOutcome.setSize(size);
                scanOutcome.setNotificationType("trash");
            }
        } else if (isOverDefaultThreshold(size)) {
            scanOutcome.setNeedNotify(true);
        }
        scanOutcome.setSize(size);
        Bundle bundle = new Bundle();
        bundle.putLong("size", size);
        scanOutcome.setExtras(bundle);
        return scanOutcome;
    }

    /**
     * The group key picks the title, summary and copywriting group, while the button text, icon
     * and notification type are fixed.
     */
    public ScanOutcome createTrashAdvice(long size, boolean notify, String group) {
        ScanOutcome scanOutcome = new ScanOutcome();
        // When notify is false the result is returned with no fields set.
        if (notify) {
            scanOutcome.setNeedNotify(true);
            scanOutcome.setTitle(buildGroupTitle(this.context, group, Long.valueOf(size)));
            scanOutcome.setSummary(getGroupContent(this.context, group));
            scanOutcome.setSize(size);
            scanOutcome.setButtonText(this.context.getString(com.oplus.phonemanager.common.R.string.common_card_clean));
            scanOutcome.setNotificationType("trash_advice");
            scanOutcome.setCopyWritingGroup(group);
            scanOutcome.setNotificationIcon(com.oplus.phonemanager.common.R.drawable.ic_notification_trash);
            Bundle bundle = new Bundle();
            bundle.putLong("size", size);
            scanOutcome.setExtras(bundle);
        }
        return scanOutcome;
    }

    /**
     * Gives back the holder registered in getClearEngine; nothing happens if the engine was never
     * used.
     */
    void release() {
        ShareDataHolder holder = this.scanManager;
        if (holder != null) {
            holder.releaseHolder(this.context);
        }
    }
}
