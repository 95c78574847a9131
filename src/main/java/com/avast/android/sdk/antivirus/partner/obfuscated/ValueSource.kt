/*
 * Declares a scan item with an optional declaration provider, and a source with a suspending
 * collect.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.flow.FlowCollector

interface ValueSource : ScanItem {
    val declarationProvider: TypeElement?
}

interface FlowValueSource<T> : i62<T> {
    override suspend fun collect(collector: FlowCollector<T>)
}
