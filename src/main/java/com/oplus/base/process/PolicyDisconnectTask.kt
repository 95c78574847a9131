/*
 * Wraps a disconnect of the given ProcessConnectionBase as a ResultSupplier; each invoke
 * disconnects again and returns UnitResult.INSTANCE.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitResult

internal class PolicyDisconnectTask(private val owner: ProcessConnectionBase) : ResultSupplier<UnitResult> {
    override fun invoke(): UnitResult {
        owner.disconnect()
        return UnitResult.INSTANCE
    }
}
