package com.oplus.phonemanager.updatelib

import androidx.annotation.Keep

/**
 * 更新触发类型
 */
@Keep
enum class StartType {
    /**
     * 应用启动
     */
    @Keep
    AppStart,

    /**
     * 条款确认
     */
    @Keep
    StatementConfirm,

    /**
     * 半夜专项清理
     */
    @Keep
    MidNightClear,

    /**
     * 推送
     */
    @Keep
    PushCommand,

    /**
     * 广告位配置
     */
    @Keep
    AdConfig,

    /**
     * 广告拉取条件配置
     */
    @Keep
    RealmeAdConfig
}
