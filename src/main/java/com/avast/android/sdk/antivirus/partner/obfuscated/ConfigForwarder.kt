package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 转发配置字符串
 */
internal object ConfigForwarder : CommonFunctionConfigCallback
{
    // Hands the string unchanged to CommonFunctionConfigParser and keeps no state of its own.
    override fun applyConfig(config: String) {
        CommonFunctionConfigParser.applyConfig(config)
    }
}
