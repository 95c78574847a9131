package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.UserManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import java.util.Locale

/** The device's and the process's state as the app's parts ask for it. */
object AppManagerUtils {

    private const val SAFE_CENTER = "com.oplus.safecenter"
    private const val ACTION_OLOCK = "oplus.intent.action.olock.CALL_LOCK"
    private const val KEY_OLOCK_ON = "olock_enabled"

    /** The last battery broadcast, or null when there is none. */
    @JvmStatic
    fun getBatteryIntent(context: Context): Intent? = runCatching {
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }.getOrNull()

    /**
     * The battery's design capacity in mAh, as the system's power profile gives it (at least 1,
     * so that shares of it stay finite where the profile has none).
     */
    @JvmStatic
    fun getBatteryCapacity(context: Context): Double = runCatching {
        val profile = Class.forName("com.android.internal.os.PowerProfile")
            .getConstructor(Context::class.java).newInstance(context)
        profile.javaClass.getMethod("getBatteryCapacity").invoke(profile) as Double
    }.getOrDefault(0.0).coerceAtLeast(1.0)

    /** Battery level in percent, -1 when unknown. */
    @JvmStatic
    fun getBatteryLevel(intent: Intent?): Int {
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    @JvmStatic
    fun getProcessName(): String? = Application.getProcessName()

    @JvmStatic
    fun getBatteryTemperature(context: Context): Float = getBatteryTemperature(getBatteryIntent(context))

    /** Battery temperature in °C, NaN when unknown. */
    @JvmStatic
    fun getBatteryTemperature(intent: Intent?): Float {
        val tenths = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE) ?: Int.MIN_VALUE
        return if (tenths == Int.MIN_VALUE) Float.NaN else tenths / 10f
    }

    @JvmStatic
    fun isCharging(context: Context): Boolean {
        val status = getBatteryIntent(context)?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    @JvmStatic
    fun hasSimCard(context: Context): Boolean = runCatching {
        val state = context.getSystemService(TelephonyManager::class.java).simState
        state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN
    }.getOrDefault(false)

    /** Whether the page was opened from one of the app's suggestion dialogs (see createDialogIntent). */
    @JvmStatic
    fun isSuggestIntent(intent: Intent?): Boolean = runCatching {
        "dialog" == intent?.getStringExtra("enter_from")
    }.getOrDefault(false)

    @JvmStatic
    fun isFromSuggestUnused(intent: Intent?): Boolean = isSuggestIntent(intent) && runCatching {
        "unused_app" == intent?.getStringExtra("dialog_type")
    }.getOrDefault(false)

    /** A build for a sales channel (persist.sys.channel.info set), whose data entry opens app management. */
    @JvmStatic
    fun isSpecialChannel(context: Context): Boolean =
        SystemPropertiesFeature.getPropertyOrDefault("persist.sys.channel.info", "").isNotEmpty()

    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /** Whether the user has turned OLock on in the safe center. */
    @JvmStatic
    fun isOLockOn(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, KEY_OLOCK_ON, 0) == 1

    /** Whether the safe center offers OLock on this phone. */
    @JvmStatic
    fun isOLockSupported(context: Context): Boolean =
        PackageUtils.hasActivityForIntent(context, Intent(ACTION_OLOCK).setPackage(SAFE_CENTER))

    @JvmStatic
    fun isDataCapable(context: Context): Boolean = runCatching {
        context.getSystemService(TelephonyManager::class.java).isDataCapable
    }.getOrDefault(false)

    /** Whether this app's app-management page is there to open. */
    @JvmStatic
    fun isAppManagerSupported(context: Context): Boolean =
        PackageUtils.hasActivityForIntent(context, Intent("oplus.intent.action.APP_MANAGER_ACTIVITY").setPackage(context.packageName))

    /**
     * Whether a policy keeps the user from configuring credentials, so the lock and theft settings
     * can't be offered.
     */
    @JvmStatic
    fun isRestricted(context: Context): Boolean =
        context.getSystemService(UserManager::class.java)?.hasUserRestriction(UserManager.DISALLOW_CONFIG_CREDENTIALS) ?: false

    /** Whether a result cached at [savedTime] is stale: a day old or more, or never saved. */
    @JvmStatic
    fun isExpired(savedTime: Long): Boolean = System.currentTimeMillis() - savedTime !in 0 until 86400000L
}
