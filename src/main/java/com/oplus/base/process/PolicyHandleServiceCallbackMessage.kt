/*
 * Formats a log message for a service callback from the meta and request strings; a null request
 * is printed as "null".
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class PolicyHandleServiceCallbackMessage(
    private val metaStr: String,
    private val requestStr: String?,
) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "handleServiceCallback: meta=$metaStr, request=$requestStr"
    }
}
