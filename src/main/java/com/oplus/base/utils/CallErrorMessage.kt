/*
 * Supplies the fixed prefix "call err: " on every invoke, from a private singleton.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private object CallErrorMessage : ResultSupplier<String> {
    override fun invoke(): String {
        return "call err: "
    }
}
