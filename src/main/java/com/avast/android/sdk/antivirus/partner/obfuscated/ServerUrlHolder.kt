package com.avast.android.sdk.antivirus.partner.obfuscated

object ServerUrlHolder {

    private val baseUrl: String

    fun getBaseUrl(): String {
        return baseUrl
    }

    init {
        // Runs once, on first access: the http scheme, then the formatted brand code, then a .com
        // suffix.
        baseUrl = "http://" + HostFormatter.format(BrandConstants.DEFAULT.code) + ".com"
    }
}
