/*
 * Exposes a CoroutineContext as a closable scope whose close() cancels that context's Job and so
 * ends its coroutines.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class CoroutineScopeWrapper(override val coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
