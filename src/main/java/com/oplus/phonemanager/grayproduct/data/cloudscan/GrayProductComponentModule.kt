package com.oplus.phonemanager.grayproduct.data.cloudscan

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Module that binds the gray product cloud scanner as a singleton.
 */
object GrayProductComponentModule {

    val module: Module = module {
        // The supplier returns the GrayProductCloudScanner object itself, so every lookup of ScanSettingsController
        // yields that one object, not one built by Koin.
        single<ScanSettingsController> { GrayProductCloudScanner }
    }

}
