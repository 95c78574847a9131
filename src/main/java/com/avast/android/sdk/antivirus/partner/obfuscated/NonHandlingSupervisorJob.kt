/*
 * A job whose childFailed returns false for every cause from any child.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.x

internal class NonHandlingSupervisorJob(parent: x?) : BaseJob(parent) {
    override fun childFailed(cause: Throwable): Boolean = false
}
