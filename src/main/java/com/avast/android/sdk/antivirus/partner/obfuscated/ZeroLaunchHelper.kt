/*
 * Decides whether to put a one-count badge on the launcher icon and whether to post one of four
 * rotating notifications, only for the device owner in supported regions on devices that are not
 * high end. checkZeroLaunchAsync hands handleCheckZeroLaunch to TaskExecutor, which compares
 * timestamps kept in the ZeroLaunchSettings preferences against gaps that widen after each
 * successful send. The notification is posted here when permission is granted, or passed as a
 * Bundle to an external SafeProvider content provider when it is not. getNotificationBundle must
 * run before a send is recorded, because it sets the type that the statistics report reads.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.redpoint.RedPointManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

@Suppress("TooManyFunctions")
object ZeroLaunchHelper {

    private const val TAG = "ZeroLaunchHelper"

    /**
     * Used both as the notification id and as the PendingIntent request code, so each new post
     * replaces the previously shown one.
     */
    private const val NOTIFICATION_ID = 50
    private const val NOTIFICATION_CHANNEL_ID = "channel_50"
    private const val NOTIFICATION_GROUP = "single_group_2"
    /**
     * One day in milliseconds; passed to setTimeoutAfter so an unopened notification is dismissed
     * after 24 hours.
     */
    private const val NOTIFICATION_TIMEOUT = 24 * 60 * 60 * 1000L
    /**
     * 240 hours, which is 10 days, the minimum spacing between two launcher badges.
     */
    private const val BADGE_START_GAP = 240 * 60 * 60 * 1000L

    private const val KEY_LAST_BADGE_SEND_TIME = "badge_last_send_time"
    private const val KEY_NOTIFICATION_LAST_SEND_TYPE = "notification_last_send_type"
    private const val KEY_NOTIFICATION_LAST_SEND_TIME = "notification_last_send_time"
    /**
     * saveZeroLaunchTag writes the literal "badge_last_send_tag" rather than this constant, so the
     * two must stay equal or getZeroLaunchTag reads a key nothing writes.
     */
    private const val KEY_LAST_BADGE_SEND_TAG = "badge_last_send_tag"
    private const val KEY_LAST_ACTIVATION_FILE_TIME = "activation_file_time"
    private const val KEY_NOTIFICATION_SEND_COUNTS = "notification_send_counts"

    /**
     * Held in memory only, so it is 0 after a process restart until getNotificationBundle runs
     * again; uploadNotificationStatics ignores 0.
     */
    private var lastNotificationType: Int = 0

    private fun getZeroLaunchSetPreferences(): SharedPreferences =
        BaseApplication.appContext.getSharedPreferences("ZeroLaunchSettings", Context.MODE_PRIVATE)

    /**
     * Returns 0 for a key never written; the date is formatted only when debug logging is on, so
     * normal calls skip building a SimpleDateFormat.
     */
    private fun getTime(key: String): Long {
        val time = getZeroLaunchSetPreferences().getLong(key, 0L)
        if (PhoneManagerLog.isDebugEnabled()) {
            PhoneManagerLog.debug(TAG, "getTime, key=$key, date=${
                if (time <= 0) {
                    "0"
                } else {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time)
                }
            }")
        }
        return time
    }

    private fun saveTime(key: String, time: Long) {
        if (PhoneManagerLog.isDebugEnabled()) {
            PhoneManagerLog.debug(TAG, "saveTime, key=$key, date=${
                if (time <= 0) {
                    "0"
                } else {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time)
                }
            }")
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so a getTime
        // straight after this already sees the new value.
        val editor = getZeroLaunchSetPreferences().edit()
        editor.putLong(key, time)
        editor.apply()
    }

    private fun getNotificationSendCounts(): Int {
        val count = getZeroLaunchSetPreferences().getInt(KEY_NOTIFICATION_SEND_COUNTS, 0)
        PhoneManagerLog.debug(TAG, "getNotificationSendCounts, count=$count")
        return count
    }

    private fun saveNotificationSendCounts(reset: Boolean) {
        // reset writes 0; otherwise the stored count goes up by one, so a stored 2 becomes 3.
        val count = if (reset) {
            0
        } else {
            getNotificationSendCounts() + 1
        }
        PhoneManagerLog.debug(TAG, "saveNotificationSendCounts, counts=$count")
        val editor = getZeroLaunchSetPreferences().edit()
        editor.putInt(KEY_NOTIFICATION_SEND_COUNTS, count)
        editor.apply()
    }

    /**
     * With the default false this increments the stored count rather than clearing it; both send
     * paths call it that way after each successful send.
     */
    fun resetNotificationSendCounts(reset: Boolean = false) {
        TaskExecutor.executeDeprecated { saveNotificationSendCounts(reset) }
    }

    /**
     * Counts 0 to 2 give 7 days, 3 to 4 give 15 days and 5 or more give 30 days, so after the
     * third successful send the next one waits 15 days.
     */
    private fun getNotificationGap(): Long {
        val counts = getNotificationSendCounts()
        return if (counts < 3) {
            7L * 24 * 60 * 60 * 1000
        } else if (counts < 5) {
            15L * 24 * 60 * 60 * 1000
        } else {
            30L * 24 * 60 * 60 * 1000
        }
    }

    /**
     * A time in the future makes the difference negative, so the gap counts as not reached.
     */
    private fun isTimeGapReached(time: Long, gap: Long): Boolean =
        System.currentTimeMillis() - time >= gap

    // Timestamps from before 2010 are treated as unset.
    private fun isValidTime(time: Long): Boolean {
        return time > 1262275200000L
    }

    private fun getActivationFileTime(): Long {
        // Builds the path from the external storage root plus a fixed files folder of another
        // package.
        val externalFilesDir = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/com.coloros.activation/files"
        val dir = File(externalFilesDir)
        if (!dir.exists()) {
            PhoneManagerLog.debug(TAG, "getActivationFileTime file not exist!")
            // Every failure path returns 0, which isValidTime rejects, so callers treat it as
            // unknown.
            return 0
        }
        if (!dir.isDirectory) {
            PhoneManagerLog.debug(TAG, "getActivationFileTime file is not directory!")
            return 0
        }
        // listFiles returns null when the directory cannot be read, which the null-or-empty check
        // covers as well.
        val files = dir.listFiles()
        if (!files.isNullOrEmpty()) {
            val file = files[0]
            val activationFileTime = file.lastModified()
            if (PhoneManagerLog.isDebugEnabled()) {
                PhoneManagerLog.debug(TAG, "getActivationFileTime, file list size=${files.size}, date=${
                    if (activationFileTime <= 0) {
                        "0"
                    } else {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(activationFileTime)
                    }
                }")
            }
            return activationFileTime
        } else {
            PhoneManagerLog.debug(TAG, "getActivationFileTime file list is null or empty!")
        }
        return 0L
    }

    /**
     * A valid activation time cached in preferences is used first; otherwise the file time is read
     * once and cached, so later checks skip the file system. Either way 30 days must have passed
     * since activation, and with no valid time at all this returns false, so nothing is sent
     * before an activation time is known.
     */
    private fun isFirstTimeSuitable(): Boolean {
        val recordTime = getTime(KEY_LAST_ACTIVATION_FILE_TIME)
        if (isValidTime(recordTime)) {
            val result = isTimeGapReached(recordTime, 30L * 24 * 60 * 60 * 1000)
            PhoneManagerLog.debug(TAG, "isFirstTimeSuitable record activation time result=$result")
            return result
        } else {
            val activationFileTime = getActivationFileTime()
            if (isValidTime(activationFileTime)) {
                saveTime(KEY_LAST_ACTIVATION_FILE_TIME, activationFileTime)
                val result = isTimeGapReached(activationFileTime, 30L * 24 * 60 * 60 * 1000)
                PhoneManagerLog.debug(TAG, "isFirstTimeSuitable activation file time result=$result")
                return result
            }
        }
        PhoneManagerLog.debug(TAG, "isFirstTimeSuitable end false")
        return false
    }

    /**
     * type is the preferences key of the last send time; when nothing valid is stored yet, the
     * 30-day activation rule decides instead. Example: badge never sent and activation 40 days ago
     * gives true, activation 20 days ago gives false.
     */
    private fun isLastSendTimeSuitable(type: String, gap: Long): Boolean {
        val lastSendTime = getTime(type)
        return if (isValidTime(lastSendTime)) {
            val result = isTimeGapReached(lastSendTime, gap)
            // The gap is logged in whole days.
            PhoneManagerLog.debug(TAG, "isLastSendTimeSuitable type=$type, gap=${gap / (24 * 60 * 60 * 1000)}, result=$result")
            result
        } else {
            PhoneManagerLog.debug(TAG, "isLastSendTimeSuitable not proper time!")
            isFirstTimeSuitable()
        }
    }

    /**
     * True from the moment sendBadgeCount runs until resetZeroLaunch clears it.
     */
    fun getZeroLaunchTag(): Boolean {
        val result = getZeroLaunchSetPreferences().getBoolean(KEY_LAST_BADGE_SEND_TAG, false)
        PhoneManagerLog.debug(TAG, "getZeroLaunchTAG, result=$result")
        return result
    }

    /**
     * Advances and stores the rotation on every call, whether or not the notification is later
     * delivered, so a failed send still uses up a type.
     */
    private fun getNotificationBundle(): Bundle? {
        val resources = BaseApplication.appContext.resources

        val preferences = getZeroLaunchSetPreferences()
        // A stored 0, never sent, gives type 1; a stored 4 gives 5, which wraps to 1; a stored 0
        // to 3 gives 1 to 4, so the else branch is reached only when the stored value is below 0.
        var type = preferences.getInt(KEY_NOTIFICATION_LAST_SEND_TYPE, 0) + 1
        if (type > 4) {
            type = 1
        }
        // Read by the send paths right after a successful send to tag the statistics report with
        // this type.
        lastNotificationType = type
        val editor = preferences.edit()
        editor.putInt(KEY_NOTIFICATION_LAST_SEND_TYPE, type)
        editor.apply()
        PhoneManagerLog.debug(TAG, "getNotificationBundle, count=$type")
        return when (type) {
            1 -> {
                val title = resources.getString(R.string.notification_title_pay)
                // Only type 1 supplies lastAction and lastPkg, which createNotificationContent
                // copies into the intent as extras.
                buildNotificationBundle(title, null, resources.getString(R.string.common_card_go_to),
                    "oplus.intent.action.TRANSPARENT_TRANSIT_ACTIVITY", "com.oplus.phonemanager",
                    "oplus.intent.action.SECURE_PAY", "com.oplus.securepay", 1)
            }
            2 -> {
                val title = resources.getString(R.string.notification_title_opt)
                buildNotificationBundle(title, null, resources.getString(R.string.notification_button_boost),
                    "oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY", "com.oplus.phonemanager", null, null, 2)
            }
            3 -> {
                val title = resources.getString(R.string.notification_title_clear)
                // Type 3 is the only one with a summary text and no button, so its action button
                // is hidden in the expanded view.
                buildNotificationBundle(title, resources.getString(R.string.notification_summery_clear), null,
                    "oplus.intent.action.CLEAR_MAIN_ACTIVITY", "com.oplus.phonemanager", null, null, 3)
            }
            4 -> {
                val title = resources.getString(R.string.notification_title_deep_clear)
                buildNotificationBundle(title, null, resources.getString(R.string.common_card_go_to),
                    "oplus.intent.action.CLEAR_MAIN_ACTIVITY", "com.oplus.phonemanager", null, null, 4)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Keys here, including "summery", must match the ones createNotificationContent reads.
     */
    @Suppress("LongParameterList")
    private fun buildNotificationBundle(
        title: String,
        summery: String?,
        button: String?,
        action: String,
        pkg: String,
        lastAction: String?,
        lastPkg: String?,
        type: Int
    ): Bundle {
        // The same bundle goes both to createNotificationContent and, in notifySafeCenter, to the
        // content provider call, so these key names are what the provider receives too.
        val data = Bundle()
        data.putString("title", title)
        if (summery != null) {
            data.putString("summery", summery)
        }
        if (button != null) {
            data.putString("button", button)
        }
        data.putString("action", action)
        data.putString("pkg", pkg)
        if (lastAction != null) {
            data.putString("lastAction", lastAction)
        }
        if (lastPkg != null) {
            data.putString("lastPkg", lastPkg)
        }
        // The extras pair is always set, so every launched intent carries
        // enter_from=safecenter_noti.
        data.putString("extrasKey", "enter_from")
        data.putString("extrasValue", "safecenter_noti")
        data.putInt("type", type)
        return data
    }

    /**
     * Needs a title; summery becomes text and button becomes subText. Without an action the
     * content is returned with no contentIntent, while with an action it is returned only if a
     * target package was set.
     */
    private fun createNotificationContent(context: Context, bundle: Bundle): NotificationContent? {
        val title = bundle.getString("title")
        if (title == null) {
            PhoneManagerLog.debug(TAG, "createNotificationContent() title null.")
            return null
        }

        val content = NotificationContent(title)
        val summery = bundle.getString("summery")
        if (summery != null) {
            content.text = summery
        }

        val button = bundle.getString("button")
        if (button != null) {
            content.subText = button
        }

        val action = bundle.getString("action")
        if (action != null) {
            val intent = Intent()
            intent.action = action

            val pkg = bundle.getString("pkg")
            // also sets the package and yields pkg itself, so hasPackage is null exactly when no
            // package was given.
            val hasPackage = pkg?.also { intent.setPackage(pkg) }
            if (hasPackage == null) {
                PhoneManagerLog.debug(TAG, "createNotificationContent() package null.")
            }

            val lastAction = bundle.getString("lastAction")
            if (lastAction != null) {
                intent.putExtra("lastAction", lastAction)
            }

            val lastPkg = bundle.getString("lastPkg")
            if (lastPkg != null) {
                intent.putExtra("lastPkg", lastPkg)
            }

            val extrasKey = bundle.getString("extrasKey")
            if (extrasKey != null) {
                val extrasValue = bundle.getString("extrasValue")
                if (extrasValue != null) {
                    intent.putExtra(extrasKey, extrasValue)
                }
            }

            // Bundle.getInt returns 0 when the key is missing.
            intent.putExtra("type", bundle.getInt("type"))

            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that matches on
            // request code, action and package, so types 3 and 4, which share one action, still
            // deliver the current type; FLAG_IMMUTABLE is required for newer platform targets.
            val pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            if (pendingIntent == null) {
                PhoneManagerLog.debug(TAG, "createNotificationContent() pendingIntent null.")
                return null
            }
            content.contentIntent = pendingIntent
            // Without a target package no notification is shown.
            if (hasPackage == null) {
                return null
            }
        }

        return content
    }

    /**
     * Fills a collapsed and an expanded RemoteViews from the same content, hiding any part whose
     * value is missing, and wraps both in DecoratedCustomViewStyle.
     */
    private fun buildNotificationBuilder(context: Context, notificationContent: NotificationContent): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)

        val contentView = RemoteViews(context.packageName, R.layout.layout_notification_content_with_end_icon)
        val bigContentView = RemoteViews(context.packageName, R.layout.layout_notification_big_content_with_end_icon)

        contentView.setTextViewText(R.id.title, notificationContent.title)
        bigContentView.setTextViewText(R.id.title, notificationContent.title)

        // The comparison with false is true only for non-null, non-empty text; null or empty text
        // hides the content view in both layouts.
        if (notificationContent.text?.isEmpty() == false) {
            contentView.setTextViewText(R.id.notification_content, notificationContent.text)
            bigContentView.setTextViewText(R.id.notification_content, notificationContent.text)
        } else {
            contentView.setViewVisibility(R.id.notification_content, View.GONE)
            bigContentView.setViewVisibility(R.id.notification_content, View.GONE)
        }

        val priority = notificationContent.priority
        // priority, when non-null, is used as the image resource for end_icon; apply yields it, so
        // null here means the icon is hidden.
        val hasIconPriority = priority?.apply {
            contentView.setImageViewResource(R.id.end_icon, priority)
            bigContentView.setImageViewResource(R.id.end_icon, priority)
        }
        if (hasIconPriority == null) {
            contentView.setViewVisibility(R.id.end_icon, View.GONE)
            bigContentView.setViewVisibility(R.id.end_icon, View.GONE)
        }

        // The action button exists only in the expanded layout, shown when subText is non-empty.
        if (notificationContent.subText?.isEmpty() == false) {
            bigContentView.setTextViewText(R.id.action_btn, notificationContent.subText)
        } else {
            bigContentView.setViewVisibility(R.id.action_btn, View.GONE)
        }

        builder.setCustomContentView(contentView)
        builder.setCustomBigContentView(bigContentView)

        val decoratedCustomViewStyle = NotificationCompat.DecoratedCustomViewStyle()
        builder.setStyle(decoratedCustomViewStyle)
        return builder
    }

    private fun sendNotification(context: Context?, bundle: Bundle): Boolean {
        if (context == null) {
            PhoneManagerLog.debug(TAG, "sendNotification() context null.")
            return false
        }

        val content = createNotificationContent(context, bundle)
        if (content == null) {
            PhoneManagerLog.debug(TAG, "sendNotification() content null.")
            return false
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not reset its importance, so running
        // this before every post is harmless.
        val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
            context.getString(R.string.secure_safe_str_title),
            NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(notificationChannel)

        val builder = buildNotificationBuilder(context, content)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setShowWhen(true)
        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(R.drawable.ic_app)
        // Auto-cancel removes the notification once tapped; the timeout removes it after a day
        // otherwise.
        builder.setAutoCancel(true)
        builder.setTimeoutAfter(NOTIFICATION_TIMEOUT)
        builder.setContentIntent(content.contentIntent)
        builder.setContentTitle(content.title)
        builder.setContentText(content.text)
        builder.setGroup(NOTIFICATION_GROUP)
        builder.setGroupSummary(false)
        notificationManager.notify(NOTIFICATION_ID, builder.build())
        PhoneManagerLog.debug(TAG, "sendNotification()")
        return true
    }

    /**
     * Tries the primary provider authority and falls back to the second; with no client found, or
     * any exception from the call, the result stays false. true comes only from a returned bundle
     * whose boolean under the method name is true.
     */
    private fun notifySafeCenter(): Boolean {
        val bundle = getNotificationBundle()
        if (bundle == null) {
            PhoneManagerLog.debug(TAG, "notifySafeCenter, bundle is null!")
            return false
        }
        var result = false
        runCatching {
            val uri = Uri.parse("content://com.oplus.provider.SafeProvider")
            val context = BaseApplication.appContext
            val resolver = context.contentResolver
            var client = resolver.acquireUnstableContentProviderClient(uri)
            if (client == null) {
                val uri2 = Uri.parse("content://com.color.provider.SafeProvider")
                client = resolver.acquireUnstableContentProviderClient(uri2)
            }
            // use releases the unstable client after the call, even when the call throws.
            client?.use {
                val outputBundle = it.call("method_phone_manager_notification", null, bundle)
                result = outputBundle?.getBoolean("method_phone_manager_notification") == true
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "backgroundScan,call safecenter provider error: $it")
        }
        PhoneManagerLog.debug(TAG, "notifySafeCenter, result=$result")
        return result
    }

    /**
     * On success, in this order: report the send with the type set by getNotificationBundle,
     * record the send time, then raise the send count that widens the next gap.
     */
    private fun sendNotificationBySafeCenter() {
        val result = notifySafeCenter()
        if (result) {
            uploadNotificationStatics(lastNotificationType, false)
            saveTime(KEY_NOTIFICATION_LAST_SEND_TIME, System.currentTimeMillis())
            resetNotificationSendCounts()
        }
    }

    private fun sendNotificationBySelf() {
        val bundle = getNotificationBundle()
        if (bundle == null) {
            PhoneManagerLog.debug(TAG, "sendNotificationBySelf, bundle is null!")
            return
        }
        val result = sendNotification(BaseApplication.appContext, bundle)
        if (result) {
            uploadNotificationStatics(lastNotificationType, false)
            saveTime(KEY_NOTIFICATION_LAST_SEND_TIME, System.currentTimeMillis())
            resetNotificationSendCounts()
            PhoneManagerLog.debug(TAG, "sendNotificationBySelf")
        }
    }

    /**
     * Called with click true for taps and false after sends; types of 0 or below, such as the
     * in-memory default, are dropped before any work is queued.
     */
    fun uploadNotificationStatics(type: Int, click: Boolean = true) {
        if (type <= 0) {
            PhoneManagerLog.debug(TAG, "uploadNotificationStatics type < 0!")
            return
        }

        TaskExecutor.executeDeprecated {
            // The region check is repeated inside the task, so a report is skipped even when a
            // caller outside this gate asks for it.
            if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
                PhoneManagerLog.debug(TAG, "uploadNotificationStatics not support!")
                return@executeDeprecated
            }

            val extra = HashMap<String, String>()
            if (click) {
                extra["type_click"] = type.toString()
            } else {
                extra["type_send"] = type.toString()
            }
            StatisticsReporter.reportCustomEvent(BaseApplication.appContext,
                "20092",
                "safe_center_notification", extra)
        }
    }

    /**
     * Runs through three gates, posts the badge, then picks a notification path. Not agreed with
     * permission posts here; not agreed without permission, or agreed without permission, goes
     * through the provider; agreed with permission sends nothing.
     */
    private fun handleCheckZeroLaunch() {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch region not support!")
            return
        }
        if (FeatureOption.isHighEndMachine()) {
            PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch high end machine not support!")
            return
        }
        if (!FeatureChecker.isOwner()) {
            PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch not owner!")
            return
        }

        val context = BaseApplication.appContext
        val agree = AppSettings.isStatementAgreedLegacy(context)
        val granted = hasPostNotificationPermission(context)
        PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch agree=$agree permission=$granted")

        // Badges need permission and 10 days since the last badge, or, when none was sent, 30 days
        // since activation.
        if (!agree && granted && isLastSendTimeSuitable(KEY_LAST_BADGE_SEND_TIME, BADGE_START_GAP)) {
            sendBadgeCount()
        }

        // A missing safecenter package is caught and treated like absent metadata.
        val metaData = try {
            val appInfo = context.packageManager.getApplicationInfo("com.oplus.safecenter", PackageManager.GET_META_DATA)
            appInfo.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "handlerCheckZeroLaunch metaData error!")
            null
        }
        // Without the metadata flag only the provider path is closed: a user with permission still
        // continues to the checks below.
        if (metaData?.getBoolean("phone_manager_notification_enable") != true) {
            if (!granted) {
                PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch metaData not support!")
                return
            }
        }

        if (!agree) {
            PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch check notification")
            // Both notification checks use getNotificationGap, so spacing grows from 7 to 15 to 30
            // days as successful sends accumulate.
            if (isLastSendTimeSuitable(KEY_NOTIFICATION_LAST_SEND_TIME, getNotificationGap())) {
                if (!granted) {
                    sendNotificationBySafeCenter()
                } else {
                    sendNotificationBySelf()
                }
            }
        } else if (!granted && isLastSendTimeSuitable(KEY_NOTIFICATION_LAST_SEND_TIME, getNotificationGap())) {
            sendNotificationBySafeCenter()
        }

        PhoneManagerLog.debug(TAG, "handlerCheckZeroLaunch end")
    }

    /**
     * Also records the badge time for the 10-day gap and sets the tag that getZeroLaunchTag
     * reports.
     */
    private fun sendBadgeCount() {
        PhoneManagerLog.debug(TAG, "sendBadgeCount +++")
        RedPointManager.setLauncherBadgeCount(1)
        saveTime(KEY_LAST_BADGE_SEND_TIME, System.currentTimeMillis())
        saveZeroLaunchTag(true)
    }

    private fun runCheckZeroLaunch() {
        handleCheckZeroLaunch()
    }

    /**
     * Hands the whole check, with its file access, preferences and provider call, to TaskExecutor
     * instead of running it on the caller.
     */
    fun checkZeroLaunchAsync() {
        TaskExecutor.executeDeprecated(::runCheckZeroLaunch)
    }

    /**
     * Runs only for the supported region, a statement not yet agreed, and the device owner; clears
     * the badge count at once and the tag one second later, so getZeroLaunchTag still returns true
     * during that second.
     */
    private fun resetZeroLaunch() {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        if (AppSettings.isStatementAgreedLegacy(BaseApplication.appContext)) {
            PhoneManagerLog.debug(TAG, "resetZeroLaunch statement agree!")
            return
        }
        if (!FeatureChecker.isOwner()) {
            PhoneManagerLog.debug(TAG, "resetZeroLaunch not owner!")
            return
        }
        PhoneManagerLog.debug(TAG, "resetZeroLaunch")
        RedPointManager.setLauncherBadgeCount(0)
        TaskExecutor.postDelayed({
            resetZeroLaunchTag()
        }, 1000L)
    }

    private fun resetZeroLaunchTag() {
        saveZeroLaunchTag(false)
    }

    fun resetZeroLaunchAsync() {
        TaskExecutor.executeDeprecated(::resetZeroLaunch)
    }

    private fun saveZeroLaunchTag(result: Boolean) {
        val sp = BaseApplication.appContext.getSharedPreferences("ZeroLaunchSettings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // This literal must match KEY_LAST_BADGE_SEND_TAG, which getZeroLaunchTag reads.
        editor.putBoolean("badge_last_send_tag", result)
        editor.apply()
        PhoneManagerLog.debug(TAG, "saveZeroLaunchTAG result=$result")
    }
}
