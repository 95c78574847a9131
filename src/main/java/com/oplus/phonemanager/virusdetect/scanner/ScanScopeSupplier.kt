package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider

import kotlinx.coroutines.CoroutineScope

object ScanScopeSupplier : () -> CoroutineScope {
    /**
     * A new scope is made on every invoke; the result is never cached here.
     */
    override fun invoke(): CoroutineScope = CoroutineScope(DispatcherProvider.background())
}
