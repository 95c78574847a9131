package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl

/**
 * A snapshot of a [DebugCoroutineInfoImpl] taken together with its coroutine context.
 */
public class CoroutineDebugSnapshot(
    source: DebugCoroutineInfoImpl,
    private val context: CoroutineContext
) {
    /**
     * This field is always null, whatever source.d() returns.
     */
    private val creationStackBottom: CoroutineFrame?

    init {
        // The creation stack bottom is queried but not retained
        source.d()
        creationStackBottom = null
    }

    /**
     * Each field is read from source once, at construction.
     */
    private val sequenceNumber = source.a_4
    private val creationStackTrace = source.e()
    private val state = source.g()
    private val lastObservedThread = source.lastObservedThread
    private val lastObservedFrame = source.f()
    private val lastObservedStackTrace = source.h()
}
