package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application

/**
 * The SDK's common part, set up once by the host app before AvSdk.init: it keeps the host's
 * settings, whose API secret the SDK presents as its partner API key.
 */
class s94 private constructor() {

    @Volatile
    var settings: t94? = null
        private set

    fun f(application: Application, settings: t94) {
        AppIdentity.get(application)
        this.settings = settings
    }

    companion object {
        private val instance = s94()

        @JvmStatic
        fun e(): s94 = instance
    }
}
