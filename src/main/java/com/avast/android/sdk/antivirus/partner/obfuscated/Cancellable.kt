/*
 * Single-method interface for work that a caller can stop through cancel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Cancellable {
    fun cancel()
}
