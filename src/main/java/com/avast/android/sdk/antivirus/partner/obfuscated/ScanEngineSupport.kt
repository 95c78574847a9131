package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.library_virus.scannerNameOf

/** Which scan engines the app can run: those with a scanner component of their own. */
object ScanEngineSupport {
    @JvmStatic
    fun isEngineSupported(engineId: Int): Boolean = engineId.scannerNameOf() != null

    /**
     * The engine the settings picked last, 0 before any pick; the pick is stored as the
     * settings' "virus_scan_engine", which the next scan's engine is built from.
     */
    @Volatile
    @JvmStatic
    var scanEngineId: Int = 0
}
