package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The bridge to the device's HLog service, which collects the SDK's logs when the app config
 * asks for it. No such service answers here, so it is never supported and stays off.
 */
class HLogManager private constructor() {

    @Volatile
    private var enabled = false

    fun isSupported(): Boolean = false

    fun init(context: Context) {
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled && isSupported()
    }

    companion object {
        private val instance = HLogManager()

        @JvmStatic
        fun getInstance(): HLogManager = instance
    }
}
