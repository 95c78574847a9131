/*
 * Bundles the values one network-usage card displays. isYesterday is false unless it is passed in.
 */
package com.oplus.phonemanager.netusage

data class NetUsageCardData(
    var usedSize: String,
    var usedList: List<Long>,
    var appUsedList: List<AppEntity>,
    var timeLabels: List<String>,
    var dateLabels:List<String>,
    var isYesterday: Boolean = false,//用于控制昨日数据
)
