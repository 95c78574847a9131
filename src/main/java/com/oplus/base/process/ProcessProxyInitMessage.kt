/*
 * Builds the init log message around owner.base.getUniqueId(), which is read when invoke runs
 * rather than at construction, so it shows the id at the time of logging.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ProxyConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class ProcessProxyInitMessage(
    private val owner: ProcessHost,
    private val config: ProxyConfig,
) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return buildString {
            append("init: id=")
            append(owner.base.getUniqueId())
        }
    }
}
