package com.oplus.phonemanager.common.dcc

import androidx.annotation.Keep

/**
 * DCC 数据配置，包含流量阈值、内存使用阈值及对应的加载状态。
 *
 * @property phoneManagerDccDayTrafficThreshold 每日流量阈值。
 * @property phoneManagerDccMemoryUsageThreshold 内存使用阈值。
 * @property phoneManagerDccTrafficLoadState 流量加载状态。
 * @property phoneManagerDccMemoryLoadState 内存加载状态。
 */
@Keep
data class DccDataConfig(
    val phoneManagerDccDayTrafficThreshold: Long = 0,
    val phoneManagerDccMemoryUsageThreshold: Long = 0,
    val phoneManagerDccTrafficLoadState: Boolean = false,
    val phoneManagerDccMemoryLoadState: Boolean = false
)
