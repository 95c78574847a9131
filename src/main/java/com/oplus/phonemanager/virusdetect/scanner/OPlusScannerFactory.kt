package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2
import com.oplus.phonemanager.library.oplusscan.OPlusScanner

internal object OPlusScannerFactory : ya2<OPlusScanner> {
    /**
     * Each call builds a new OPlusScanner; no instance is cached here.
     */
    override fun invoke(): OPlusScanner = OPlusScanner()
}
