package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.ref.WeakReference

/**
 * Runs a block with the activity it holds only weakly: nothing runs once the activity is gone.
 */
class WeakActivityRunner<T>(private val reference: WeakReference<T>) {
    fun execute(block: (T) -> kotlin.Unit) {
        reference.get()?.let(block)
    }
}
