/*
 * Supplies the fixed short message "callClient" from a single shared object.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object ProcessHandlerCallClientTagMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "callClient"
    }
}
