package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Holds a value of type [T].
 */
class ValueHolder<T> {
    private var value: T? = null

    /**
     * Returns null while no value is held.
     */
    fun get(): T? = value
}
