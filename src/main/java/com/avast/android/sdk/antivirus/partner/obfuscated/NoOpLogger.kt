/*
 * A single shared FormatLogger whose log methods ignore their arguments and write nothing. Each
 * method only returns the enabled flag, which starts false and is not changed anywhere in this
 * class, so every call returns false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class NoOpLogger private constructor() : FormatLogger {

    companion object {
        /**
         * Created eagerly with the companion; the private constructor leaves getInstance as the
         * only way to get it.
         */
        private val instance = NoOpLogger()

        @JvmStatic
        fun getInstance() = instance
    }

    private var enabled = false

    override fun logVerbose(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean = enabled

    override fun logDebug(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean = enabled

    override fun logInfo(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean = enabled

    override fun logWarning(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean = enabled

    override fun logError(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean = enabled
}
