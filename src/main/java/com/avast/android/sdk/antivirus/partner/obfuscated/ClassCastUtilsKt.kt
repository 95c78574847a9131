/*
 * Checks the value against the handle and throws ClassCastException before making an unchecked
 * cast.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal fun <T: Any> ClassHandle<T>.cast(value: Any?): T {
    if (!isInstance(value)) throw ClassCastException("Value cannot be cast to ${describe()}")

    @Suppress("UNCHECKED_CAST")
    return value as T
}
