/*
 * Mutable record of usage figures: three usage totals, yesterday, last-week and last-month totals
 * each paired with a flag saying whether that data exists, day averages over week and month, and
 * per-app values, package names, names and icons.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Bitmap

data class NetUsageStats (
    var usageTotal: LongArray = longArrayOf(0, 0, 0),
    var yesterdayUsageTotal: Long = 0,
    var isHaveYesterdayData: Boolean = false,
    var usageDayAvgOfWeek: Long = 0,
    var usageDayAvgOfMonth: Long = 0,
    var lastWeekUsageTotal: Long = 0,
    var isHaveLastWeekData: Boolean = false,
    var lastMonthUsageTotal: Long = 0,
    var isHaveLastMonthData: Boolean = false,
    val appUsageValueList: Array<MutableList<Long/*App Usage Value*/>> = arrayOf(
        mutableListOf(),
        mutableListOf(),
        mutableListOf()
    ),
    val appPkgNameList: Array<MutableList<String/*App Package Name*/>> = arrayOf(
        mutableListOf(),
        mutableListOf(),
        mutableListOf()
    ),
    val appNameList: Array<MutableList<String/*App Name*/>> = arrayOf(
        mutableListOf(),
        mutableListOf(),
        mutableListOf()
    ),
    val appIconList: Array<MutableList<Bitmap?/*App Icon*/>> = arrayOf(
        mutableListOf(),
        mutableListOf(),
        mutableListOf()
    )
) : StatusRecord() {

    companion object
}
