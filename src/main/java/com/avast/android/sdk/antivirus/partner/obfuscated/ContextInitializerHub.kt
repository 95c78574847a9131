package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A hub among listeners that want to know the Android [Context] and [Context] itself.
 */
class ContextInitializerHub {

    /**
     * The context.
     */
    @Volatile
    private var context: Context? = null

    /**
     * The listeners.
     */
    private val listeners =
        CopyOnWriteArraySet<ContextInitializer>()

    /**
     * Adds specified [listener] as a listener for the [Context].
     *
     * If the [Context] was already set, the added listener is immediately notified,
     * and it is notified again on later context changes.
     */
    fun addListener(listener: ContextInitializer) {
        // A listener added after setContext receives the stored context at once.
        context?.let {
            listener.initialize(it)
        }
        // Set semantics: adding the same listener twice keeps one registration.
        listeners.add(listener)
    }

    /**
     * Removes specified [listener] as a listener for the [Context].
     */
    fun removeListener(listener: ContextInitializer) {
        listeners.remove(listener)
    }

    /**
     * Stores specified [Context] and passes it to all registered listeners.
     */
    fun setContext(context: Context) {
        this.context = context
        // CopyOnWriteArraySet iterates a snapshot, so listeners may add or remove during
        // notification.
        listeners.forEach {
            it.initialize(context)
        }
    }

    /**
     * Clears [Context].
     */
    fun clearContext(){
        // Listeners stay registered and are not told that the context was cleared.
        context = null
    }
}
