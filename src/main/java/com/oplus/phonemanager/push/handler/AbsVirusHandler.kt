package com.oplus.phonemanager.push.handler

import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.fy2
import com.avast.android.sdk.antivirus.partner.obfuscated.gv2
import com.avast.android.sdk.antivirus.partner.obfuscated.is2

import org.koin.core.component.inject

abstract class AbsVirusHandler: is2 {

    // Whether the virus scan component can be resolved through Koin
    private val hasVirusComponent by lazy {
        // Resolved once on first access. An injection failure is logged and cached as false, so
        // later calls never retry it.
        runCatching {
            fy2.inject<gv2>().value
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull() != null
    }

    fun isVirusComponentPresent(): Boolean = hasVirusComponent

}
