package com.oplus.phonemanager.library_virus.sdk_brarilia

import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiScannerComponent
import org.koin.core.module.Module
import org.koin.dsl.module

object BrariliaScannerComponentModule {
    val module: Module = module {
        // Koin single: every MavapiScannerComponent request returns the same BrariliaScannerComponentImpl object.
        single<MavapiScannerComponent> { BrariliaScannerComponentImpl }
    }
}
