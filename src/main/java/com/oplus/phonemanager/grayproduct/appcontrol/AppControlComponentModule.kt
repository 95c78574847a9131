package com.oplus.phonemanager.grayproduct.appcontrol

import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlComponent
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 模块注入
 */
public object AppControlComponentModule {
    /**
     * A singleton with no qualifier and no secondary types; the lambda returns the Kotlin
     * object itself, so every lookup of AppControlComponent gets the same AppControlRepository.
     */
    public val module: Module = module {
        // registers AppControlRepository as the singleton AppControlComponent
        single<AppControlComponent> { AppControlRepository }
    }
}
