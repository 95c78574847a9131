/*
 * Gives virus push handlers a check of whether ScanComponent can be injected, with any injection
 * error logged and counted as absent.
 */
package com.oplus.phonemanager.push.handler

import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PushHandler

import org.koin.core.component.inject
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

abstract class AbsVirusHandler: PushHandler {

    // Whether the virus scan component can be resolved through Koin
    private val hasVirusComponent by lazy {
        runCatching {
            Injector.inject<ScanComponent>().value
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull() != null
    }

    /**
     * Only the first call on each handler object tries the injection; later calls reuse its
     * result.
     */
    fun isVirusComponentPresent(): Boolean = hasVirusComponent

}
