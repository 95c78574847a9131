/*
 * Compares mobile data used in the current calendar month against a byte threshold and posts a
 * warning notification when usage exceeds it. The work is built on AbsPhoneDataScanModule helpers.
 * getTimeSpan measures usage between the month bounds, and getConfigValue supplies a pushed "size"
 * threshold. createResult builds the result, and canShowNotification, getClickConfig and
 * showNotification decide on and post the notification.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitMultiplier
import com.avast.android.sdk.antivirus.partner.obfuscated.CalendarBounds
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R

class PhoneCurrentMonthFlowScanModule : AbsPhoneDataScanModule() {

    override fun getScanOutcome(context: Context): ScanOutcome {
        // 扫描
        val monthStart = CalendarBounds.currentMonthStart()
        val monthEnd = CalendarBounds.currentMonthEnd()
        val monthFlow = getTimeSpan(context, monthStart, monthEnd)

        // getConfigValue may throw on a bad pushed setting. The catch falls back to the same
        // UnitMultiplier.times(5, 1073741824L) default, where 1073741824 is 1024³.
        val threshold = try {
            getConfigValue("size", UnitMultiplier.times(5, 1073741824L))
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "cloud push setting error " + e.message)
            UnitMultiplier.times(5, 1073741824L)
        }
        // The description quotes the threshold, formatted by formatSize into the string resource,
        // not the measured usage.
        val description = formatSize(context, R.string.phonemanager_month_used_data_warning, threshold)
        val title = context.getString(R.string.phonemanager_examination_warning_name)

        // 结果
        val result = createResult(context, description, title)
        // The comparison is strict, so usage exactly equal to the threshold is not a hit.
        result.setNeedNotify(monthFlow > threshold)

        // 命中扫描结果时发送通知
        if (result.needNotify() && canShowNotification(context)) {
            // A null click config quietly skips the notification; the result is still returned
            // with needNotify set.
            getClickConfig(context)?.let { clickConfig ->
                showNotification(context, result, clickConfig)
            }
        }
        return result
    }

    override fun getDefaultGroupName(): String = "month_data_usage"

    override fun getNotificationType(): String = "month_data_flow_oversize"

    override fun getDefaultPriority(): Int = 2

    companion object {
        private const val TAG = "PhoneCurrentMonthFlowScanModule"
    }
}
