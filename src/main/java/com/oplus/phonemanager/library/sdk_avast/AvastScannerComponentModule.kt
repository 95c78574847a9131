package com.oplus.phonemanager.library.sdk_avast

import com.avast.android.sdk.antivirus.partner.obfuscated.AvastScannerComponent

object AvastScannerComponentModule {
    /**
     * Koin module for host
     */
    val module = org.koin.dsl.module {
        // Binds AvastScannerComponent to the stateless AvastScannerApi object as a single instance.
        single<AvastScannerComponent> { AvastScannerApi }
    }
}
