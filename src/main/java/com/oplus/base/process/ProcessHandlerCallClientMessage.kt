/*
 * Formats a log message for a call to the client from its action, headers and params, built only
 * when invoke runs.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class ProcessHandlerCallClientMessage(
    private val action: String,
    private val headers: String,
    private val params: String,
) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "callClient: action=$action, headers=$headers, params=$params"
    }
}
