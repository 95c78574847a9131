/*
 * Result supplier that also reports whether it has been closed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ClosableSource<T>
    : ResultSupplier<T>{

    val isClosed: Boolean
}
