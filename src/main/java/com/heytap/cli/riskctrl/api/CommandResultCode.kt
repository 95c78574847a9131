package com.heytap.cli.riskctrl.api

/**
 * 指令执行结果
 */
enum class CommandResultCode(val value: Int) {
    /**
     * Codes are given explicitly, so the numeric value does not depend on declaration order.
     */
    PENDING(0),       // 待处理
    HANDLED(1)        // 处理完成
}
