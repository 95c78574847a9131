/*
 * Disconnects the given ProcessConnectionBase each time it is invoked, then returns the shared
 * UnitResult.INSTANCE so it fits a ResultSupplier slot.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitResult

internal class PolicyAliveTimeoutAction(private val owner: ProcessConnectionBase) : ResultSupplier<UnitResult> {
    override fun invoke(): UnitResult {
        owner.disconnect()
        return UnitResult.INSTANCE
    }
}
