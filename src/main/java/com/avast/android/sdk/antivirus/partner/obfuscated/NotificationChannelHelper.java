/*
 * Creates a default notification channel on PushExecutor rather than on the caller's thread. The
 * work is skipped when PushPreferences records an earlier success, and the outcome is stored once
 * the attempt ends.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pushsdk.R;

public class NotificationChannelHelper {
    @TargetApi(Build.VERSION_CODES.O)
    private boolean createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel;
        // Returns false instead of creating the channel when there is no context or no
        // notification service, and the caller stores that as not created.
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        channel = new NotificationChannel(channelId, channelName, importance);
        manager.createNotificationChannel(channel);
        return true;
    }

    public void createDefaultChannel(final Context context) {
        PushExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // A stored false from a failed attempt lets a later call try again.
                if (PushPreferences.getInstance().isDefaultChannelCreated()) {
                    return;
                }
                // An empty resource string falls back to a fixed name, so the channel always gets
                // a non-empty name.
                String name = context.getString(R.string.system_default_channel);
                if (TextUtils.isEmpty(name)) {
                    name = "System Default Channel";
                }
                // The channel id is fixed, so every attempt targets the same channel.
                boolean success = NotificationChannelHelper.this.createChannel(context, "Heytap PUSH", name, 3);
                PushPreferences.getInstance().setDefaultChannelCreated(success);
            }
        });
    }
}
