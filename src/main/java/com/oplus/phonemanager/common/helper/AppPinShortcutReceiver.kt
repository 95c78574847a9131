/*
 * Reacts to a broadcast by storing 1 under "has_short_cut", setting CardFeatureGate.isHeld to
 * false and then calling onShortcutAdded on each callback registered through the companion, so
 * every callback runs after both updates.
 */
package com.oplus.phonemanager.common.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate

class AppPinShortcutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.apply {
            SharedPreferencesUtil.put(this, "has_short_cut", 1)
            CardFeatureGate.isHeld = false
            callbacks.forEach {
                it.onShortcutAdded()
            }
        }
    }

    abstract class Callback {
        abstract fun onShortcutAdded()
    }

    companion object {
        /**
         * Callbacks are compared by identity because Callback does not override equals, so adding
         * one instance twice keeps a single entry that is notified once.
         */
        val callbacks: MutableSet<Callback> = HashSet()

        fun addCallback(callback: Callback) {
            callbacks += callback
        }

        fun removeCallback(callback: Callback) {
            callbacks -= callback
        }
    }
}
