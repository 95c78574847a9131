package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.ShortcutManager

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
}
