/*
 * Keeps AutoCloseables under string keys. clear2 closes them all first and then calls the
 * onCleared2 hook, so subclass cleanup runs after those resources are closed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class ScopedViewModel() {
    private val closeables: CloseableRegistry? = CloseableRegistry()

    fun addCloseable(key: String, closeable: AutoCloseable) {
        closeables?.put(key, closeable)
    }

    fun <T : AutoCloseable> getCloseable(key: String): T? =
        closeables?.get(key)

    protected open fun onCleared2() {
    }

    fun clear2() {
        closeables?.closeAll()
        onCleared2()
    }
}
