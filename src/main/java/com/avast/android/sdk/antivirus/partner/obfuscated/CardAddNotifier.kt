package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the open pages that a shortcut or card was pinned: the pin receivers call each registered
 * [Callback] with the type that was added (0 the clear shortcut, 1 the clear card, 2 the system
 * acceleration shortcut).
 */
class CardAddNotifier {

    interface Callback {
        fun onCardAdded(operationType: Int)
    }

    companion object {
        private val callbacks = CopyOnWriteArrayList<Callback>()

        @JvmStatic
        fun register(callback: Callback) {
            callbacks.addIfAbsent(callback)
        }

        @JvmStatic
        fun unregister(callback: Callback) {
            callbacks.remove(callback)
        }

        @JvmStatic
        fun getCallbacks(): List<Callback> = callbacks
    }
}
