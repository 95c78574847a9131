/*
 * Contract for a pending select. A clause competes through trySelect, registers handles to dispose
 * on cancellation, and resumes the select with its result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext

public interface SelectInstance<in R> {

    val context: CoroutineContext
    fun trySelect(clauseObject: Any, result: Any?): Boolean
    fun invokeOnCancellation(disposableHandle: DisposableHandle)

    fun resume(internalResult: Any)
}
