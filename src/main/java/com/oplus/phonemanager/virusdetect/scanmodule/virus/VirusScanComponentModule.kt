package com.oplus.phonemanager.virusdetect.scanmodule.virus

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import org.koin.core.module.Module
import org.koin.dsl.module

object VirusScanComponentModule {
    val module: Module = module {
        // single makes Koin resolve ScanComponent to the one VirusScanComponent object on every lookup.
        single<ScanComponent> { VirusScanComponent }
    }
}
