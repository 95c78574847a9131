/*
 * Posts and cancels scene notifications through the system NotificationManager, using one lazily
 * created instance per process. postNotify reports the attempt and checks that the app may post
 * notifications. It then resolves a channel: an empty or default id goes to the default channel,
 * which is created on demand, and a missing or closed channel falls back to that default. Each
 * failure is reported with its own code before the method returns false. On success the
 * notification is reported, shown under its notify id and recorded with its app package. Both
 * public methods are synchronized and share the cached NotificationManager.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.oplus.dcc.internal.biz.scenetouch.proto.entity.SceneNotificationMessage;
import com.oplus.dcc.internal.common.utils.NotificationUtils;
import com.oplus.dcc.sdk.R;

public class PushNotificationManager {
    /**
     * The instance is built only on the first getInstance call, and that call is what makes the
     * private constructor run.
     */
    private static LazyValue<PushNotificationManager> instanceHolder = new LazyValue<PushNotificationManager>() {
        @Override
        protected PushNotificationManager create() {
            return new PushNotificationManager();
        }
    };
    /**
     * Fetched from the first Context that reaches cancelNotify or postNotify, then reused for all
     * later calls.
     */
    private NotificationManager notificationManager;

    /**
     * Pairs the chosen channel id with its status. Going by the log messages, 0 means the channel
     * does not exist, 1 means it is usable and 2 means it is closed.
     */
    private static class ChannelResult {
        final String channelId;
        final int state;

        ChannelResult(String channelId, int state) {
            this.channelId = channelId;
            this.state = state;
        }

        @Override
        public String toString() {
            return "ChannelResult{channelId='" + this.channelId + '\'' + ", state=" + this.state + '}';
        }
    }

    private ChannelResult resolveChannel(Context context, String channelId) {
        return checkChannel(context, channelId);
    }

    public static PushNotificationManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * Looks up the default channel and, if its status is 0, creates it and reads the status again.
     * The result then shows whether the creation took effect; a status still at 0 makes postNotify
     * report a missing channel.
     */
    private ChannelResult defaultChannel(Context context) {
        int channelStatus = NotificationUtils.getChannelStatus(context, "Heytap PUSH");
        if (channelStatus == 0) {
            AppLog.log("PushNotificationManager", "default channel not exist, create it");
            NotificationUtils.createChannel(context, "Heytap PUSH", context.getString(R.string.system_default_channel), 3);
            channelStatus = NotificationUtils.getChannelStatus(context, "Heytap PUSH");
        }
        return new ChannelResult("Heytap PUSH", channelStatus);
    }

    private ChannelResult checkChannel(Context context, String channelId) {
        // Null or empty ids are treated as the default channel id, so they take the same path as
        // an explicit default.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "Heytap PUSH";
        }
        if ("Heytap PUSH".equals(channelId)) {
            return defaultChannel(context);
        }
        int channelStatus = NotificationUtils.getChannelStatus(context, channelId);
        // A status of 1 skips both branches and keeps the requested channel. Any status other than
        // 1 or 2 is treated as missing, and the default channel is used whatever its own status
        // is.
        if (channelStatus != 1) {
            if (channelStatus != 2) {
                AppLog.log("PushNotificationManager", channelId + " channel not exist, use default");
                return defaultChannel(context);
            }
            AppLog.log("PushNotificationManager", channelId + " channel closed, use default");
            ChannelResult defaultChannel = defaultChannel(context);
            int defaultState = defaultChannel.state;
            // A closed channel switches to the default only if the default is usable. For example,
            // a custom channel at status 2 with the default at 1 gives the default with 1. With
            // the default at 2, the result keeps the custom id with 2, and postNotify then reports
            // it as closed.
            return defaultState == 1 ? new ChannelResult("Heytap PUSH", defaultState) : new ChannelResult(channelId, channelStatus);
        }
        return new ChannelResult(channelId, channelStatus);
    }

    public synchronized void cancelNotify(Context context, int notifyId) {
        AppLog.log("PushNotificationManager", "cancelNotify notifyId:" + notifyId);
        // The manager is looked up lazily here as well, so cancelNotify works even before any
        // postNotify call.
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        this.notificationManager.cancel(notifyId);
    }

    public synchronized boolean postNotify(Context context, String sceneId, String sceneType, String extra, SceneNotificationMessage sceneNotificationMessage) {
        AppLog.log("PushNotificationManager", "postNotify: sceneID=" + sceneId + ", sceneType=" + sceneType + ", notificationMessage notifyId=" + sceneNotificationMessage.getNotifyId());
        // Reported before any check, so every attempt is counted, including ones that fail below.
        NotificationStats.reportPost(sceneId, sceneType, sceneNotificationMessage.getNotifyId(), extra, sceneNotificationMessage);
        // The enabled check runs before the channel is resolved, so a disabled app returns early
        // with failure code 1 and never creates the default channel.
        boolean areNotificationsEnabled2 = NotificationUtils.areNotificationsEnabled2(context);
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        if (!areNotificationsEnabled2) {
            AppLog.log("PushNotificationManager", "postNotify error: notification not enabled");
            NotificationStats.reportFailure(sceneId, sceneType, sceneNotificationMessage, 1);
            return false;
        }
        // Resolution falls back to the default channel when needed, so channelResult.channelId may
        // differ from the id in the message; the notification is built with the resolved id.
        ChannelResult channelResult = resolveChannel(context, sceneNotificationMessage.getChannelId());
        AppLog.log("PushNotificationManager", "postNotify checkNotificationChannel result: " + channelResult);
        int state = channelResult.state;
        // A status of 0 here means that even the default channel could not be created. It is
        // reported with code 2.
        if (state == 0) {
            AppLog.log("PushNotificationManager", "postNotify error: notification channel not exist");
            NotificationStats.reportFailure(sceneId, sceneType, sceneNotificationMessage, 2);
            return false;
        }
        // Reached only when both the requested channel and the default are closed, or when the
        // default itself is closed. It is reported with code 4.
        if (state == 2) {
            AppLog.log("PushNotificationManager", "postNotify error: notification channel closed");
            NotificationStats.reportFailure(sceneId, sceneType, sceneNotificationMessage, 4);
            return false;
        }
        Notification notification = SceneNotificationBuilder.build(context, sceneNotificationMessage, channelResult.channelId);
        boolean posted = true;
        // A null notification from the builder is reported with code 3. Otherwise the success
        // report, the posting and the tracker record happen in that order.
        if (notification != null) {
            NotificationStats.reportSuccess(sceneId, sceneType, sceneNotificationMessage, channelResult.channelId);
            this.notificationManager.notify(sceneNotificationMessage.getNotifyId(), notification);
            NotificationTracker.getInstance(context).record(sceneNotificationMessage.getNotifyId(), sceneNotificationMessage.getAppPackageName());
        } else {
            NotificationStats.reportFailure(sceneId, sceneType, sceneNotificationMessage, 3);
            AppLog.log("PushNotificationManager", "postNotify error: create notification fail");
            posted = false;
        }
        return posted;
    }

    private PushNotificationManager() {
    }
}
