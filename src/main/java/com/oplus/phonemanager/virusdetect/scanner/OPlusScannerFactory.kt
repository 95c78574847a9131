/*
 * Supplies a newly constructed OPlusScanner on every call, as a no-argument function.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.oplus.phonemanager.library.oplusscan.OPlusScanner

internal object OPlusScannerFactory : Function0<OPlusScanner> {
    override fun invoke(): OPlusScanner = OPlusScanner()
}
