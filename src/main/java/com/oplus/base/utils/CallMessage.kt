/*
 * Supplies the fixed text "call" on every invoke, from a private singleton.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private object CallMessage : ResultSupplier<String> {
    override fun invoke(): String {
        return "call"
    }
}
