package com.oplus.phonemanager.library_virus.sdk_brarilia

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiScannerComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine

/** The MAVAPI engine's scanner component, which BrariliaScannerComponentModule binds in Koin. */
object BrariliaScannerComponentImpl : MavapiScannerComponent {
    override fun newInstance(context: Context): VirusScanEngine = BrariliaScanner.createScanner(context)
}
