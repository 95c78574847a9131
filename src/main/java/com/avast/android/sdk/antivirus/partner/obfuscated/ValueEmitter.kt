/*
 * Accepts values of T through a suspending emit call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface ValueEmitter<in T : Any?> {
    public suspend fun emit(value: T)
}
