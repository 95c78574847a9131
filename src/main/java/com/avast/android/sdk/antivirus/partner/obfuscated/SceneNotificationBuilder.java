/*
 * Turns a SceneNotificationMessage from the server into an Android Notification whose click and
 * dismiss both open PushTransferActivity. createNotification is the single public entry point. It
 * sets title, text and icons, then an expanded style, then the two PendingIntents, then alert
 * behaviour and the post time, and finally builds. Each PendingIntent carries an action code
 * telling click (8196) from delete (8197), plus the message reduced to a SimpleNotificationMessage
 * and serialized to JSON. Logo and big-picture bitmaps are loaded through BitmapLoader during the
 * call itself.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.oplus.dcc.internal.biz.scenetouch.proto.entity.SceneNotificationMessage;
import com.oplus.dcc.internal.biz.scenetouch.proto.entity.SceneNotificationOption;
import com.oplus.dcc.internal.biz.scenetouch.proto.entity.SimpleNotificationMessage;
import com.oplus.dcc.internal.biz.scenetouch.proto.entity.SimpleNotificationOption;
import com.oplus.dcc.internal.biz.scenetouch.push.PushTransferActivity;
import com.oplus.dcc.internal.common.utils.NetHelper;

/**
 * 场景推送，创建转发Notification
 */
public class SceneNotificationBuilder {

    private static void putPostTime(Bundle bundle, long postTime) {
        // Stores the same millisecond value that was passed to setWhen, so the extras and the
        // displayed time agree.
        bundle.putLong("EXTRA_POST_TIME", postTime);
    }

    private static int getPendingIntentFlags() {
        // From API 31 (Android 12) a PendingIntent must declare its mutability or creation fails.
        // FLAG_UPDATE_CURRENT makes a reused PendingIntent with the same request code take the new
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * 把服务器传过来的大类消息内容转为小类
     *
     * @param sceneNotifyMessage
     * @return SimpleMessageContent 结果
     */
    private static SimpleNotificationMessage toSimpleMessage(SceneNotificationMessage sceneNotifyMessage) {
        // Copies identity, click-action and parameter fields one to one. Title, content, style and
        // image URLs are not carried into the simple message.
        SimpleNotificationMessage simpleMessage = new SimpleNotificationMessage();
        simpleMessage.setAppId(sceneNotifyMessage.getAppId());
        simpleMessage.setSceneId(sceneNotifyMessage.getSceneId());
        simpleMessage.setSceneType(sceneNotifyMessage.getSceneType());
        simpleMessage.setMessageId(sceneNotifyMessage.getMessageId());
        simpleMessage.setADID(sceneNotifyMessage.getADID());
        simpleMessage.setNotifyId(sceneNotifyMessage.getNotifyId());
        simpleMessage.setAppPackageName(sceneNotifyMessage.getAppPackageName());

        simpleMessage.setClickActionType(sceneNotifyMessage.getClickActionType());
        simpleMessage.setClickActionActivity(sceneNotifyMessage.getClickActionActivity());
        simpleMessage.setClickActionUrl(sceneNotifyMessage.getClickActionUrl());

        simpleMessage.setActionParameters(sceneNotifyMessage.getActionParameters());

        // With a null option the simple message keeps no option at all, rather than getting an
        // empty one.
        if (null != sceneNotifyMessage.getNotificationOption()) {

            SceneNotificationOption option = sceneNotifyMessage.getNotificationOption();
            SimpleNotificationOption optionNew = new SimpleNotificationOption();
            optionNew.setThirdPackageName(option.getThirdPackageName());
            optionNew.setThirdClickActionType(option.getThirdClickActionType());
            optionNew.setThirdClickActionActivity(option.getThirdClickActionActivity());
            optionNew.setThirdClickActionUrl(option.getThirdClickActionUrl());
            optionNew.setThirdClickActionParameters(option.getThirdClickActionParameters());
            simpleMessage.setOption(optionNew);

        }
        return simpleMessage;
    }

    /**
     * 创建转发Notification
     *
     * @param context              上下文
     * @param notificationMessage
     * @param pushChannelId        渠道ID
     * @return Notification
     */
    public static Notification createNotification(Context context,
                                                  SceneNotificationMessage notificationMessage, String pushChannelId) {
        // Returns null instead of throwing when context or message is null, so callers must check
        // the result. pushChannelId is not checked.
        if (context == null || notificationMessage == null) {
            return null;
        }
        CloudScanEngineLog.debug("Notification", "createNotification--notifyId =" + notificationMessage.getNotifyId()
                + " ,messageContent =" + notificationMessage.toString());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, pushChannelId);

        // Sets title, text, large and small icons, then BigPicture or BigText style when the
        // message's style code asks for one.
        applyTextAndStyle(builder, context, notificationMessage);
        applyIntents(builder, context, notificationMessage);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // setOnlyAlertOnce keeps updates to an already shown notification silent; setAutoCancel
        // removes the notification when it is tapped.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        // Read once so that setWhen and the EXTRA_POST_TIME extra hold the identical value.
        long time = System.currentTimeMillis();
        builder.setWhen(time);
        builder.setShowWhen(true);

        Notification notification = builder.build();
        // Written into the extras of the notification that build() has already produced.
        putPostTime(notification.extras, time);

        return notification;
    }

    /**
     * 创建用户操作的PendingIntent，包括删除和穿透
     *
     * @param context
     * @param actionType   1 删除，其他为点击
     * @return PendingIntent
     */
    @SuppressLint("LaunchActivityFromNotification")
    private static PendingIntent createUserActionIntent(Context context,
                                                        SceneNotificationMessage notificationContent, int actionType) {

        // Delete uses a fixed request code, notifyId + 0x2000 (notifyId 5 gives 8197), so repeated
        // builds for one id update the same delete intent. Click uses a time-based code, so
        // successive click intents stay distinct.
        int code = actionType == 1 ? notificationContent.getNotifyId() + 0x2000
                : generateRequestCode(notificationContent);
        // 8197 删除，8196 点击
        int userIntentType = actionType == 1 ? 8197
                : 8196;
        CloudScanEngineLog.debug("Notification", "createMessageUserActionIntent() : actionType: " + userIntentType
                + ", requestCode: " + code);
        // The action code goes under "message" and the message JSON under "messageContent";
        // PushTransferActivity receives both.
        Intent intent = IntentFactory.createIntent(context, PushTransferActivity.class);
        intent.putExtra("message", userIntentType);
        intent.putExtra("messageContent", toSimpleMessage(notificationContent).toJson());
        return PendingIntent.getActivity(context.getApplicationContext(), code, intent, getPendingIntentFlags());
    }

    private static NotificationCompat.Builder applyBigPictureStyle(Context context,
                                                                   SceneNotificationMessage notificationContent, NotificationCompat.Builder builder) {
        String bigPictureUrl = notificationContent.getBigPictureUrl();
        android.graphics.Bitmap bitmap = null;
        // A download happens only for style 3 with a non-empty URL and only while on Wi-Fi; in
        // every other case the bitmap stays null.
        if (notificationContent.getStyle() == 3 && !TextUtils.isEmpty(bigPictureUrl)) {
            if (NetHelper.isWifiConnected(context)) {
                bitmap = BitmapLoader.load(bigPictureUrl);
            } else {
                CloudScanEngineLog.debug("Notification", "not wifi, don't download picture: " + bigPictureUrl);
            }
        }
        // A null bitmap falls through to the style 2 check. A style 3 message that is off Wi-Fi or
        // fails to download therefore gets no expanded style and keeps the collapsed layout.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(notificationContent.getTitle());
            bigPictureStyle.setSummaryText(notificationContent.getContent());
            builder.setStyle(bigPictureStyle);
        } else if (notificationContent.getStyle() == 2) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(notificationContent.getTitle());
            builder.setStyle(bigTextStyle);
        }
        return builder;
    }

    private static int generateRequestCode(SceneNotificationMessage notificationContent) {
        // Drops the first four digits of the millisecond clock and adds notifyId. For example
        // "1234567890123" becomes "567890123", which is 567890123, and adding notifyId 7 gives
        // 567890130. The remaining nine digits are at most 999,999,999, so they fit in an int, and
        // codes repeat every 10^9 ms (about 11.6 days).
        return Integer.parseInt(("" + System.currentTimeMillis()).substring(4))
                + notificationContent.getNotifyId();
    }

    private static void applyTextAndStyle(NotificationCompat.Builder builder,
                                          Context context, SceneNotificationMessage notificationContent) {
        // rich is passed as false, so no ticker text is ever set on this path.
        applyContentText(context, notificationContent, builder, false);
        applyBigPictureStyle(context, notificationContent, builder);
    }

    private static NotificationCompat.Builder applyContentText(Context context,
                                                               SceneNotificationMessage notificationContent, NotificationCompat.Builder builder, boolean rich) {
        builder.setContentTitle(notificationContent.getTitle());
        builder.setContentText(notificationContent.getContent());
        if (rich) {
            builder.setTicker(notificationContent.getTitle());
        }
        // Icons are added here, after title and text, before the caller applies the expanded
        // style.
        return applyLargeIcon(context, builder, notificationContent);
    }

    @SuppressLint("LaunchActivityFromNotification")
    private static void applyIntents(NotificationCompat.Builder builder, Context context,
                                     SceneNotificationMessage notificationContent) {
        // Action type 0 means click; createUserActionIntent treats every value other than 1 as a
        // click.
        builder.setContentIntent(createUserActionIntent(context, notificationContent, 0));
        builder.setDeleteIntent(createUserActionIntent(context, notificationContent, 1));
    }

    private static NotificationCompat.Builder applyLargeIcon(Context context,
                                                             NotificationCompat.Builder builder, SceneNotificationMessage notificationContent) {
        applySmallIcon(context, builder, notificationContent);
        // The logo is loaded on every build, with no Wi-Fi check; a null bitmap simply leaves the
        // large icon unset.
        Bitmap logo = BitmapLoader.load(notificationContent.getLogoUrl());
        if (logo != null) {
            builder.setLargeIcon(logo);
        }
        return builder;
    }

    private static void applySmallIcon(Context context, NotificationCompat.Builder builder,
                                       SceneNotificationMessage notificationContent) {
        // The app's own icon resource from its ApplicationInfo serves as the small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon);
    }
}
