package com.avast.android.sdk.antivirus.partner.obfuscated

/** Scanner component of the MAVAPI engine (bound by BrariliaScannerComponentModule). */
interface MavapiScannerComponent : ScannerComponentApi
