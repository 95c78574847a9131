/*
 * Builds, refreshes and removes an ongoing notification that shows up to three shortcut entries,
 * and asks for the notification permission it needs. showOrUpdateToolbarNotification runs its
 * gating checks on the caller's thread, then starts an IO coroutine. The coroutine picks and sorts
 * entry objects, fills RemoteViews through fillDataIntoEntryItemView and bindEntryItemContent, and
 * posts the notification. After a post it arms three refresh triggers: a date-changed receiver, a
 * preference listener and a delayed runnable, each of which calls back with onlyUpdate = true.
 * initToolbarNotification disarms them and cancels the notification, and file-level flags carry
 * throttle, exposure and registration state between calls.
 */
package com.oplus.phonemanager.newrequest.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceState
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.FakeActivity
import com.oplus.phonemanager.R
import com.oplus.phonemanager.TransitActivity
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.notification.NotificationRecorder
import com.oplus.phonemanager.common.notification.getShortcutMaxCloseTimes
import com.oplus.phonemanager.common.notification.getNotificationSettings
import com.oplus.phonemanager.common.notification.hasShortcutEntry
import com.oplus.phonemanager.common.notification.isShortcutEntrySwitchOn
import com.oplus.phonemanager.common.notification.setShortcutEntrySwitchOn
import com.oplus.phonemanager.settings.SecureSafeMainSettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "ToolbarNotificationCommonHelper"
private const val NOTIFICATION_CHANNEL_ID = "channel_3"
private const val NOTIFICATION_ID = 1001
/**
 * Minimum gap of 30 000 ms between refreshes of a notification that is already posted, unless the
 * caller passes forceUpdate.
 */
private const val UPDATE_INTERVAL = 30000L
private const val UPDATE_DELAY_DELTA_MS = 180000L  // 大约3分钟


/**
 * Written under toolbarNotificationShowingLock after each post, but read without the lock in the
 * throttle check of showOrUpdateToolbarNotification.
 */
private var lastUpdateTime = 0L

/*用于标记Toolbar消息栏当前是否显示*/
private var toolbarShowing = false

/**
 * Lazy, so the same receiver instance is registered and later unregistered. forceUpdate skips the
 * 30 s throttle, and onlyUpdate makes it refresh only a notification still on screen.
 */
private val dateChangedReceiver by lazy {
    object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null) {
                showOrUpdateToolbarNotification(context, onlyUpdate = true, forceUpdate = true)
            }
        }
    }
}

/**
 * Not forced, so the throttle can skip it. One lazy instance lets TaskExecutor.removeTask find it,
 * and it is re-armed only when a post succeeds, which makes a three-minute refresh cycle while the
 * notification stays up.
 */
private val delayUpdateRunnable by lazy {
    Runnable {
        // 在这里检查消息栏如果已经显示，触发消息栏更新。
        val context = FeatureOption.getAppContext()
        if (context != null){
            showOrUpdateToolbarNotification(context, onlyUpdate = true, forceUpdate = false)
        }
    }
}

/**
 * Guards receiverRegistered so register and unregister cannot interleave.
 */
private val registerStateLock by lazy {
    Any()
}

/**
 * 用操作消息栏是否显示的状态数据的lock
 */
private val toolbarNotificationShowingLock by lazy {
    Any()
}

/**
 * 监听快捷条目配置的变化，触发消息栏更新。
 */
private val sharedPreferenceChangedListener by lazy {
    // Reacts only to changes of the shortcut entry size key and forces a refresh. It is registered
    // only once a full notification is built and removed at the start of every show call.
    SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "sp_notification_shortcut_entry_advice_size") {
            showOrUpdateToolbarNotification(BaseApplication.getAppContext(), onlyUpdate = true, forceUpdate = true)
        }
    }
}

/**
 * Puts everything into the hidden state: disarms all three refresh triggers, creates or updates
 * the channel with no sound and no badge, cancels the notification and clears toolbarShowing, so
 * the next post counts as a fresh exposure.
 */
fun initToolbarNotification(context: Context) {
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
        context.getString(R.string.entry_toolbar_notification_text), NotificationManager.IMPORTANCE_DEFAULT)
    channel.setSound(null, null)
    channel.setShowBadge(false)
    SharedPreferencesUtil.unregisterChangedListener(context.applicationContext, sharedPreferenceChangedListener)
    unregisterDateChangedReceiver(context)
    cancelDelayUpdate()
    nm.createNotificationChannel(channel)
    nm.cancel(NOTIFICATION_ID)
    resetToolbarShowing()
}

private fun cancelDelayUpdate() {
    TaskExecutor.removeTask(delayUpdateRunnable)
}

/**
 * Each show call cancels this task first, so a successful post replaces the earlier pending
 * refresh instead of adding a second one.
 */
private fun postDelayedUpdate() {
    // 3分钟后更新
    TaskExecutor.postDelayed(delayUpdateRunnable, UPDATE_DELAY_DELTA_MS)
}

/**
 * Clearing this lets the next successful post record an exposure again.
 */
fun resetToolbarShowing() {
    synchronized(toolbarNotificationShowingLock) {
        toolbarShowing = false
    }
}

/**
 * Registers only if no receiver is active and the data entry was filled in this round, because
 * only that entry needs daily updates. The application context keeps the receiver alive beyond any
 * activity, and broadcasts must hold the given permission.
 */
private fun registerDateChangedReceiver(context: Context) {
    synchronized(registerStateLock) {
        // 没有注册过并且数据条目展示着 才注册。
        if (!receiverRegistered && entryDataShown) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
            context.applicationContext.registerReceiver(
                dateChangedReceiver,
                intentFilter,
                "oppo.permission.OPPO_COMPONENT_SAFE",
                null,
                Context.RECEIVER_EXPORTED)
            receiverRegistered = true
        }
    }
}

/**
 * 标记下本次有展示过数据条目。
 */
private fun markEntryDataShown(entry: INotificationShortcutEntryInfo) {
    // Only sets the flag. It is cleared at the start of each show call, so it reflects the latest
    // build only.
    if (entry.key == "entry_data") {
        entryDataShown = true
    }
}

/**
 * Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not know. That
 * exception is logged, and the flag is reset either way.
 */
private fun unregisterDateChangedReceiver(context: Context) {
    synchronized(registerStateLock) {
        if (receiverRegistered) {
            try {
                context.applicationContext.unregisterReceiver(dateChangedReceiver)
            } catch (e: IllegalArgumentException) {
                PhoneManagerLog.warn(TAG, "unregisterDateChangedReceiver exception=$e")
            }
            receiverRegistered = false
        }
    }
}

/**
 * Guarded by registerStateLock.
 */
private var receiverRegistered = false

/**
 * Accessed without a lock: reset in showOrUpdateToolbarNotification, set while entries are filled,
 * read by registerDateChangedReceiver.
 */
private var entryDataShown = false

/**
 * Builds one entry's views, adds them to the collapsed and expanded containers, and returns
 * whether summary data was shown. There are four layouts: with or without data, each with or
 * without a separate fallback view below Android 13.
 */
private suspend fun fillDataIntoEntryItemView(
    context: Context,
    remoteViews: RemoteViews,
    largeRemoteViews: RemoteViews,
    entry: INotificationShortcutEntryInfo,
    index: Int
): Boolean {
    // True when the device is not above Android 13. Then the collapsed view gets a fallback layout
    // and the expanded view gets the normal one.
    val useApiV12 = !FeatureOption.isAboveAndroid13()
    val mb: PreferenceState?
    val iconShowData: Boolean
    mb = withContext(Dispatchers.IO) {
        // 在IO线程获取数据
        if (entry.isDataSupported()) entry.getSummary(context) else null
    }

    // Data is shown only when a summary exists and reports itself ready. Otherwise the entry falls
    // back to its plain icon.
    iconShowData = mb != null && mb.isReady
    markEntryDataShown(entry)

    val apiV12RemoteViews: RemoteViews?
    val normalRemovedViews: RemoteViews
    if (iconShowData) {
        if (useApiV12) {
            // 低版本额外使用单独的小视图布局
            apiV12RemoteViews = RemoteViews(context.packageName, R.layout.entry_item_layout_v12_fallback)
        } else {
            apiV12RemoteViews = null
        }
        normalRemovedViews = RemoteViews(context.packageName, R.layout.entry_item_layout_with_data)
    } else {
        if (useApiV12) {
            // 低版本额外使用单独的小视图布局
            apiV12RemoteViews = RemoteViews(context.packageName, R.layout.entry_item_layout_v12_without_data_fallback)
        } else {
            apiV12RemoteViews = null
        }
        normalRemovedViews = RemoteViews(context.packageName, R.layout.entry_item_layout_without_data)
    }

    // The fallback view gets the closedEntryDesign icons. When apiV12RemoteViews is null this
    // first call returns at once.
    bindEntryItemContent(apiV12RemoteViews, context, iconShowData, mb, entry, true)
    bindEntryItemContent(normalRemovedViews, context, iconShowData, mb, entry, false)
    // Title size and text are set only on the normal view, so the fallback layouts show no title
    // from here.
    normalRemovedViews.setTextViewTextSize(
        R.id.entry_title,
        TypedValue.COMPLEX_UNIT_PX,
        FontSizeUtils.getSuitableTextSize(context, 12f, 3)
    )

    normalRemovedViews.setTextViewText(R.id.entry_title, context.getString(entry.titleResId))

    val intent = entry.createIntent(context)

    intent.putExtra("enter_from", "toolbar_notification")
    intent.putExtra("icon_show_data", iconShowData)
    intent.putExtra("click_area", entry.key)
    // Intents aimed at this package are wrapped by AbTestUtil and launched directly. Any other
    // intent travels inside a TransitActivity intent as "jump_intent", with the same extras.
    // Request codes 100120 + index give slots 0..2 the codes 100120..100122, so
    // FLAG_UPDATE_CURRENT never overwrites another slot's PendingIntent.
    val pendingIntent = if (intent.getPackage() == "com.oplus.phonemanager") {
        AbTestUtil.wrapIntentForMain(intent)
        PendingIntent.getActivity(
            context, 100120 + index, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    } else {
        val transitIntent = Intent(context, TransitActivity::class.java)
        transitIntent.putExtra("enter_from", "toolbar_notification")
        transitIntent.putExtra("icon_show_data", iconShowData)
        transitIntent.putExtra("click_area", entry.key)
        transitIntent.putExtra("jump_intent", intent)
        PendingIntent.getActivity(
            context, 100120 + index, transitIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
    normalRemovedViews.setOnClickPendingIntent(R.id.entry_holder, pendingIntent)
    apiV12RemoteViews?.setOnClickPendingIntent(R.id.entry_holder, pendingIntent)

    // apiV12RemoteViews is non-null whenever useApiV12 is true, as set above. On newer versions
    // the same normal view is added to both containers.
    if (useApiV12) {
        remoteViews.addView(R.id.entry_container, apiV12RemoteViews!!)
        largeRemoteViews.addView(R.id.entry_container, normalRemovedViews)
    } else {
        remoteViews.addView(R.id.entry_container, normalRemovedViews)
        largeRemoteViews.addView(R.id.entry_container, normalRemovedViews)
    }
    return iconShowData
}

/**
 * With ready data, mb.index == 1 selects the "booted" icon and colours, and any other index
 * selects "normal". closedEntryDesign picks the with_data icon for fallback views and the unified
 * icon for normal views.
 */
private fun bindEntryItemContent(
    remoteViews: RemoteViews?,
    context: Context,
    iconShowData: Boolean,
    mb: PreferenceState?,
    entry: INotificationShortcutEntryInfo,
    closedEntryDesign: Boolean) {
    if (remoteViews == null) {
        return
    }
    if (iconShowData && mb != null) {
        if (mb.index == 1) {
            if (closedEntryDesign) {
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_logo_with_data_booted)
            } else {
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_logo_unified_booted)
            }
            remoteViews.setTextColor(
                R.id.text,
                ContextCompat.getColor(context, R.color.toolbar_text_color_booted)
            )
            remoteViews.setTextColor(
                R.id.subtitle,
                ContextCompat.getColor(context, R.color.toolbar_subtitle_text_color_booted)
            )
        } else {
            if (closedEntryDesign) {
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_logo_with_data_normal)
            } else {
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_logo_unified_normal)
            }
            remoteViews.setTextColor(
                R.id.text,
                ContextCompat.getColor(context, R.color.toolbar_text_color_normal)
            )
            remoteViews.setTextColor(
                R.id.subtitle,
                ContextCompat.getColor(context, R.color.toolbar_subtitle_text_color_normal)
            )
        }
        remoteViews.setTextViewText(R.id.text, mb.name)
        // An empty label hides the subtitle row rather than leaving an empty line.
        if (mb.label.isEmpty()) {
            remoteViews.setViewVisibility(R.id.subtitle, View.GONE)
            remoteViews.setTextViewText(R.id.subtitle, "")
        } else {
            remoteViews.setViewVisibility(R.id.subtitle, View.VISIBLE)
            remoteViews.setTextViewText(R.id.subtitle, mb.label)
        }
    } else {
        // Without data only the entry's own icon is set, and a null drawable yields a null bitmap.
        // Text colours stay at the layout defaults.
        remoteViews.setImageViewBitmap(R.id.icon, entry.getIcon(context)?.toBitmap())
    }
}

/**
 * Gates run in order: region and brand, recorder state, switch, entry availability, permission,
 * close count, then shown state and throttle. A call that stops after the teardown below leaves
 * the listener and delayed refresh disarmed.
 */
@SuppressLint("LaunchActivityFromNotification")
fun showOrUpdateToolbarNotification(
    context: Context,
    onlyUpdate: Boolean = false,
    forceUpdate: Boolean = false
) {
    if (!FeatureOption.isAllExpRegion() || FeatureOption.isRealme()
    ) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification not exp or not brand applicable")
        return
    }
    // Disarms the listener and delayed refresh before any later gate. The date receiver is not
    // touched here.
    SharedPreferencesUtil.unregisterChangedListener(context, sharedPreferenceChangedListener)
    cancelDelayUpdate()
    entryDataShown = false
    val instance = NotificationRecorder.getInstance()
    if (instance.isActive()) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification has user closed this process.")
        return
    }
    if (!isShortcutEntrySwitchOn(context)) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification entry not open")
        return
    }
    if (!hasShortcutEntry(context)) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification can not show")
        return
    }

    val hasPermission: Boolean = hasPostNotificationPermission(context)
    if (!hasPermission) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification no permission!")
        return
    }

    // Reaching the limit turns the switch off, so later calls stop at the switch check. For
    // example, closed 3 times with a maximum of 3 disables the entry.
    val shortcutEntryClosedTimes = instance.getShortcutEntryClosedTimes(context)
    val shortcutMaxCloseTimes = getShortcutMaxCloseTimes(context)
    if (shortcutEntryClosedTimes >= shortcutMaxCloseTimes) {
        PhoneManagerLog.info(TAG,
            "showOrUpdateToolbarNotification closed times:$shortcutEntryClosedTimes, maxAllow=$shortcutMaxCloseTimes")
        setShortcutEntrySwitchOn(context, false)
        return
    }
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var alreadyShow = false
    // The notification counts as shown if any active notification from this app uses
    // NOTIFICATION_ID.
    for (statusBarNotification in notificationManager.activeNotifications) {
        if (statusBarNotification.id == NOTIFICATION_ID) {
            alreadyShow = true
            break
        }
    }
    // Refresh triggers never bring back a notification the user dismissed.
    if (onlyUpdate && !alreadyShow) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification update but not show now")
        return
    }
    val now = System.currentTimeMillis()
    // Skips only an already shown notification when not forced and 0..29 999 ms have passed. For
    // example, last update at 10 000 and now 25 000 gives 15 000, which is skipped. A negative gap
    // (clock moved back) or 30 000 or more proceeds.
    if (alreadyShow && !forceUpdate && now - lastUpdateTime in 0 until UPDATE_INTERVAL) {
        PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification interval not enough")
        return
    }
    PhoneManagerLog.info(TAG, "showOrUpdateToolbarNotification can show")
    val supportEntryList = ArrayList<INotificationShortcutEntryInfo>()
    // Fire and forget: the function returns before the notification is built. Everything below
    // runs on the IO dispatcher.
    CoroutineScope(Dispatchers.IO).launch {
        val barConfig = getNotificationSettings()

        // 配置下发的快捷条目类型
        val activeEntryTypes = barConfig?.barModules?.keys
        // 取第一个可以打开的点击配置，没有则打开手机管家主页
        val notificationEntryIntentConfig: ClickConfig = barConfig?.clickAction?.firstOrNull {
            AppControlIntents.isActivityAvailable(context, it.action, it.packageName)
        } ?: ClickConfig("oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY", context.packageName)
        val clickIntent = Intent(context, FakeActivity::class.java)
        clickIntent.putExtra("enter_from", "toolbar_notification")
        clickIntent.putExtra("click_area", "bar")
        // The main page is passed as the string "main". Any other target is passed as a full
        // Intent under the same extra key.
        if (notificationEntryIntentConfig.action == "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"){
            // 配置的是打开手机管家主页
            clickIntent.putExtra("jump_intent_code", "main")
        } else {
            // 配置的是拉起其他界面
            val proxyIntent = Intent(notificationEntryIntentConfig.action)
            proxyIntent.setPackage(notificationEntryIntentConfig.packageName)
            // The reset-task flag is added only when the target is this package.
            val proxyIntentFlag = if (notificationEntryIntentConfig.packageName ==
                "com.oplus.phonemanager") {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED }
            else {
                Intent.FLAG_ACTIVITY_NEW_TASK }
            proxyIntent.setFlags(proxyIntentFlag)
            clickIntent.putExtra("jump_intent_code", proxyIntent)
        }
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val pendingIntent = PendingIntent.getActivity(context,
            100101,
            clickIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // Swiping the notification away sends a broadcast tagged "slide_close" to
        // NotificationShortcutDeleteReceiver.
        val deleteIntent = PendingIntent.getBroadcast(context,
            100110, Intent(context, NotificationShortcutDeleteReceiver::class.java).apply {
                putExtra("click_area", "slide_close")
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The fixed set of six candidates. Their order only breaks ties, because sortWith is
        // stable and sorts by priority.
        val expectEntryList = listOf(
            ClearShortcutEntryInfo(),
            BoostEntry(),
            SecurePayShortcutEntryInfo(),
            AppManagementShortcutEntryInfo(),
            VirusEntry(),
            DataShortcutEntryInfo()
        )
        // With no config, or fewer than three configured types, all six candidates are tried. For
        // example, configured keys {a, b} give size 2, so every candidate is checked. Otherwise
        // only configured keys pass, and each entry applies the bar config before its availability
        // check.
        expectEntryList.forEach { entry ->
            if (activeEntryTypes == null || activeEntryTypes.size <3 || activeEntryTypes.contains(entry.key)) {
                entry.applyBarConfig(barConfig)
                if (entry.isAvailable(context)) {
                    supportEntryList.add(entry)
                }
            }
        }
        if (supportEntryList.size > 1) {
            supportEntryList.sortWith(Comparator sort@{ o1, o2 ->
                return@sort compareValues(o1.priority, o2.priority)
            })
        }

        // Fewer than three entries stops here. The refresh triggers stay disarmed, and a
        // notification already on screen is left unchanged.
        if (supportEntryList.size < 3) {
            PhoneManagerLog.info(TAG,
                "showOrUpdateToolbarNotification can show size=${supportEntryList.size}, not show.")
            return@launch
        }

        // 用于埋点的数据
        val dataRecorderList = ArrayList<ToolbarEventStats.EntryItemEventInfo>()
        // This is the only place the listener is registered, so it is active only while a full
        // notification is built.
        SharedPreferencesUtil.registerChangedListener(context.applicationContext, sharedPreferenceChangedListener)

        val channelName = context.getString(R.string.entry_toolbar_notification_text)
        // Recreates the channel on every post with the same silent settings as
        // initToolbarNotification.
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT)
        channel.setShowBadge(false)
        channel.setSound(null, null)
        notificationManager.createNotificationChannel(channel)

        val remoteViews = RemoteViews(context.packageName, R.layout.notification_layout)
        val largeRemoteViews = RemoteViews(context.packageName, R.layout.notification_layout_with_big_mode)
        // 每个条目上都增加点击事件。
        supportEntryList.forEachIndexed { index, entry ->
            if (index < 3) {
                val iconShowData = fillDataIntoEntryItemView(context, remoteViews, largeRemoteViews, entry, index)
                dataRecorderList.add(ToolbarEventStats.EntryItemEventInfo(entry.key, iconShowData))
            }
        }
        // Ongoing and silent. VISIBILITY_SECRET hides it from the lock screen.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(context.getString(R.string.entry_toolbar_notification_text))
                .setContentText(context.getString(R.string.entry_toolbar_notification_text))
                .setDeleteIntent(deleteIntent)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setSound(null)
                .setSilent(true)
                .setGroup("shortcut_entry")
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setAutoCancel(false)
        // The expanded view and its ignore button (code 100130) are attached only below Android
        // 13. On newer versions largeRemoteViews is built but not attached.
        if (!FeatureOption.isAboveAndroid13()) {
            // 设置大视图及其忽略按钮。
            val ignoreIntent = Intent(context, NotificationShortcutDeleteReceiver::class.java)
            ignoreIntent.putExtra("click_area", "ignore")
            largeRemoteViews.setOnClickPendingIntent(R.id.delete, PendingIntent.getBroadcast(context, 100130,
                ignoreIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            builder.setCustomBigContentView(largeRemoteViews)
        }

        // 监听日期变化，以便每天更新数据。
        registerDateChangedReceiver(context)
        // Arms the daily and three-minute refresh triggers before posting. Reusing NOTIFICATION_ID
        // replaces any existing notification.
        postDelayedUpdate()
        notificationManager.notify(NOTIFICATION_ID, builder.build())
        // An exposure is recorded only when the notification was neither marked showing nor found
        // active. The refresh timestamp is taken after the post.
        synchronized(toolbarNotificationShowingLock) {
            if (!toolbarShowing && !alreadyShow) {
                ToolbarEventStats.getInstance().recordExposure(context, dataRecorderList)
            }
            toolbarShowing = true
            lastUpdateTime = System.currentTimeMillis()
        }
    }
}

/**
 * Falls back step by step: show at once if permission is granted, otherwise use the runtime
 * request, the system notification detail page, and finally a toast.
 */
fun requestNotificationPermission(activity: SecureSafeMainSettingsActivity) {
    if (hasPostNotificationPermission(activity)) {
        // 拥有权限，直接显示消息栏。
        showOrUpdateToolbarNotification(activity)
        return
    }
    if (FeatureOption.isAndroid13OrAbove()) {
        // 被拒绝少于2次时，直接请求通知权限
        val requestNum: Int = SharedPreferencesUtil.getValue(activity, "notification_permission_denied_count", 0)!!
        if (requestNum < 2) {
            activity.requestNotificationPermission()
            return
        }
    }

    // 尝试打开通知管理的应用详情页
    if (AppControlIntents.isActionSupported(activity, "com.oplus.notificationmanager.app.detail")) {
        val intent = Intent("com.oplus.notificationmanager.app.detail")
        intent.setPackage("com.oplus.notificationmanager")
        val notificationManagerTitle = activity.getString(R.string.notification_manager_app_detail_title)
        intent.putExtra("pkg_name", activity.packageName)
        intent.putExtra("app_name", notificationManagerTitle)
        intent.putExtra("uid", activity.getPackageManager().getPackageUid(activity.packageName, 0))
        intent.putExtra("small_app", false)
        intent.putExtra("navigate_title_text", notificationManagerTitle)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppControlIntents.startActivity(activity, intent)
    }

    // 终极方案，提示
    Toast.makeText(activity, activity.getString(R.string.notification_warning_message), Toast.LENGTH_SHORT).show()
}
