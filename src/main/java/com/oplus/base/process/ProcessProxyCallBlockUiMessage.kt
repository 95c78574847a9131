/*
 * Supplies the message refusing callBlock on the UI thread; invoke narrows the declared Any? to
 * String?.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object ProcessProxyCallBlockUiMessage : ResultSupplier<Any?> {
    override fun invoke(): String? {
        return "callBlock can't be call on ui thread"
    }
}
