/*
 * All durations are in milliseconds: one-day windows, two weeks of exact data, and expiry after
 * four weeks, which is 2419200000.
 */
package com.oplus.phonemanager.netusage

data class BucketConfig(
    val timeWindow: Long = DAY,//时间窗口的大小
    val recentDataKeptTime: Long = WEEK * 2,// 存储一定时间精确用量数据
    val expiredTime: Long = WEEK * EXPIRED_TIME,// 过期时间
) {
    companion object {
        const val HOUR = 3600000L//一小时
        const val DAY = 86400000L//一天的时间窗口
        const val WEEK = 604800000L//一周的时间窗口
        const val EXPIRED_TIME = 4//过期时间
    }
}
