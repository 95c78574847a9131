/*
 * Declares a single suspending emit for pushing values of type T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Emitter<T> {
    suspend fun emit(value: T)
}
