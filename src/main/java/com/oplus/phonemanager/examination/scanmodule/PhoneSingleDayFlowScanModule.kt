/*
 * Compares today's mobile data usage with a byte threshold and notifies when it is exceeded,
 * following the same steps as the monthly module but over today's bounds. The default threshold is
 * 1024³ bytes, and a pushed "size" value replaces it. The shared base class supplies measurement,
 * config lookup, result creation and notification.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.CalendarBounds
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R

class PhoneSingleDayFlowScanModule : AbsPhoneDataScanModule() {

    override fun getScanOutcome(context: Context): ScanOutcome {
        // 扫描
        val dayStart = CalendarBounds.todayStart()
        val dayEnd = CalendarBounds.todayEnd()
        val dayFlow = getTimeSpan(context, dayStart, dayEnd)
        // The trailing L makes the product a Long, matching the type getConfigValue is given and
        // returns.
        var threshold = 1024 * 1024 * 1024L
        try {
            // If getConfigValue throws, the assignment never happens, so threshold keeps the
            // default.
            threshold = getConfigValue("size", threshold)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "cloud push setting error " + e.message)
        }
        val description = formatSize(context, R.string.phonemanager_daily_used_data_warning, threshold)
        val title = context.getString(R.string.phonemanager_examination_warning_name)

        // 结果
        val result = createResult(context, description, title)
        // With the default, 1073741825 bytes used today is a hit, while exactly 1073741824 is not.
        result.setNeedNotify(dayFlow > threshold)

        // 命中扫描结果时发送通知
        if (result.needNotify() && canShowNotification(context)) {
            // A notification needs a hit, canShowNotification true and a non-null click config.
            getClickConfig(context)?.let { clickConfig ->
                showNotification(context, result, clickConfig)
            }
        }
        // Returned whether or not a notification was posted, so callers can still read needNotify.
        return result
    }

    override fun getDefaultGroupName(): String = "day_data_usage"

    override fun getNotificationType(): String = "daily_data_flow_oversize"

    override fun getDefaultPriority(): Int = 1

    companion object {
        private const val TAG = "PhoneSingleDayFlowScanModule"
    }
}
