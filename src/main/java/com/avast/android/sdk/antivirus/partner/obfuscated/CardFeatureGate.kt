package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.helper.AppPinShortcutReceiver

/**
 * Whether a main page holds the card feature: [onPageResumed] when it comes to the front,
 * [onPageDestroyed] when it is destroyed; a pinned shortcut also ends the hold. [hasShortcut]
 * asks the launcher whether a shortcut of this app is pinned.
 */
object CardFeatureGate {

    @Volatile
    @JvmStatic
    var isHeld = false

    @JvmStatic
    fun onPageResumed() {
        isHeld = true
    }

    @JvmStatic
    fun onPageDestroyed() {
        isHeld = false
    }

    /** The application's start: no page holds the card feature yet. */
    @JvmStatic
    fun onAppStart(context: Context) {
        isHeld = false
    }

    @JvmStatic
    fun hasShortcut(context: Context, shortcutId: String): Boolean {
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager ?: return false
        return shortcutManager.pinnedShortcuts.any { it.id == shortcutId }
    }

    /**
     * Whether the app's shortcut card is on the launcher: AppPinShortcutReceiver records it
     * ("has_short_cut") when the launcher pins it.
     */
    @JvmStatic
    fun isCardEnabled(context: Context): Boolean =
        SharedPreferencesUtil.getValue(context, "has_short_cut", 0) == 1

    /**
     * Asks the launcher to pin the app's shortcut card, which opens the main page; the launcher
     * answers through AppPinShortcutReceiver. [held]: whether a page holds the card feature until
     * then.
     */
    @JvmStatic
    fun setCardEnabled(context: Context, held: Boolean) {
        isHeld = held
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager ?: return
        if (!shortcutManager.isRequestPinShortcutSupported) return
        val intent = Intent("oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY")
            .setPackage(context.packageName)
            .putExtra("enter_from", "launch_shortcut_card")
        val info = ShortcutInfo.Builder(context, SHORTCUT_CARD_ID)
            .setIcon(Icon.createWithResource(context, R.drawable.ic_notification_logo))
            .setShortLabel(context.getString(R.string.app_name))
            .setIntent(intent)
            .build()
        val callback = PendingIntent.getBroadcast(
            context, 0, Intent(context, AppPinShortcutReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        shortcutManager.requestPinShortcut(info, callback.intentSender)
    }

    private const val SHORTCUT_CARD_ID = "shortcut_card"
}
