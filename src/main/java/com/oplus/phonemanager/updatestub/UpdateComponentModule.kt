/*
 * Registers IUpdateManager with Koin as a single UpdateManagerStub, created eagerly when Koin
 * starts.
 */
package com.oplus.phonemanager.updatestub

import com.oplus.phonemanager.updatelib.IUpdateManager
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateManagerStub
import org.koin.dsl.module

object UpdateComponentModule {
    val module = module {
        single<IUpdateManager>(createdAtStart = true) { UpdateManagerStub }
    }
}
