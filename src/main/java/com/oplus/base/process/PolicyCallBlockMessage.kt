/*
 * Formats a log message for a blocking call from its action, headers, params and index; the string
 * is built only when invoke runs, not at construction.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class PolicyCallBlockMessage(
    private val action: String,
    private val headers: String,
    private val params: String,
    private val index: Int,
) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "callBlock: action=$action, headers=$headers, params=$params, id=$index"
    }
}
