/*
 * Decides whether a charging-time background scan may start and gives subclasses a shared way to
 * post an alarm notification. The static shouldTriggerScan requires charging, at least a day since
 * the last stored auto-scan time, and ScanGuard's permission. Each subclass supplies its own
 * last-scan time, due check and scan, which triggerIfDue combines. The notification helper sets up
 * both channels, switches to the silent one during silent time, and records the notification type
 * before posting.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.notification.NotificationHelper;
import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;

public abstract class SpecialScanTrigger {

    /**
     * Nothing in this class assigns it, so getScanner returns whatever a subclass stored, or null.
     */
    protected BaseTaskGroup scanner;

    private static boolean isTimeEnough(Context context) {
        long lastScanTime = ScanTimePrefs.getAutoScanTencentTime(context);
        // The threshold is 86,400,000 ms, kept long by the L suffix. Math.abs lets a stored time
        // in the future still count by distance. Example: a scan 10 hours ago gives 36,000,000 ms,
        // so this is false.
        boolean timeEnough = Math.abs(System.currentTimeMillis() - lastScanTime) >= 24 * 60 * 60 * 1000L;
        PhoneManagerLog.debug("SpecialScanTrigger", "time enough " + timeEnough + "lastScanTime " + lastScanTime);
        return timeEnough;
    }

    private static boolean isPreconditionMet(Context context) {
        return ScanGuard.isScanAllowed(context);
    }

    public static boolean shouldTriggerScan(Context context) {
        boolean isCharging = AppManagerUtils.isCharging(context);
        PhoneManagerLog.debug("SpecialScanTrigger", "isCharging: " + isCharging);
        // Short-circuits, so when not charging the time and guard checks are skipped for the
        // decision itself.
        boolean shouldTrigger = isCharging && isTimeEnough(context) && isPreconditionMet(context);
        // Both checks are called again here for logging, so they run even when the line above
        // skipped them.
        PmdtoolMessageHelperKt.sendLogIfEnabled("LOG_TAG_SPECIAL", shouldTrigger,
                String.valueOf(isCharging), String.valueOf(isTimeEnough(context)),
                String.valueOf(isPreconditionMet(context)));
        return shouldTrigger;
    }

    protected abstract long getLastScanTime();

    protected abstract boolean isDue(Context context, long lastScanTime);

    public abstract String getScanType();

    public abstract void saveLastScanTime(Context context, long lastScanTime);

    public abstract void start(Context context);

    public abstract void stop(Context context);

    public abstract void onReset();

    public abstract int getNotificationId();

    public abstract void performScan(Context context, long lastScanTime);

    public abstract boolean canTrigger(Context context);

    public BaseTaskGroup getScanner() {
        return scanner;
    }

    public void triggerIfDue(Context context) {
        // Read once so that isDue and performScan both see the same value.
        long lastScanTime = getLastScanTime();
        if (isDue(context, lastScanTime)) {
            performScan(context, lastScanTime);
        }
    }

    protected void showAlarmNotification(Context context, String notifyTitle,
                                          String notifyDesc, Intent intent,
                                          String notiType) {
        // Without the permission this only logs: the intent is not changed and the notify pref is
        // not updated.
        if (!NotificationHelper.hasPostNotificationPermission(context)) {
            PhoneManagerLog.warn("SpecialScanTrigger", "showAlarmNotification POST_NOTIFICATION not granted.");
        } else {
            intent.putExtra("enter_from", "notification");
            intent.putExtra("notification_type", notiType);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "channel_1";

            // Create the default and the silent notification channels.
            NotificationChannel channel = new NotificationChannel("channel_1",
                    context.getString(R.string.clear_notification_channel_des)
                    , NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel silentChannel = new NotificationChannel(
                    "silent_channel",
                    context.getString(com.oplus.phonemanager.common.R.string.common_silent_notification_channel_des),
                    NotificationManager.IMPORTANCE_MIN);

            // Creating a channel whose id already exists is allowed and only updates its name, so
            // calling this on every notification is harmless.
            notificationManager.createNotificationChannel(channel);
            notificationManager.createNotificationChannel(silentChannel);

            if (NotificationHelper.isInSilentTime()) {
                channelId = "silent_channel";
            }

            // If the user has turned off the chosen channel, this returns before the pref update
            // and the notify call.
            if (!NotificationHelper.isChannelAllowed(notificationManager, channelId)) {
                PhoneManagerLog.warn("SpecialScanTrigger", "showAlarmNotification channel[" + channelId + "] not allowed.");
                return;
            }

            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(com.oplus.phonemanager.common.R.drawable.ic_app)
                    .setContentTitle(notifyTitle)
                    .setContentText(notifyDesc)
                    .setAutoCancel(true);

            // Jump page
            int reqCode = 2;
            // The fixed request code together with FLAG_UPDATE_CURRENT means a matching earlier
            // pending intent gets this call's extras. FLAG_IMMUTABLE keeps the extras from being
            // changed by whoever fires it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            // update notify pref
            AutoScanPreparer.updateNotifyPref(context, notiType);

            // Reusing the subclass's id replaces any earlier notification of the same trigger
            // rather than stacking a new one.
            notificationManager.notify(getNotificationId(), builder.build());
            PhoneManagerLog.debug("SpecialScanTrigger", "showNotification() with channel " + channelId);
        }
    }
}
