package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.library_virus.scannerNameOf

/** Which scan engines the app can run: those with a scanner component of their own. */
object ScanEngineSupport {
    @JvmStatic
    fun isEngineSupported(engineId: Int): Boolean = engineId.scannerNameOf() != null
}
