package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public suspend fun <R> runScoped(block: suspend CoroutineScope.() -> R): R {
    // Runs the block undispatched in a new scope coroutine bound to the caller's continuation.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val coroutine = ScopedCoroutine(uCont.context, uCont)
        // Returns the block's result directly if it finishes without suspending; otherwise the
        // caller resumes later.
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
}
