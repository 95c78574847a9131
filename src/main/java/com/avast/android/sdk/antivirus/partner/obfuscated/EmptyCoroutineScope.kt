/*
 * Supplies a singleton CoroutineScope whose context is EmptyCoroutineContext, so it carries no Job
 * or dispatcher of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * 空实现的CoroutineScope
 */
internal object EmptyCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
