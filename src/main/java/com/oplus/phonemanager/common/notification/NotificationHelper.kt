/*
 * Builds, posts and cancels the app's scan-result notifications. showScanNotification is the main
 * path. It turns a ScanOutcome and an AutoScanModule into a NotificationPayload and builds the
 * click Intent. It then checks the POST_NOTIFICATIONS permission, creates the two channels and
 * picks the silent one before 8:00. Finally it wraps the click in a PendingIntent and posts under
 * the ID that getNotificationIdForType gives for the payload type. The layout depends on
 * FeatureOption: custom RemoteViews when isAllExpRegion() is true, otherwise a standard title,
 * text and action. The same type-to-ID table and the 4000..5000 ID range drive the cancel helpers,
 * which remove notifications by ID, by package or by age.
 */
@file:JvmName("NotificationHelper")

package com.oplus.phonemanager.common.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationPayload
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import java.time.LocalDateTime
import java.time.ZoneId

private const val TAG = "NotificationHelper"
/**
 * Default-importance channel used outside the silent hours; createSecurityNotificationChannel and
 * showScanNotification both create it with the same name and importance.
 */
private const val CHANNEL_ID_SECURITY = "channel_0"
/**
 * Minimum-importance channel, used only while isInSilentTime() is true.
 */
private const val CHANNEL_ID_SILENT = "silent_channel"
/**
 * Shared group key, set only for the IDs that shouldGroupNotification accepts.
 */
private const val GROUP_KEY = "single_group"
/**
 * Flags passed to every PendingIntent built in showScanNotification.
 */
private const val PENDING_INTENT_FLAGS = 201326592
/**
 * Returned for any unknown type, so all unknown types post under this one ID and replace one
 * another. It lies outside 4000..5000, so the clean-range checks never match it.
 */
private const val INVALID_NOTIFICATION_ID = 9999
/**
 * 86,400,000 ms = 24 hours. Used both as the auto-timeout for app-clear notifications and as the
 * age limit in cancelExpiredNotifications.
 */
private const val NOTIFICATION_TIMEOUT = 86400000L

// Notification ID 常量
private const val ID_TRASH_ALARM = 4100
private const val ID_TRASH_ADVICE = 4101
private const val ID_TRASH_WHATSAPP = 4102
private const val ID_TRASH_GALLERY = 4103
private const val ID_TRASH_VIDEO = 4104
private const val ID_TRASH_INSTAGRAM = 4105
private const val ID_TRASH_LARGE_FILE = 4106
private const val ID_TRASH_DUPLICATE_PHOTO = 4107
private const val ID_TRASH_APK = 4108
private const val ID_TRASH_FACEBOOK = 4109
private const val ID_TRASH_DUPLICATE_FILE = 4110
private const val ID_TRASH_VIRUS_FOREGROUND = 4111
private const val ID_TRASH_NOT_INSTALLED_APK = 4112
private const val ID_TRASH_SYSTEM_OPT = 4113
private const val ID_TRASH_NOT_COMMONLY_APP = 4114
/**
 * IDs 4001–4005 also fall inside the clean range 4000..5000, so cancelExpiredNotifications treats
 * them the same as the trash IDs.
 */
private const val ID_VIRUS_FOUND = 4001
private const val ID_SUGGEST_PERMISSION = 4002
private const val ID_AUTOSTART_APP = 4003
private const val ID_USB = 4004
private const val ID_DEV_OPTION = 4005
private const val ID_BATTERY_OPTIMIZE = 4201
private const val ID_MONTH_DATA_USAGE = 4202
private const val ID_DAY_DATA_USAGE = 4203
private const val ID_SYSTEM_UPDATE = 4204
/**
 * 4301 and 4302 are the only IDs that isClearReminderId matches.
 */
private const val ID_NO_CLEAR_DAYS = 4301
private const val ID_DEVICE_BOOST = 4302
private const val ID_DAY_SINGLE_TRAFFIC_USAGE = 4303
private const val ID_DAY_SINGLE_BATTERY_USAGE = 4304
private const val ID_DAY_ALL_TRAFFIC_USAGE = 4305
private const val ID_TRAFFIC_WEEKLY = 4306

// ID范围常量
private const val CLEAN_NOTIFICATION_MIN_ID = 4000
/**
 * Both ends are inclusive through the `..` range, so 4000 and 5000 themselves count as clean IDs.
 */
private const val CLEAN_NOTIFICATION_MAX_ID = 5000
/**
 * Carved out of the clean range: 4303..4306 inclusive, which covers 4304 day_single_battery_usage
 * as well as the traffic IDs.
 */
private const val TRAFFIC_NOTIFICATION_MIN_ID = 4303
private const val TRAFFIC_NOTIFICATION_MAX_ID = 4306

// 静默时间常量 (0:00 - 8:00)
private const val SILENT_START_HOUR = 8

/**
 * Formats through a string resource with two arguments, emoji first and this string second; the
 * resource decides the final layout.
 */
fun String.withEmojiAtBegin(context: Context, emoji: String): String {
    return context.getString(
        R.string.notification_with_emoji_at_begin,
        emoji, this
    )
}

/**
 * Same as withEmojiAtBegin, but passes this string first and the emoji second.
 */
fun String.withEmojiAtEnd(context: Context, emoji: String): String {
    return context.getString(
        R.string.notification_with_emoji_at_end,
        this, emoji
    )
}

/**
 * Maps a payload type to its fixed notification ID. The value serves as both the notify() ID and
 * the PendingIntent request code, so a new notification of one type replaces the previous one.
 * Matching is exact and case-sensitive: "Trash_apk" gets 9999.
 */
fun getNotificationIdForType(type: String): Int {
    return when (type) {
        "trash_alarm" -> ID_TRASH_ALARM
        "trash_advice" -> ID_TRASH_ADVICE
        "trash_whatsapp" -> ID_TRASH_WHATSAPP
        "trash_gallery" -> ID_TRASH_GALLERY
        "trash_video" -> ID_TRASH_VIDEO
        "trash_instagram" -> ID_TRASH_INSTAGRAM
        "trash_large_file" -> ID_TRASH_LARGE_FILE
        "trash_duplicate_photo" -> ID_TRASH_DUPLICATE_PHOTO
        "trash_apk" -> ID_TRASH_APK
        "trash_facebook" -> ID_TRASH_FACEBOOK
        "trash_duplicate_file" -> ID_TRASH_DUPLICATE_FILE
        "trash_virus_foreground" -> ID_TRASH_VIRUS_FOREGROUND
        "trash_not_installed_apk" -> ID_TRASH_NOT_INSTALLED_APK
        "trash_system_opt" -> ID_TRASH_SYSTEM_OPT
        "trash_not_commonly_app" -> ID_TRASH_NOT_COMMONLY_APP
        "virus_found" -> ID_VIRUS_FOUND
        "suggest_permission" -> ID_SUGGEST_PERMISSION
        "autostart_app" -> ID_AUTOSTART_APP
        "usb" -> ID_USB
        "dev_option" -> ID_DEV_OPTION
        "battery_optimize" -> ID_BATTERY_OPTIMIZE
        "month_data_usage" -> ID_MONTH_DATA_USAGE
        "day_data_usage" -> ID_DAY_DATA_USAGE
        "system_update" -> ID_SYSTEM_UPDATE
        "no_clear_days" -> ID_NO_CLEAR_DAYS
        "device_boost" -> ID_DEVICE_BOOST
        "day_single_traffic_usage" -> ID_DAY_SINGLE_TRAFFIC_USAGE
        "day_single_battery_usage" -> ID_DAY_SINGLE_BATTERY_USAGE
        "day_all_traffic_usage" -> ID_DAY_ALL_TRAFFIC_USAGE
        "traffic_weekly" -> ID_TRAFFIC_WEEKLY
        else -> INVALID_NOTIFICATION_ID
    }
}

/**
 * Cancels the per-app clean notification for three known packages, using the same numbers as
 * ID_TRASH_WHATSAPP, ID_TRASH_INSTAGRAM and ID_TRASH_FACEBOOK. A null, empty or other package
 * returns without touching the notification manager.
 */
fun cancelAppCleanNotification(context: Context, pkgName: String?) {
    if (pkgName.isNullOrEmpty()) {
        return
    }
    val notificationId = when (pkgName) {
        "com.whatsapp" -> 4102
        "com.instagram.android" -> 4105
        "com.facebook.katana" -> 4109
        else -> return
    }
    try {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels only when that ID is currently shown; any thrown error, including from the
        // system service, is logged and swallowed.
        for (item in notificationManager.activeNotifications) {
            if (item.id == notificationId) {
                notificationManager.cancel(item.id)
            }
        }
    } catch (e: Throwable) {
        PhoneManagerLog.error(TAG, "cancelAppCleanNotification failure:" + e)
    }
}

/**
 * Cancels by ID alone; cancelling an ID that is not shown does nothing, and any thrown error is
 * logged rather than propagated.
 */
fun cancelNotification(context: Context, notificationId: Int) {
    try {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    } catch (e: Throwable) {
        PhoneManagerLog.error(TAG, "cancelNotification error " + e.message)
    }
}

/**
 * Registers the default-importance security channel ahead of time; the safe cast turns a missing
 * service into a logged early return instead of a crash.
 */
fun createSecurityNotificationChannel(context: Context) {
    val notificationManager = context
        .getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    if (notificationManager == null) {
        PhoneManagerLog.error(TAG, "createOPushNotificationChannel null manager")
        return
    }
    val securityChannel = NotificationChannel(
        CHANNEL_ID_SECURITY,
        context.getString(R.string.security_notification_channel_des),
        NotificationManager.IMPORTANCE_DEFAULT
    )
    notificationManager.createNotificationChannel(securityChannel)
}

/**
 * Posts one scan-result notification. Payload and click intent are built first; the permission and
 * channel checks can then return early. onScanDone runs only after notify returns, so an early
 * return or any exception (logged below) skips it.
 */
fun showScanNotification(
    context: Context, paramIntent: Intent?,
    autoItem: AutoScanModule, result: ScanOutcome
) {
    // checkUpId and scanFrom travel into both the click-intent extras and the jump intent.
    val (checkUpId, scanFrom) = getUsageTimeAndType(result)
    val content = NotificationPayload(
        result.getTitle(), result.getSummary(),
        autoItem.getNotificationKey(), autoItem.getDefaultGroupName()
    )
    content.buttonText = result.getButtonText()
    content.icon = result.getNotificationIcon()
    content.checkUpId = checkUpId
    content.copyWritingGroup = result.getCopyWritingGroup()
    val notificationIntent = buildNotificationIntent(
        context, paramIntent,
        autoItem, content, checkUpId, scanFrom
    )

    try {
        if (!hasPostNotificationPermission(context)) {
            PhoneManagerLog.error(TAG, "showNotification POST_NOTIFICATIONS not granted.")
            return
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Both channels are created on every call; re-creating an existing channel ID does not
        // override the importance the user has set.
        val securityChannel = NotificationChannel(
            CHANNEL_ID_SECURITY,
            context.getString(R.string.security_notification_channel_des),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        val silentChannel = NotificationChannel(
            CHANNEL_ID_SILENT,
            context.getString(R.string.common_silent_notification_channel_des),
            NotificationManager.IMPORTANCE_MIN
        )

        notificationManager.createNotificationChannel(securityChannel)
        notificationManager.createNotificationChannel(silentChannel)

        // 静默时间内使用静默渠道
        val channelId = if (isInSilentTime()) CHANNEL_ID_SILENT else CHANNEL_ID_SECURITY

        // A channel the user set to IMPORTANCE_NONE ends the call here, before any PendingIntent
        // is made.
        if (!isChannelAllowed(notificationManager, channelId)) {
            PhoneManagerLog.error(TAG, "showNotification channel[$channelId] not allowed.")
            return
        }

        val pendingIntent: PendingIntent
        // An intent with no package, such as a caller-supplied paramIntent without setPackage,
        // also takes the broadcast branch, since null differs from the app's own package.
        if (notificationIntent.getPackage() != "com.oplus.phonemanager") {
            // 跳转到其他应用时经由广播接收器中转
            val jumpIntent = buildJumpIntent(
                context, notificationIntent, content, checkUpId, scanFrom
            )
            // The request code is the type's notification ID, so each type gets its own
            // PendingIntent while repeated posts of one type reuse the same request code.
            pendingIntent = PendingIntent.getBroadcast(
                context,
                getNotificationIdForType(content.type),
                jumpIntent, PENDING_INTENT_FLAGS
            )
        } else {
            // Only the in-app activity path is passed through AbTestUtil.wrapIntentForMain before
            // wrapping.
            AbTestUtil.wrapIntentForMain(notificationIntent)
            pendingIntent = PendingIntent.getActivity(
                context,
                getNotificationIdForType(content.type),
                notificationIntent, PENDING_INTENT_FLAGS
            )
        }

        // createNotificationBuilder supplies the region-specific content. The settings in this
        // apply block are added on top for every region, including title and text even when custom
        // views are used.
        val builder = createNotificationBuilder(
            context, channelId, pendingIntent,
            content, result.getNotificationIcon()
        ).apply {
            val style = NotificationCompat.DecoratedCustomViewStyle()
            setStyle(style)
            setShowWhen(true)
            setWhen(System.currentTimeMillis())

            setSmallIcon(R.drawable.ic_app)
            setAutoCancel(true)
            setContentIntent(pendingIntent)

            // 处理标题和内容
            setContentTitle(result.getTitle())
            setContentText(result.getSummary())
            // Only notifications raised for the app-clear action expire on their own, after
            // NOTIFICATION_TIMEOUT (24 h).
            if (paramIntent?.action == "oplus.intent.action.APP_CLEAR_ACTIVITY") {
                setTimeoutAfter(NOTIFICATION_TIMEOUT)
            }

            // Example: type "trash_advice" gives 4101, which is grouped outside China; "trash_apk"
            // gives 4108 and is never grouped.
            val iId = getNotificationIdForType(content.type)
            // 设置分组（仅海外）
            if (shouldGroupNotification(iId)) {
                setGroup(GROUP_KEY)
                setGroupSummary(false)
            }
        }
        // The module receives the finished builder last, so anything it sets overrides the values
        // above.
        autoItem.onBuildNotification(builder)

        // Counted before notify is called, and only for payloads in the "trash" group.
        if ("trash" == content.group) {
            LiteNotificationStatistics.onNotificationPosted(context, content.group)
        }

        val notificationId = getNotificationIdForType(content.type)
        notificationManager.notify(notificationId, builder.build())

        autoItem.onScanDone(context)

        PhoneManagerLog.debug(
            TAG,
            "showNotification() with channel $channelId, id =${content.type}"
        )
    } catch (e: Throwable) {
        PhoneManagerLog.error(TAG, "exception : $e")
    }
}

/**
 * The first value feeds the notification_check_up_id extra and the second feeds
 * notification_scan_from.
 */
fun getUsageTimeAndType(result: ScanOutcome): Pair<Long, Int> {
    if (result is BundleScanResult) {
        return Pair(result.getCheckUpId(), result.getScanFrom())
    } else {
        var timeMills = 0L
        var usageType: Int
        val statisticsExp = NotificationStatisticsExp
        // The second instance wins when both are checking. With neither checking, the result is
        // type 3 with time 0. An BundleScanResult result supplies its own pair.
        val firstTypeChecked = statisticsExp.getOrCreateSecondInstance().isChecking()
        val zeroTypeChecked = statisticsExp.getOrCreateFirstInstance().isChecking()
        if (firstTypeChecked) {
            timeMills = statisticsExp.getOrCreateSecondInstance().getCheckUpId()
            usageType = 2
        } else if (zeroTypeChecked) {
            timeMills = statisticsExp.getOrCreateFirstInstance().getCheckUpId()
            usageType = 1
        } else {
            usageType = 3
        }
        return Pair(timeMills, usageType)
    }
}

/**
 * Fills in the click intent. A non-null paramIntent is modified in place and returned, since the
 * elvis operator yields that same object. Only a null one is replaced by a fresh Intent, whose
 * action and package come from the module's click config or, without one, the phone manager main
 * activity.
 */
private fun buildNotificationIntent(
    context: Context, paramIntent: Intent?,
    autoItem: AutoScanModule, content: NotificationPayload, checkUpId: Long?, scanFrom: Int
): Intent {
    val notificationBundle = Bundle().apply {
        putBoolean("auto_optimization", true)
    }
    val notificationIntent = paramIntent ?: Intent()
    PhoneManagerLog.debug(TAG, "showNotification() with type " + autoItem.getDefaultGroupName())
    if (paramIntent == null) {
        val intent = autoItem.getClickConfig(context)
        if (intent != null) {
            notificationIntent.action = intent.action
            notificationIntent.setPackage(intent.packageName)
        } else {
            notificationIntent.action = "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
            notificationIntent.setPackage("com.oplus.phonemanager")
        }
    }
    notificationIntent.putExtra("enter_from", "notification")

    // In China only trash payloads carry notification_type, and no tracking extras are added.
    // Elsewhere every payload carries type, check-up ID, scan source and copy-writing group.
    if (FeatureOption.isChinaRegion()) {
        if ("trash" == content.group) {
            notificationIntent.putExtra(
                "notification_type",
                content.type
            )
        }
    } else {
        notificationIntent.putExtra(
            "notification_type",
            content.type
        )
        notificationIntent.putExtra(
            "notification_check_up_id", checkUpId
        )
        notificationIntent.putExtra(
            "notification_scan_from", scanFrom
        )
        notificationIntent.putExtra(
            "copy_writing_group", content.copyWritingGroup
        )
    }
    // Example: a "safety" module with priority 5 gets close_developer_options; any module with
    // priority 3, "safety" included, gets close_self_starting_apps.
    if (autoItem.getNotificationKey() == "safety" &&
        autoItem.getPriority() == 5
    ) {
        notificationIntent.putExtra("notification_from_type", "close_developer_options")
    } else if (autoItem.getPriority() == 3) {
        notificationIntent.putExtra("notification_from_type", "close_self_starting_apps")
    }

    // CLEAR_TASK together with NEW_TASK clears the target task before the activity starts;
    // addFlags keeps any flags the caller already set.
    notificationIntent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
    )
    // Added last, so auto_optimization = true overwrites any same-named extra already on the
    // intent.
    notificationIntent.putExtras(notificationBundle)

    return notificationIntent
}

/**
 * Builds the explicit broadcast for NotificationJumpOtherAppReceiver. Only the click intent's
 * action, package and flags are copied, not its extras. The tracking extras are therefore set
 * again here, without the China-region filter used in buildNotificationIntent.
 */
private fun buildJumpIntent(
    context: Context, clickIntent: Intent, content: NotificationPayload,
    checkUpId: Long?, scanFrom: Int
): Intent {
    val intent = Intent(context, NotificationJumpOtherAppReceiver::class.java).apply {
        putExtra("action", clickIntent.action)
        putExtra("pkg", clickIntent.getPackage())
        putExtra("flags", clickIntent.flags)
    }
    intent.putExtra(
        "copy_writing_group",
        content.copyWritingGroup
    )
    intent.putExtra(
        "notification_type",
        content.type
    )
    intent.putExtra(
        "notification_check_up_id",
        checkUpId
    )
    intent.putExtra(
        "notification_scan_from",
        scanFrom
    )
    return intent
}

/**
 * Chooses the layout: custom RemoteViews when FeatureOption.isAllExpRegion() is true, otherwise
 * the standard title, text and optional action button.
 */
fun createNotificationBuilder(
    context: Context, channelId: String, pendingIntent: PendingIntent,
    notificationContent: NotificationPayload, iconResource: Int?
): NotificationCompat.Builder {
    return if (FeatureOption.isAllExpRegion()) {
        createCustomContentBuilder(
            context, channelId, iconResource,
            pendingIntent, notificationContent
        )
    } else {
        createStandardBuilder(context, channelId, pendingIntent, notificationContent)
    }
}

/**
 * Collapsed and expanded views share title, content and end icon; only the expanded view has the
 * action button.
 */
fun createCustomContentBuilder(
    context: Context, channelId: String, drawableResource: Int?,
    pendingIntent: PendingIntent, notificationContent: NotificationPayload
): NotificationCompat.Builder {
    return NotificationCompat.Builder(context, channelId).apply {
        val collapsedView = RemoteViews(
            context.getPackageName(),
            R.layout.layout_notification_content_with_end_icon
        ).apply {
            setTextViewText(R.id.title, notificationContent.title)
        }
        val expandedView = RemoteViews(
            context.getPackageName(),
            R.layout.layout_notification_big_content_with_end_icon
        ).apply {
            setTextViewText(R.id.title, notificationContent.title)
        }

        // Empty content, or a null or 0 icon, hides that view in both layouts instead of leaving a
        // blank area.
        if (notificationContent.content.isNotEmpty()) {
            collapsedView.setTextViewText(R.id.notification_content, notificationContent.content)
            expandedView.setTextViewText(R.id.notification_content, notificationContent.content)
        } else {
            collapsedView.setViewVisibility(R.id.notification_content, View.GONE)
            expandedView.setViewVisibility(R.id.notification_content, View.GONE)
        }

        if (drawableResource != null && drawableResource != 0) {
            collapsedView.setImageViewResource(R.id.end_icon, drawableResource)
            expandedView.setImageViewResource(R.id.end_icon, drawableResource)
        } else {
            collapsedView.setViewVisibility(R.id.end_icon, View.GONE)
            expandedView.setViewVisibility(R.id.end_icon, View.GONE)
        }

        // A button text with no buttonIntent still shows the button, but without a click handler
        // of its own.
        if (notificationContent.buttonText.isNullOrEmpty()) {
            expandedView.setViewVisibility(R.id.action_btn, View.GONE)
        } else {
            expandedView.setTextViewText(R.id.action_btn, notificationContent.buttonText)
            notificationContent.buttonIntent?.let { actionIntent ->
                expandedView.setOnClickPendingIntent(R.id.action_btn, actionIntent)
            }
        }
        // 设置自定义统一视图
        setCustomContentView(collapsedView)
        setCustomBigContentView(expandedView)
        setStyle(NotificationCompat.DecoratedCustomViewStyle())
    }
}

fun createStandardBuilder(
    context: Context, channelId: String, pendingIntent: PendingIntent,
    content: NotificationPayload
): NotificationCompat.Builder {
    return NotificationCompat.Builder(context, channelId).apply {
        setContentTitle(content.title)
            .setContentText(content.content)
        if (!content.buttonText.isNullOrEmpty()) {
            // The action falls back to the notification's own content PendingIntent when the
            // payload has no buttonIntent; with no button text, no action is added at all.
            val openAppIntent = content.buttonIntent
            addAction(
                NotificationCompat.Action(
                    R.drawable.ic_app, content.buttonText,
                    openAppIntent ?: pendingIntent
                )
            )
        }
    }
}

/**
 * If the permission check throws, the result is the negation of
 * FeatureOption.isAndroid13OrAbove().
 */
fun hasPostNotificationPermission(context: Context): Boolean {
    return try {
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    } catch (e: Throwable) {
        PhoneManagerLog.warn(TAG, "hasPostNotificationPermission throw $e")
        !FeatureOption.isAndroid13OrAbove()
    }
}

/**
 * Silent from 0:00 to 7:59 local time. At 7:59 the hour is 7 < 8; at 8:00 it is 8 and the security
 * channel is used. The millisecond value is only logged.
 */
fun isInSilentTime(): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    val currentHour = LocalDateTime.now(ZoneId.systemDefault()).hour
    PhoneManagerLog.debug(
        TAG, "isInSilentTime: current "
                + currentTimeMillis + " hour " + currentHour
    )
    return currentHour < SILENT_START_HOUR
}

/**
 * A null manager or channel ID gives false; otherwise a channel is allowed unless its importance
 * is IMPORTANCE_NONE.
 */
fun isChannelAllowed(
    notificationManager: NotificationManager?, channelId: String?
): Boolean {
    if (notificationManager == null) {
        return false
    }
    if (channelId == null) {
        return false
    }
    val notificationChannel = notificationManager.getNotificationChannel(channelId)
    return notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
}

/**
 * Examples: 4101 and 4202 are clean IDs; 4304 is not (traffic range), and neither is 9999.
 */
fun isCleanNotificationId(notificationID: Int): Boolean {
    return notificationID in CLEAN_NOTIFICATION_MIN_ID..CLEAN_NOTIFICATION_MAX_ID &&
            !isTrafficNotificationId(notificationID)
}

private fun isTrafficNotificationId(notificationID: Int): Boolean {
    return notificationID in TRAFFIC_NOTIFICATION_MIN_ID..TRAFFIC_NOTIFICATION_MAX_ID
}

/**
 * Cancels clean-range notifications. One 24 h old or more is always cancelled; younger ones depend
 * on the flag. With fromMorningClear only 4301/4302 go; without it every other clean ID goes and
 * 4301/4302 stay. Example: a 1 h old 4101 stays on a morning clear and is removed otherwise.
 */
fun cancelExpiredNotifications(context: Context, fromMorningClear: Boolean) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    for (item in notificationManager.activeNotifications) {
        if (isCleanNotificationId(item.id) &&
            (System.currentTimeMillis() - item.postTime >= NOTIFICATION_TIMEOUT ||
                    if (fromMorningClear) isClearReminderId(item.id) else !isClearReminderId(item.id))
        ) {
            notificationManager.cancel(item.id)
        }
    }
}

private fun isClearReminderId(notificationID: Int): Boolean {
    return notificationID == ID_NO_CLEAR_DAYS || notificationID == ID_DEVICE_BOOST
}

/**
 * Only ID_TRASH_ADVICE and ID_TRASH_SYSTEM_OPT are grouped, and only when
 * FeatureOption.isChinaRegion() is false. Both share GROUP_KEY, and no summary notification is set
 * here.
 */
private fun shouldGroupNotification(notificationId: Int): Boolean {
    return !FeatureOption.isChinaRegion() && (notificationId == ID_TRASH_ADVICE ||
            notificationId == ID_TRASH_SYSTEM_OPT)
}
