package com.heytap.cli.riskctrl.api

/**
 * 解析结果码
 */
enum class ParseResultCode(val value: Int) {
    /**
     * Each code carries a fixed integer, independent of where the constant is declared.
     */
    SUCCESS(0),           // 解析成功
    SUCCESS_RESUME(1),    // 解析成功并恢复指令
    ERROR_PARSE_JSON(2)   // JSON解析错误
}
