/*
 * Logs a fixed debug message each time it is invoked; the integer result passed in is ignored.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

internal object InitEngineLogger : Function1<Int, Unit> {
    override fun invoke(result: Int): Unit {
        PhoneManagerLog.debug("ComposeScanner", "initEngine oplusScanner")
        return Unit
    }

}
