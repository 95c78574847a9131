/*
 * Registers a Koin module binding MavapiUpdaterComponent as a singleton supplied by
 * BrariliaEngineHolder.instance.
 */
package com.oplus.phonemanager.library_virus.sdk_brarilia

import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiUpdaterComponent
import org.koin.core.module.Module
import org.koin.dsl.module

object BrariliaUpdaterComponentModule {
    val module: Module = module {
        single<MavapiUpdaterComponent> { BrariliaEngineHolder.instance }
    }
}
