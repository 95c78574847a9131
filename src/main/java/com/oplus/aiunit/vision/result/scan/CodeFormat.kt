package com.oplus.aiunit.vision.result.scan

/**
 * 扫码结果类型
 * @property format 类型值
 */
enum class CodeFormat(val format: Int) {
    /**
     * 一维码
     */
    ONE_BAR_CODE(0),

    /**
     * 二维码
     */
    QR_CODE(1),

    /**
     * 微信码
     */
    WX_CODE(2),

    /**
     * 抖音码
     */
    DY_CODE(3),

    /**
     * 支付宝码
     */
    ZFB_CODE(4),

    /**
     * 淘宝码
     */
    TB_CODE(5)
}
