package com.avast.android.sdk.antivirus.partner.obfuscated

/** Scanner component of the QH engine (engine id in library_virus/Components.kt). */
interface QhScannerComponent : ScannerComponentApi
