/*
 * Defines a Koin module that eagerly creates one singleton, binding the object mn0 as type tm2,
 * once the module is loaded.
 */
package com.oplus.phonemanager.clear.appuninstall

import com.avast.android.sdk.antivirus.partner.obfuscated.mn0
import com.avast.android.sdk.antivirus.partner.obfuscated.tm2
import org.koin.core.module.Module

object ClearDialogComponentModule {

    val module: Module =
        org.koin.dsl.module {
            single<tm2>(createdAtStart = true) { mn0 }
        }
}
