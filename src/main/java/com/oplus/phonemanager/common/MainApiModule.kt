package com.oplus.phonemanager.common

import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationCallbacks
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationCallbacksImpl
import org.koin.dsl.module

object MainApiModule {
    val module = module {
        // Every NotificationCallbacks lookup resolves to the same NotificationCallbacksImpl instance.
        single<NotificationCallbacks> { NotificationCallbacksImpl }
    }
}
