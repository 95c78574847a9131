/*
 * Callers fill the group map with addDefaultModules, run startAutoScan, and may call
 * releaseModules to cancel the modules still held. startAutoScan walks the groups in comparator
 * order and hands each allowed group to scanGroup with one start time and one total timeout, so
 * every module draws its time from a single budget. scanGroup sorts a group by module priority,
 * scans each module and routes its outcome. redPointShown, scanCount and trashNotifyCount carry
 * state from one module and group to the next.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.oplus.phonemanager.FakeActivity;
import com.oplus.phonemanager.R;
import com.oplus.phonemanager.clear.scanmodule.trash.AllApkScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.InstagramAppScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.LargeFileScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.NotCommonlyUsedAppModule;
import com.oplus.phonemanager.clear.scanmodule.trash.NotInstalledApkScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.PhotoAlbumClearScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.PhotoDuplicateClearScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.StorageSpaceAlarmModule;
import com.oplus.phonemanager.clear.scanmodule.trash.SystemOptModule;
import com.oplus.phonemanager.clear.scanmodule.trash.TrashScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.VideoScanModule;
import com.oplus.phonemanager.clear.scanmodule.trash.WhatsAppScanModule;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.notification.NotificationConfigHelperKt;
import com.oplus.phonemanager.common.notification.NotificationHelper;
import com.oplus.phonemanager.common.notification.NotificationRecorder;
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp;
import com.oplus.phonemanager.common.redpoint.RedPointManager;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;
import com.oplus.phonemanager.examination.auto.UsbSwitchOffService;
import com.oplus.phonemanager.examination.scanmodule.DuplicateFilesModule;
import com.oplus.phonemanager.examination.scanmodule.FaceBookScanModule;
import com.oplus.phonemanager.examination.scanmodule.PermissionScanModule;
import com.oplus.phonemanager.examination.scanmodule.UsbScanModule;
import com.oplus.phonemanager.safejob.VirusScanWorker;
import com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusForegroundScanModule;
import com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusScanModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Gathers enabled AutoScanModule modules into groups ordered by group priority and runs them in one
 * background pass. For each result it decides whether to mark a red point, notify now, delay, or
 * enqueue.
 */
public class BackgroundAutoOptManager {

    private final Context context;
    // Groups are ordered by their priority
    private final TreeMap<String, ArrayList<AutoScanModule>> groups = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String key1, String key2) {
            return PriorityResolver.INSTANCE.getPriority(key1) - PriorityResolver.INSTANCE.getPriority(key2);
        }
    });
    /**
     * Set when the first qualifying module claims the red point; startAutoScan resets it and saves
     * an empty result if it stays false.
     */
    private boolean redPointShown = false;
    /**
     * Running count of notifications shown or enqueued in a pass, excluding virus_found ones,
     * handed to enqueueNotification; each startAutoScan resets it.
     */
    private int scanCount = 0;
    /**
     * Counts trash-category notifications shown in the export region; startAutoScan never resets
     * it, so the limit of one holds for the instance's lifetime.
     */
    private int trashNotifyCount = 0;

    public BackgroundAutoOptManager(Context context) {
        this.context = context;
    }

    /**
     * addSimple takes precedence over virusOnly. The simple mode adds two modules; virusOnly loads
     * the virus module by class name; the full mode adds every AutoScanModule the enumerator
     * yields and then a fixed list.
     */
    public void addDefaultModules(boolean addSimple, boolean virusOnly) {
        if (addSimple) {
            addModule(new SystemOptModule());
            addModule(new StorageSpaceAlarmModule());
        } else if (virusOnly) {
            VirusScanModule virusModule = (VirusScanModule) StaticModuleEnumerator.loadModuleByClassName("com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusScanModule");
            // A null load adds nothing, so a later startAutoScan has no group to scan.
            if (virusModule != null) {
                virusModule.setAutoScan(true);
                addModule(virusModule);
            }
        } else {
            // Modules from the enumerator go in first and the fixed ones follow, which sets the
            // tie order inside a group after the stable sort.
            for (ScanModule module : StaticModuleEnumerator.loadAllModules()) {
                if (module instanceof AutoScanModule) {
                    addModule((AutoScanModule) module);
                }
            }
            addModule(new TrashScanModule());
            addModule(new VirusForegroundScanModule());
            addModule(new NotInstalledApkScanModule());
            addModule(new PhotoAlbumClearScanModule());
            addModule(new WhatsAppScanModule());
            addModule(new LargeFileScanModule());
            addModule(new FaceBookScanModule());
            addModule(new DuplicateFilesModule());
            addModule(new PhotoDuplicateClearScanModule());
            addModule(new VideoScanModule());
            addModule(new InstagramAppScanModule());
            addModule(new AllApkScanModule());
            addModule(new SystemOptModule());
            addModule(new StorageSpaceAlarmModule());
            addModule(new PermissionScanModule());
            addModule(new NotCommonlyUsedAppModule());
        }
    }

    /**
     * Both setup callbacks run before the isEnabled check, so disabled modules get them too. A
     * disabled VirusScanModule schedules VirusScanWorker instead, and other disabled modules are
     * dropped. Enabled modules are filed under getCategory, and the list is created on first use.
     */
    private void addModule(AutoScanModule scannable) {
        scannable.onScanFromChanged(1);
        scannable.onAutoScanCreate(this.context);
        if (!scannable.isEnabled()) {
            PhoneManagerLog.debug("BackgroundAutoOptManager", "addScanableToScanModules scannable[" + scannable.getNotificationKey() + "] not enabled.");
            if (scannable instanceof VirusScanModule) {
                VirusScanWorker.scheduleScan(this.context, VirusScanWorker.class);
                return;
            }
            return;
        }
        String group = scannable.getCategory();
        ArrayList<AutoScanModule> toScanModules = this.groups.get(group);
        if (toScanModules == null) {
            ArrayList<AutoScanModule> moduleList = new ArrayList<>();
            moduleList.add(scannable);
            this.groups.put(group, moduleList);
            return;
        }
        toScanModules.add(scannable);
    }

    /**
     * Calls onScanCancelled on each held module but leaves the map filled, so a later
     * startAutoScan would scan the same modules again.
     */
    public void releaseModules() {
        for (Map.Entry<String, ArrayList<AutoScanModule>> entry : this.groups.entrySet()) {
            Iterator<AutoScanModule> it = entry.getValue().iterator();
            while (it.hasNext()) {
                AutoScanModule module = it.next();
                module.onScanCancelled(this.context);
            }
        }
    }

    /**
     * Outside the export region, a group runs only if its category key is on the configured allow
     * list; in the export region every group runs. trashNotifyCount is not reset here. The badge
     * count is re-shown at the end regardless of what the scan found.
     */
    public void startAutoScan(long timeout) {
        PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() timeout = " + timeout + "ms, toScanModules=" + this.groups.size());
        AutoScanPreparer.prepare(this.context);
        long startTime = System.currentTimeMillis();
        this.redPointShown = false;
        this.scanCount = 0;
        RedPointManager.INSTANCE.setBadgeReset(false);
        List<String> allowList = NotificationConfigHelperKt.getConfigStringList();
        for (Map.Entry<String, ArrayList<AutoScanModule>> entry : this.groups.entrySet()) {
            PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() key=#" + entry.getKey() + "#, module size=" + entry.getValue().size());
            if (!FeatureOption.isExpRegion() && !allowList.contains(entry.getKey())) {
                PhoneManagerLog.warn("BackgroundAutoOptManager", "startAutoScan() skip group=" + entry.getKey() + ", no configure");
            } else {
                scanGroup(entry.getValue(), startTime, timeout);
            }
        }
        // No module claimed the red point during this pass, so an empty result is saved.
        if (!this.redPointShown) {
            PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() no point");
            RedPointManager.INSTANCE.saveResult(2, false, false);
        }
        RedPointManager.INSTANCE.reShowBadgeCount(true);
        PhoneManagerLog.info("BackgroundAutoOptManager", "starAutoScan end!!!");
    }

    private void scanGroup(List<AutoScanModule> autoScanModules, long startTime, long totalTimeout) {
        int size = autoScanModules.size();
        PhoneManagerLog.info("BackgroundAutoOptManager", "autoScanModules size=" + size);
        // Sorts by ascending priority; List.sort is stable, so modules with equal priority keep
        // the order in which they were added.
        autoScanModules.sort((first, second) -> compareByPriority(first, second));
        for (AutoScanModule module : autoScanModules) {
            // Remaining time of the overall budget
            long timeout = totalTimeout - (System.currentTimeMillis() - startTime);
            PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() background start to scan: " + module.getPriority() + "," + module.getNotificationKey() + ", item timeout = " + timeout + "ms");
            // A module is skipped only when it can't send but can auto-scan; a module that can do
            // neither still falls through and is scanned.
            if (!module.canSendNotification(this.context) && module.canAutoScan(this.context)) {
                PhoneManagerLog.debug("BackgroundAutoOptManager", "startAutoScan() " + module.getNotificationKey() + ", can't send notification.");
            } else {
                // Recorded as scanned before the trash limit check, so a trash module stopped
                // below still counts as scanned.
                NotificationStatisticsExp.getInstance().addScannedPushId(module.getNotificationKey());
                // Returns from scanGroup rather than skipping one module, so the rest of this
                // group is not scanned; later groups still run.
                if (FeatureOption.isExpRegion() && "trash".equals(module.getCategory()) && this.trashNotifyCount >= 1) {
                    PhoneManagerLog.debug("BackgroundAutoOptManager", "startAutoScan() threshold not send notification.");
                    return;
                }
                // Each module gets whatever remains of the shared budget at this moment, not a
                // fixed slice.
                ScanOutcome outcome = module.getScanOutcomeWithTimeout(this.context, timeout);
                // The && short-circuits, so RedPointManager saves a result only for modules tried
                // while no red point is set; after the first success, later results are not saved.
                if (!this.redPointShown && outcome.needNotify() && shouldShowRedPoint(module, outcome)) {
                    PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() red point = " + module.getNotificationKey());
                    this.redPointShown = true;
                }
                // There are three outcomes: nothing when no notification is needed or allowed,
                // nothing yet when the delayed-notification config applies, and otherwise delivery
                // below.
                if (!outcome.needNotify() || !module.canSendNotification(this.context)) {
                    PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() no need push or can't send notification. " + outcome.needNotify());
                } else if (FeatureOption.supportsDelayedNotification() && !FeatureOption.skipsDelayedNotification() && NotificationConfigHelperKt.shouldNotificationDelayed(this.context, module.getNotificationKey())) {
                    PhoneManagerLog.debug("BackgroundAutoOptManager", "startAutoScan() " + module.getNotificationKey() + ", Not clicked, notification pop-up delayed.");
                } else {
                    NotificationStatisticsExp.getInstance().onPushDeliver(this.context, module.getNotificationKey(), outcome.getCopyWritingGroup());
                    // The USB result builds its own notification and always adds to scanCount.
                    if (module instanceof UsbScanModule) {
                        showUsbNotification(outcome.getTitle(), outcome.getCopyWritingGroup());
                        NotificationRecorder.getInstance().setLastCopyWritingGroup(this.context, module.getNotificationKey(), outcome.getCopyWritingGroup(), true);
                        PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() show usb");
                        this.scanCount++;
                    } else {
                        PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() should notify");
                        // The notification is shown now if the module allows it; otherwise it is
                        // enqueued with the current scanCount.
                        if (module.canShowNotification(this.context)) {
                            PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() notify now");
                            if (outcome.shouldShowNotification()) {
                                NotificationHelper.showScanNotification(this.context, null, module, outcome);
                            }
                            // Only trash notifications handled on this show-now path count toward
                            // the export-region limit; enqueued ones do not.
                            if (FeatureOption.isExpRegion() && "trash".equals(module.getCategory())) {
                                this.trashNotifyCount++;
                            }
                            // A single-sent record is kept only for categories other than safety
                            // with a priority above zero.
                            if (!"safety".equals(module.getCategory()) && module.getPriority() > 0) {
                                NotificationRecorder.getInstance().recordSingleSent(this.context, module.getNotificationKey(), module.getCategory(), System.currentTimeMillis(), true);
                            }
                            NotificationStatisticsExp.getInstance().onPushDeliverSuccessfulNow(this.context, module.getNotificationKey(), outcome.getCopyWritingGroup());
                            // The delivery statistics and the last copy group are recorded even
                            // when shouldShowNotification was false and nothing was posted.
                            NotificationRecorder.getInstance().setLastCopyWritingGroup(this.context, module.getNotificationKey(), outcome.getCopyWritingGroup(), true);
                        } else {
                            PhoneManagerLog.debug("BackgroundAutoOptManager", "starAutoScan() enqueue notification");
                            NotificationConfigHelperKt.enqueueNotification(this.context, module, outcome, this.scanCount, 1);
                        }
                        // Both the shown and the enqueued paths count here, except for the
                        // virus_found key.
                        if (!"virus_found".equals(module.getNotificationKey())) {
                            this.scanCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts lower priority first; for example, 3, 1, 2 sort as 1, 2, 3.
     */
    private static int compareByPriority(AutoScanModule first, AutoScanModule second) {
        return Integer.compare(first.getPriority(), second.getPriority());
    }

    /**
     * Saving the module's key and size to RedPointManager is a side effect of this call; the
     * returned boolean decides the red point.
     */
    private boolean shouldShowRedPoint(AutoScanModule module, ScanOutcome outcome) {
        return RedPointManager.INSTANCE.saveClearNotificationIdResult(module.getNotificationKey(), outcome.getSize(), true);
    }

    /**
     * Builds and posts the USB notification directly. Any exception inside is logged and
     * swallowed, so the scan loop carries on.
     */
    private void showUsbNotification(String title, String copyWritingGroup) {
        PhoneManagerLog.debug("BackgroundAutoOptManager", "showUsbNotification()");
        try {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            NotificationChannel securityChannel = new NotificationChannel("channel_0", this.context.getString(R.string.security_notification_channel_des), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel silentChannel = new NotificationChannel("silent_channel", this.context.getString(R.string.common_silent_notification_channel_des), NotificationManager.IMPORTANCE_MIN);
            // Creating a channel whose id already exists does not reset the importance the user
            // chose, so this can run on every call.
            notificationManager.createNotificationChannel(securityChannel);
            notificationManager.createNotificationChannel(silentChannel);
            // During silent time the minimum-importance channel is used; if the chosen channel is
            // not allowed, nothing is posted or recorded.
            String channelId = NotificationHelper.isInSilentTime() ? "silent_channel" : "channel_0";
            if (!NotificationHelper.isChannelAllowed(notificationManager, channelId)) {
                PhoneManagerLog.error("BackgroundAutoOptManager", "showUsbNotification channel[" + channelId + "] not allowed.");
                return;
            }
            NotificationStatisticsExp.getInstance().onPushDeliverSuccessfulNow(this.context, "usb", "");
            String notificationContent = this.context.getString(R.string.notification_close_usb_debugging);
            Intent clickIntentStart = new Intent(this.context, FakeActivity.class);
            clickIntentStart.putExtra("enter_from", "notification");
            clickIntentStart.putExtra("notification_type", "close_usb");
            clickIntentStart.putExtra("notification_from_type", "close_usb");
            clickIntentStart.putExtra("notification_check_up_id", NotificationStatisticsExp.getInstance().getCheckUpId());
            clickIntentStart.putExtra("notification_scan_from", 1);
            clickIntentStart.putExtra("copy_writing_group", copyWritingGroup);
            clickIntentStart.addFlags(805339136);
            // Tapping the body opens FakeActivity with the tracking extras; the button below
            // starts UsbSwitchOffService with the same check-up id and copy group.
            PendingIntent pendingIntentStart = PendingIntent.getActivity(this.context, 0, clickIntentStart, 201326592);
            Intent closeIntentStart = new Intent(this.context, UsbSwitchOffService.class);
            closeIntentStart.putExtra("notification_check_up_id", NotificationStatisticsExp.getInstance().getCheckUpId());
            closeIntentStart.putExtra("notification_scan_from", 1);
            closeIntentStart.putExtra("copy_writing_group", copyWritingGroup);
            PendingIntent pendingIntentStartService = PendingIntent.getService(this.context, 2, closeIntentStart, 201326592);
            // Category safety and key usb tag the payload; the button text and intent attach the
            // close action.
            NotificationPayload payload = new NotificationPayload(title, notificationContent, "safety", "usb");
            payload.setButtonText(this.context.getString(R.string.opt_result_manual_button_close));
            payload.setButtonIntent(pendingIntentStartService);
            NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(this.context, channelId, pendingIntentStart, payload, null).setSmallIcon(R.drawable.ic_app).setAutoCancel(true).setShowWhen(true).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(notificationContent).setContentIntent(pendingIntentStart);
            // The export region uses expanded plain text; elsewhere the decorated custom view
            // style is used.
            if (FeatureOption.isExpRegion()) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent));
            } else {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            // The id is fixed, so a newer USB notification replaces an older one that is still
            // showing.
            notificationManager.notify(4004, builder.build());
            PhoneManagerLog.debug("BackgroundAutoOptManager", "showUsbNotification() with channel " + channelId);
        } catch (Exception e) {
            PhoneManagerLog.info("BackgroundAutoOptManager", "exception : " + e);
        }
    }
}
