package com.oplus.phonemanager.library.sdk_avast

import com.avast.android.sdk.antivirus.partner.obfuscated.zl2

object AvastUpdaterComponentModule {
    /**
     * Koin module for host
     */
    val module = org.koin.dsl.module {
        // Binds zl2 to the AvastUpdaterApi object as a single instance.
        single<zl2> { AvastUpdaterApi }
    }
}
