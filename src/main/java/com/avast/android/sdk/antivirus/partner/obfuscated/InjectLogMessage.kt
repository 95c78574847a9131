package com.avast.android.sdk.antivirus.partner.obfuscated

/** The log line of a view model that a page shares under a key (DatabaseHolder.serviceCache). */
class InjectLogMessage(private val key: String, private val value: Any?) : () -> String {
    override fun invoke(): String = "inject $key: $value"
}
