package com.oplus.phonemanager.library.sdk_avast

import com.avast.android.sdk.antivirus.partner.obfuscated.AvastUpdaterComponent

object AvastUpdaterComponentModule {
    /**
     * Koin module for host
     */
    val module = org.koin.dsl.module {
        // Binds AvastUpdaterComponent to the AvastUpdaterApi object as a single instance.
        single<AvastUpdaterComponent> { AvastUpdaterApi }
    }
}
