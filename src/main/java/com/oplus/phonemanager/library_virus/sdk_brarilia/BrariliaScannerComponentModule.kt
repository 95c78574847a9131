package com.oplus.phonemanager.library_virus.sdk_brarilia

import com.avast.android.sdk.antivirus.partner.obfuscated.lu1
import org.koin.core.module.Module
import org.koin.dsl.module

object BrariliaScannerComponentModule {
    val module: Module = module {
        // Koin single: every lu1 request returns the same BrariliaScannerComponentImpl object.
        single<lu1> { BrariliaScannerComponentImpl }
    }
}
