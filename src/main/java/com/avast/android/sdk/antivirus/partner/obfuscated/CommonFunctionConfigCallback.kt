package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 接收配置字符串的回调。
 */
interface CommonFunctionConfigCallback {

    /**
     * @param config 配置字符串
     */
    fun applyConfig(config: String)
}
