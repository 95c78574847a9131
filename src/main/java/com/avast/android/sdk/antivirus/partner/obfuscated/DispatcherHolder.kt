/*
 * Holds one dispatcher choice per thread and falls back to DefaultThreadDispatcher when the
 * current thread has none stored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object DispatcherHolder {
    private val currentDispatcher = ThreadLocal<ThreadDispatcher<Thread>?>()

    @Suppress("unused")
    val dispatcher: ThreadDispatcher<Thread>
        get() = currentDispatcher.get() ?: DefaultThreadDispatcher

    const val DEFAULT_FLAG = 0

    @Suppress("unused")
    fun isDispatcherSet(): Boolean {
        // A stored NoThreadDispatcher counts as unset, so this is true only when the current
        // thread holds some other dispatcher.
        return currentDispatcher.get().let { it != null && it != NoThreadDispatcher }
    }
}
