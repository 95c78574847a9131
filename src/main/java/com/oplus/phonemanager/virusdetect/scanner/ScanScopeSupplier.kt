package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.c31
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider

import kotlinx.coroutines.j

object ScanScopeSupplier : () -> c31 {
    /**
     * j.a is called on every invoke; the result is never cached here.
     */
    override fun invoke(): c31 = j.a(DispatcherProvider.background())
}
