/*
 * Supplies a log message that a blocking call has finished, with its index printed as the id.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class PolicyCallBlockCompleteMessage(private val index: Int) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "callBlock complete: id=$index"
    }
}
