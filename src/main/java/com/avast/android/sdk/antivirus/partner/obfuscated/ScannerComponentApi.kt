package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The scanner component of a third-party engine, bound in Koin by the engine's library. */
interface ScannerComponentApi {
    fun newInstance(context: Context): VirusScanEngine
}
