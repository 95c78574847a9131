package com.avast.android.sdk.antivirus.partner.obfuscated

/** Scanner component of the AVL engine (engine id in library_virus/Components.kt). */
interface AvlScannerComponent : ScannerComponentApi
