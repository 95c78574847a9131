/*
 * Supplies the fixed log message that cache files are being deleted.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object ProcessProxyDeleteCacheMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "delete cache files"
    }
}
