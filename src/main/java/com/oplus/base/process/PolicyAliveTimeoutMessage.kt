/*
 * Supplies the fixed log message that an alive timeout caused a disconnect.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object PolicyAliveTimeoutMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "alive timeout, disconnect"
    }
}
