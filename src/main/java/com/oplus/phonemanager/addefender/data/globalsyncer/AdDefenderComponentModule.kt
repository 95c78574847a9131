package com.oplus.phonemanager.addefender.data.globalsyncer

import com.avast.android.sdk.antivirus.partner.obfuscated.GlobalSyncer
import com.avast.android.sdk.antivirus.partner.obfuscated.module

internal object AdDefenderComponentModule {
    val module = module {
        // Created eagerly at start, so the global syncer exists before its first lookup.
        single<GlobalSyncer>(createdAtStart = true) {
            AdDefenderGlobalSyncer
        }
    }
}
