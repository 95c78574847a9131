package com.oplus.phonemanager.updatestub

import com.avast.android.sdk.antivirus.partner.obfuscated.tu2
import com.avast.android.sdk.antivirus.partner.obfuscated.xa6
import org.koin.dsl.module

object UpdateComponentModule {
    val module = module {
        // createdAtStart makes Koin build this single instance when the Koin application starts.
        single<tu2>(createdAtStart = true) { xa6 }
    }
}
