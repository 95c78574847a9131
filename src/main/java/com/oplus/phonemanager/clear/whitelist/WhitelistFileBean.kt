package com.oplus.phonemanager.clear.whitelist

import androidx.annotation.Keep

/**
 * 白名单文件的格式
 */
@Keep
data class WhitelistFileBean(
    val version: Long = 0L,
    val rules: Array<WhitelistBean>,
    val cache_rules: Array<String>,
)
