package com.oplus.phonemanager.common

import com.avast.android.sdk.antivirus.partner.obfuscated.jo2
import com.avast.android.sdk.antivirus.partner.obfuscated.zi3
import org.koin.dsl.module

object MainApiModule {
    val module = module {
        // Every jo2 lookup resolves to the same zi3 instance.
        single<jo2> { zi3 }
    }
}
