/*
 * Supplies the fixed log message "disconnect" from a single shared object.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object PolicyDisconnectMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "disconnect"
    }
}
