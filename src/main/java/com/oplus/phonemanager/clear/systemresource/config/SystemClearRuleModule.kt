package com.oplus.phonemanager.clear.systemresource.config

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRule
import com.avast.android.sdk.antivirus.partner.obfuscated.DependencyModule
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemClearRule
import com.avast.android.sdk.antivirus.partner.obfuscated.create

object SystemClearRuleModule {
    /**
     * The single ClearRule binding is built when the module starts, not on first lookup.
     */
    val module: DependencyModule = create {
        single<ClearRule>(createdAtStart = true) { SystemClearRule }
    }
}
