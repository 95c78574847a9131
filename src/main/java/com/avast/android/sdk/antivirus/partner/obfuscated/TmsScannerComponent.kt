package com.avast.android.sdk.antivirus.partner.obfuscated

/** Scanner component of the TMS engine (engine id in library_virus/Components.kt). */
interface TmsScannerComponent : ScannerComponentApi
