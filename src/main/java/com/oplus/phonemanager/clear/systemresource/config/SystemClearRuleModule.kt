/*
 * Registers the SystemClearRule instance in Koin as the single SystemClearRuleComponent, built
 * eagerly when Koin starts because createdAtStart is set.
 */
package com.oplus.phonemanager.clear.systemresource.config

import com.avast.android.sdk.antivirus.partner.obfuscated.SystemClearRuleComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemClearRule
import org.koin.core.module.Module
import org.koin.dsl.module

object SystemClearRuleModule {
    val module: Module = module {
        single<SystemClearRuleComponent>(createdAtStart = true) { SystemClearRule }
    }
}
