package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.ref.WeakReference

/** Holds its host weakly, so that work started for the host does not keep it alive. */
class WeakHost<T>(private val reference: WeakReference<T>) {

    fun withReference(block: (WeakReference<T>) -> kotlin.Unit) {
        block(reference)
    }
}
