/*
 * A shared DisposableHandle whose dispose does nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object NonDisposableHandle : DisposableHandle {
    override fun dispose() {
    }

    override fun toString(): String {
        return "NonDisposableHandle"
    }
}
