/*
 * Formats a log message for a shutdown, printing the safe flag as true or false.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class PolicyShutdownMessage(private val safe: Boolean) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "shutdown: $safe"
    }
}
