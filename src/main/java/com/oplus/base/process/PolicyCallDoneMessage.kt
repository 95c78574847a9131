/*
 * Supplies the fixed log message that a call is done and a disconnect follows.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object PolicyCallDoneMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "call done, disconnect"
    }
}
