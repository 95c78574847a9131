/*
 * Supplies the fixed text "startService" on every invoke, from a private singleton object.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private object StartServiceMessage : ResultSupplier<String> {
    override fun invoke(): String {
        return "startService"
    }
}
