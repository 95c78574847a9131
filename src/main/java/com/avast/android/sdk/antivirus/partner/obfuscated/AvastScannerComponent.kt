package com.avast.android.sdk.antivirus.partner.obfuscated

/** Scanner component of the Avast engine (engine id in library_virus/Components.kt). */
interface AvastScannerComponent : ScannerComponentApi
