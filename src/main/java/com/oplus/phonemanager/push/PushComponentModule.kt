package com.oplus.phonemanager.push

import com.avast.android.sdk.antivirus.partner.obfuscated.ck4
import com.avast.android.sdk.antivirus.partner.obfuscated.hs2

import org.koin.dsl.module

object PushComponentModule {
    val module = module {
        // Every lookup of hs2 resolves to the same ck4 object.
        single<hs2> { ck4 }
    }
}
