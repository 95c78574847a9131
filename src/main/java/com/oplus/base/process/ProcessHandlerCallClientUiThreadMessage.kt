/*
 * Supplies the message refusing a client call on the UI thread; invoke narrows the declared Any?
 * to String?.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object ProcessHandlerCallClientUiThreadMessage : ResultSupplier<Any?> {
    override fun invoke(): String? {
        return "Can't callClient on ui thread"
    }
}
