/*
 * Names the two kinds of app usage display unit: network and battery.
 */
package com.oplus.phonemanager.appmanager

/**
 * @description 应用使用展示单元类型
 */
enum class AppUsageType {
    NET_USAGE,
    BATTER_USAGE
}
