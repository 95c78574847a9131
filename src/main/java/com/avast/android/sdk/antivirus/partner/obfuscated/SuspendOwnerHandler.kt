/*
 * Pairs a suspending process step for an owner with a non-suspending release.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface SuspendOwnerHandler {
    suspend fun process(owner: Any)

    fun release(owner: Any)
}
