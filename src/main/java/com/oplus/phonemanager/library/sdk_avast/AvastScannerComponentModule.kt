package com.oplus.phonemanager.library.sdk_avast

import com.avast.android.sdk.antivirus.partner.obfuscated.yl2

object AvastScannerComponentModule {
    /**
     * Koin module for host
     */
    val module = org.koin.dsl.module {
        // Binds yl2 to the stateless AvastScannerApi object as a single instance.
        single<yl2> { AvastScannerApi }
    }
}
