package com.avast.android.sdk.antivirus.partner.obfuscated

interface ValueSource : ScanItem {
    val declarationProvider: TypeElement?
}
