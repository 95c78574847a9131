package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Provides a value of type [T] that may not be initialized yet.
 */
internal interface Lazy<out T> {
    val value: T

    /**
     * Lets callers check the state without reading value.
     */
    fun isInitialized(): Boolean
}
