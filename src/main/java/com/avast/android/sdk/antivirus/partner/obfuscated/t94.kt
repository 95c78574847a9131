package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The host app's settings for the SDK's common part: the partner API secret that the host was
 * issued and the SDK's log level (an android.util.Log priority).
 */
class t94 private constructor(val apiSecret: String?, val logLevel: Int) {

    class Builder {
        private var apiSecret: String? = null
        private var logLevel: Int = android.util.Log.WARN

        fun b(apiSecret: String?): Builder = apply { this.apiSecret = apiSecret }

        fun c(logLevel: Int): Builder = apply { this.logLevel = logLevel }

        fun a(): t94 = t94(apiSecret, logLevel)
    }

    companion object {
        @JvmStatic
        fun c(): Builder = Builder()
    }
}
