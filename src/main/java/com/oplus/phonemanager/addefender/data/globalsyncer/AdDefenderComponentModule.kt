/*
 * Registers AdDefenderGlobalSyncer as the Koin singleton bound to AdDefenderComponent, created
 * eagerly when the Koin container starts.
 */
package com.oplus.phonemanager.addefender.data.globalsyncer

import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderComponent
import org.koin.dsl.module

internal object AdDefenderComponentModule {
    val module = module {
        single<AdDefenderComponent>(createdAtStart = true) {
            AdDefenderGlobalSyncer
        }
    }
}
