package com.oplus.phonemanager.clear.manager

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponentImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module providing [ClearComponent] binding.
 */
object ClearComponentModule {
    val module: Module = module {
        // A singleton with { ClearComponentImpl }: every ClearComponent lookup yields that same object.
        single<ClearComponent> { ClearComponentImpl }
    }
}
