/*
 * Manages a pinned home-screen shortcut that opens the clean screen. The add path first checks
 * that pinning is supported. If a shortcut already exists, it records a preference and stops;
 * otherwise it builds the shortcut, enables its id, requests the pin with a broadcast callback and
 * reports a statistics event chosen by isAllowRecordCancel. isShortcutAdded counts either of two
 * shortcut ids as present, and getShortcutStatus turns that result into 1 or 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon

import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.ad.ShortcutReceiver
import com.oplus.phonemanager.common.abtest.AbTestUtil

object ShortcutHelper {
    private const val TAG = "CleanShortcutManager"

    @JvmStatic
    fun addShortcut(context: Context) {
        // Always takes the false branch, so the event reported is setting_show.
        addShortcutInternal(context, false)
    }

    @JvmStatic
    fun addShortcutInternal(context: Context, isAllowRecordCancel: Boolean) {
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager

        // Stops when the service is missing or pinning is unsupported; the != true test also
        // covers a null manager.
        if (shortcutManager?.isRequestPinShortcutSupported != true) return

        val isShortcutAdded = isShortcutAdded(context)
        PhoneManagerLog.debug(TAG, "[addShortCut] CleanCardAndShotCutShowStrategy isShortCutAdded = $isShortcutAdded,isAllowRecordCancel:$isAllowRecordCancel")
        if (isShortcutAdded) {
            // When a shortcut already exists, only clear_is_back_finish is set and no pin is
            // requested.
            SharedPreferencesUtil.put(context, "clear_is_back_finish", true)
            return
        }
        // Explicit action and package; enter_from records that the launch came from the shortcut.
        val launchIntent = Intent()
        launchIntent.putExtra("enter_from", "launch_shortcut_clear")
        launchIntent.setAction("oplus.intent.action.CLEAR_MAIN_ACTIVITY")
        launchIntent.setPackage("com.oplus.phonemanager")
        // The id auto_clear matches the id enabled below and one of the two ids isShortcutAdded
        // checks.
        val info=
            ShortcutInfo.Builder(context, "auto_clear")
                .setIcon(Icon.createWithBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ad_quick_clean)))
                .setShortLabel(context.getString(R.string.clear_app_name))
                .setIntent(AbTestUtil.wrapIntentForMain(launchIntent))
                .build()


        // The platform sends this broadcast to ShortcutReceiver once the pin succeeds;
        // FLAG_IMMUTABLE is required for PendingIntents on newer API levels, and UPDATE_CURRENT
        // keeps one existing PendingIntent updated.
        val receiver = PendingIntent.getBroadcast(context, 0, Intent(context, ShortcutReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (receiver != null) {
            try {
                // A failure here is only logged, so the pin request below still runs.
                shortcutManager.enableShortcuts(listOf("auto_clear"))
            } catch (e: Exception) {
                PhoneManagerLog.warn(TAG, "checkAndAddShortCut CleanCardAndShotCutShowStrategy enableShortcuts exception : $e")

            }
            try {
                // The platform throws IllegalStateException when the app is not in the foreground;
                // that case is logged, while other exceptions propagate.
                shortcutManager.requestPinShortcut(info,receiver.intentSender)
            } catch (e: IllegalStateException) {
                PhoneManagerLog.warn(TAG, "requestPinShortcut CleanCardAndShotCutShowStrategy IllegalStateException : $e")
            }
            // The event depends only on the flag and is reported even if either request above
            // failed.
            if (isAllowRecordCancel) {
                ClearStatistics.report(context, "guide_show")
            } else {
                ClearStatistics.report(context, "setting_show")
            }
        }
    }

    @JvmStatic
    fun getShortcutStatus(context: Context): Int {
        // 1 when either shortcut id is present, otherwise 0.
        return if (isShortcutAdded(context)) 1 else 0
    }

    @JvmStatic
    fun isPinShortcutSupported(context: Context): Boolean {
        val manager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
        // A missing ShortcutManager yields false.
        return manager?.isRequestPinShortcutSupported ?: false
    }

    @JvmStatic
    fun isShortcutAdded(context: Context): Boolean {
        // The shortcut counts as added under either the shortcut_clean id or the auto_clear id.
        return CardFeatureGate.hasShortcut(context, "shortcut_clean") || CardFeatureGate.hasShortcut(
            context,
            "auto_clear"
        )
    }
}
