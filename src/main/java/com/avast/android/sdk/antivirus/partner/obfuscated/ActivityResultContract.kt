/*
 * Abstract contract that turns an input into an Intent and parses the returned result code and
 * Intent; subclasses may override getSynchronousResult to skip launching, which by default returns
 * null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<in I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? = null

    class SynchronousResult<out T>(private val value: T) {
        fun getValue() = value
    }
}
