/*
 * Supplies the fixed text "startService" each time it is invoked, as a private singleton.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private object OnDisconnectStartServiceMessage : ResultSupplier<String> {
    override fun invoke(): String {
        return "startService"
    }
}
