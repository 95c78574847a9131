package com.oplus.phonemanager.push

import com.avast.android.sdk.antivirus.partner.obfuscated.PushSdkHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PushHelper

import org.koin.dsl.module

object PushComponentModule {
    val module = module {
        // Every lookup of PushHelper resolves to the same PushSdkHelper object.
        single<PushHelper> { PushSdkHelper }
    }
}
