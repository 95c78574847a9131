/*
 * A collector whose every emit throws the stored throwable, so collection ends at the first value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ThrowingCollector(@JvmField val e: Throwable) : ValueEmitter<Any?> {
    override suspend fun emit(value: Any?) {
        throw e
    }
}
