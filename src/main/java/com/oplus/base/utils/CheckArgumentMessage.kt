/*
 * Returns the wrapped exception's localized message; it may be null, so the result type is
 * nullable.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class CheckArgumentMessage(private val e: IllegalArgumentException) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return e.localizedMessage
    }
}
