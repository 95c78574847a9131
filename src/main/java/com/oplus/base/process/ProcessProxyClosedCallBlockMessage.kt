/*
 * Supplies the fixed message "closed" from a single shared object for the callBlock path.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object ProcessProxyClosedCallBlockMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "closed"
    }
}
