package com.oplus.phonemanager.library.sdk_avast

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.AvastScannerComponent

/**
 * entry of avast-sdk, forward initialization entry for host
 *
 * @constructor object private to prevent from initialization
 */
object AvastScannerApi : AvastScannerComponent {
    /**
     * Delegates to AvastScanner.newInstance with the given context. This object holds no state.
     */
    override fun newInstance(context: Context): VirusScanEngine {
        return AvastScanner.newInstance(context)
    }
}
