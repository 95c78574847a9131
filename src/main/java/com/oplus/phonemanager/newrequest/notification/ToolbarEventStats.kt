/*
 * Counts daily clicks and exposures of notification toolbar entries in the preferences returned by
 * NotificationRecorder. Once a later day begins, it reports each finished day's totals as custom
 * statistics events. recordClick and recordExposure first call reportPendingStats, which compares
 * today's start time with the stored day of the last recorded event. If the two differ, it sends
 * and removes that day's counters before the new event is counted. Counters are keyed by toolbar
 * function name and by whether the icon showed data, so each entry keeps separate data and no-data
 * sums. One shared instance is created lazily through getInstance.
 */
package com.oplus.phonemanager.newrequest.notification

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeUtils
import com.oplus.phonemanager.common.notification.NotificationRecorder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 通知栏相关统计类
 */
class ToolbarEventStats {

    /**
     * One visible toolbar entry: its type key, plus whether its icon showed data, which decides
     * which counter is incremented. As a data class it compares by value, and the union in
     * recordExposure depends on that.
     */
    data class EntryItemEventInfo(val entryType: String, val iconShowData: Boolean)

    companion object {
        @Volatile
        private var instance: ToolbarEventStats? = null

        fun getInstance(): ToolbarEventStats {
            // Double-checked locking. The volatile field lets callers skip the lock once the
            // instance exists, and the second null check inside the lock stops two threads from
            // both creating one.
            return instance ?: synchronized(ToolbarEventStats::class.java) {
                instance ?: ToolbarEventStats().also { instance = it }
            }
        }
    }

    /**
     * Every type whose click counters get reported, including the non-entry areas bar, ignore and
     * slide_close.
     */
    private fun getAllEntryTypes(): List<String> {
        val allEntryTypeList = listOf(
            "bar",
            "ignore",
            "slide_close",
            "entry_clear",
            "entry_boost",
            "entry_virus",
            "entry_secure_pay",
            "entry_data",
            "entry_app_management"
        )
        return allEntryTypeList
    }

    /**
     * The click list without ignore and slide_close, so exposure counters for those two are never
     * reported even if they exist.
     */
    private fun getExposureEntryTypes(): List<String> {
        val exposureEntryTypeList = listOf(
            "bar",
            "entry_clear",
            "entry_boost",
            "entry_virus",
            "entry_secure_pay",
            "entry_data",
            "entry_app_management"
        )
        return exposureEntryTypeList
    }

    /**
     * 获取工具条某一项功能的后台保存的功能名
     */
    private fun getToolbarFuncName(funcName: String): String {
        // Any type not listed maps to an empty name, so all such types share counter keys such as
        // "_click_sum_data".
        return when (funcName) {
            "entry_boost" -> {
                "toolbar_func_boost"
            }
            "entry_virus" -> {
                "toolbar_func_virus"
            }
            "entry_clear" -> {
                "toolbar_func_clear"
            }
            "entry_data" -> {
                "toolbar_func_data"
            }
            "slide_close" -> {
                "toolbar_func_slide_close"
            }
            "entry_app_management" -> {
                "toolbar_func_app_management"
            }
            "entry_secure_pay" -> {
                "toolbar_func_secure_pay"
            }
            "ignore" -> {
                "toolbar_func_ignore"
            }
            "bar" -> {
                "toolbar_func_bar"
            }
            else -> {
                ""
            }
        }
    }

    // region 上报统计
    /**
     * 保存某一个功能的点击统计数据
     */
    fun recordClick(context: Context, clickAreaType: String, iconShowData: Boolean) {
        val sp = NotificationRecorder.getInstance().getRecordPreferences(context)

        // Flushes the previous day's click counters first, so a click on a new day is not added to
        // the old day's totals.
        reportPendingStats(
            context,
            reportPendingExposureStats = false,
            reportPendingClickStats = true
        )

        val editor = sp.edit()
        val funcName = getToolbarFuncName(clickAreaType)
        val clickSumNoDataName = "${funcName}_click_sum_no_data"
        val clickSumDataName = "${funcName}_click_sum_data"
        val clickNoData = sp.getInt(clickSumNoDataName, 0)
        val clickData = sp.getInt(clickSumDataName, 0)
        if (iconShowData) {
            editor.putInt(clickSumDataName, clickData + 1)
        } else {
            editor.putInt(clickSumNoDataName, clickNoData + 1)
        }
        // Stamps today's start so the next reportPendingStats call knows which day the stored
        // counters belong to.
        editor.putLong(
            "sp_last_click_toolbar_day_start_time",
            getDayStartTime()
        )
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * 上报点击统计数据
     */
    @SuppressLint("ApplySharedPref")
    private fun reportClickStats(context: Context, sp: SharedPreferences, dayStartTime: Long) {
        val allEntryTypeList = getAllEntryTypes()

        val editor = sp.edit()
        for (currentEntryType in allEntryTypeList) {
            val clickMap: MutableMap<String, String> = HashMap()
            val funcName = getToolbarFuncName(currentEntryType)
            val clickSumNoDataName = "${funcName}_click_sum_no_data"
            val clickSumDataName = "${funcName}_click_sum_data"
            val clickNoData = sp.getInt(clickSumNoDataName, 0)
            val clickData = sp.getInt(clickSumDataName, 0)
            // Entries with both counters at zero are skipped. For example, 3 no-data clicks and 0
            // data clicks on entry_boost send name entry_boost, sum_no_data 3 and sum_data 0.
            if (clickNoData > 0 || clickData > 0) {
                clickMap["name"] = currentEntryType
                clickMap["sum_no_data"] = clickNoData.toString()
                clickMap["sum_data"] = clickData.toString()
                // The date is the stored day being flushed, not today.
                clickMap["sum_date"] = formatDayKey(dayStartTime)
                // The removals are only queued here and are stored by the commit after the loop.
                // Every event is already sent by then, whatever the commit returns.
                editor.remove(clickSumNoDataName).remove(clickSumDataName)
                StatisticsReporter.reportCustomEvent(context, "20092", "notification_bar_click", clickMap)
            }
        }
        // commit writes synchronously, so the counters are cleared before the calling record
        // method reads and increments them.
        editor.commit()
    }

    /**
     * 保存某一个功能的曝光统计数据
     */
    fun recordExposure(context: Context, entryTypeList: List<EntryItemEventInfo>) {
        val sp = NotificationRecorder.getInstance().getRecordPreferences(context)

        reportPendingStats(context, reportPendingExposureStats = true, reportPendingClickStats = false)

        val editor = sp.edit()
        // The union adds a bar item with iconShowData false, so the bar itself is counted on each
        // exposure. It also drops equal items, so a repeated item counts once per call, while one
        // entry listed both with and without data counts in both sums.
        val showToolbarEntryTypeList: Set<EntryItemEventInfo> =
            entryTypeList.union(listOf(EntryItemEventInfo("bar", false)))
        for (currentToolbarEntry: EntryItemEventInfo in showToolbarEntryTypeList) {
            val funcName = getToolbarFuncName(currentToolbarEntry.entryType)
            val exposureNoDataName = "${funcName}_exposure_sum_no_data"
            val exposureDataName = "${funcName}_exposure_sum_data"
            val exposureNoData = sp.getInt(exposureNoDataName, 0)
            val exposureData = sp.getInt(exposureDataName, 0)
            if (currentToolbarEntry.iconShowData) {
                editor.putInt(exposureDataName, exposureData + 1)
            } else {
                editor.putInt(exposureNoDataName, exposureNoData + 1)
            }
        }
        // Marks today as the day the exposure counters belong to, for the next flush check.
        editor.putLong("sp_last_show_toolbar_day_start_time", getDayStartTime())
        editor.apply()
    }

    /**
     * 上报曝光统计数据
     */
    @SuppressLint("ApplySharedPref")
    private fun reportExposureStats(context: Context, sp: SharedPreferences, dayStartTime: Long) {
        val exposureEntryTypeList = getExposureEntryTypes()

        val editor = sp.edit()
        for (currentEntryType in exposureEntryTypeList) {
            val exposureMap: MutableMap<String, String> = HashMap()
            val funcName = getToolbarFuncName(currentEntryType)
            val exposureSumNoDataName = "${funcName}_exposure_sum_no_data"
            val exposureSumDataName = "${funcName}_exposure_sum_data"
            val exposureNoData = sp.getInt(exposureSumNoDataName, 0)
            val exposureData = sp.getInt(exposureSumDataName, 0)
            if (exposureNoData > 0 || exposureData > 0) {
                exposureMap["name"] = currentEntryType
                exposureMap["sum_no_data"] = exposureNoData.toString()
                exposureMap["sum_data"] = exposureData.toString()
                exposureMap["sum_date"] = formatDayKey(dayStartTime)
                editor.remove(exposureSumNoDataName).remove(exposureSumDataName)
                StatisticsReporter.reportCustomEvent(context, "20092", "notification_bar_exposure", exposureMap)
            }
        }
        editor.commit()
    }

    /**
     * With both flags at their default of false this reads the preferences but reports nothing.
     * Each flag checks and flushes its own kind of counter independently.
     */
    fun reportPendingStats(
        context: Context,
        reportPendingExposureStats: Boolean = false,
        reportPendingClickStats: Boolean = false
    ) {
        val sp = NotificationRecorder.getInstance().getRecordPreferences(context)
        val dayStartTime = getDayStartTime()
        if (reportPendingExposureStats) {
            val lastShowDayStartTime = sp.getLong(
                "sp_last_show_toolbar_day_start_time",
                0L
            )
            // A stored 0 means no exposure has been recorded yet, so there is nothing to flush.
            // When the stored day is, say, yesterday's start, that day's counters are reported
            // under yesterday's date.
            if (lastShowDayStartTime > 0 && dayStartTime != lastShowDayStartTime) {
                reportExposureStats(context, sp, lastShowDayStartTime)
            }
        }
        if (reportPendingClickStats) {
            val lastClickDayStartTime = sp.getLong(
                "sp_last_click_toolbar_day_start_time",
                0L
            )
            // Same rule for clicks, using the click day stamp, which is stored separately from the
            // exposure stamp.
            if (lastClickDayStartTime > 0 && dayStartTime != lastClickDayStartTime) {
                reportClickStats(context, sp, lastClickDayStartTime)
            }
        }
    }

    /**
     * 获取时间戳(毫秒)当当天0点的时间戳(毫秒)
     */
    private fun getDayStartTime(): Long {
        // reportPendingStats treats any change in this value between calls as the start of a new
        // day.
        return TimeUtils.getStartTime(DateUtils.SECOND_IN_MILLIS)
    }

    /**
     * 格式化日期key  yyyyMMdd
     */
    private fun formatDayKey(dayStartTime: Long): String {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        // The default time zone decides which calendar day a start time formats to.
        return SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(dayStartTime))
    }

    // endregion 上报统计
}
