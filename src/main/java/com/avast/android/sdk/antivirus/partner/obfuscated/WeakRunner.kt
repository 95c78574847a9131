package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.ref.WeakReference

/**
 * Hands a weak reference to a block, so that work started from a page does not hold the page.
 */
class WeakRunner<T>(private val ref: WeakReference<T>) {
    fun <R> execute(block: (WeakReference<T>) -> R): R = block(ref)
}
