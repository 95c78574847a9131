/*
 * Shows network data usage on a card with three periods chosen by selectedIndex: 0 for day, 1 for
 * week and any other value for month. The title formats the selected period's total bytes. The
 * subtitle compares it with yesterday, last week's daily average or last month's daily average.
 * The chart built in createContentView receives the per-app values, names and icons for the same
 * index. getItemNames records a settings type in tabExposures whenever a data-usage settings
 * screen resolves, and onItemClick reads that list back, so items must be built before clicks can
 * open anything.
 */
package com.oplus.phonemanager.appmanager.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.NetUsageStats
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import kotlin.math.abs
import kotlin.math.roundToInt

class NetUsageCard(context: Context, lifecycle: Lifecycle) : BaseAppUsageCard<NetUsageStats>(context, lifecycle) {

    companion object {
        private const val TAG = "BaseAppUsageCard"
    }

    /**
     * Converted from dp to pixels once when the card is constructed, using the application context
     * rather than the card's context.
     */
    private val topPadding = DensityUtils.dpToPx(BaseApplication.getAppContext(), 20f)
    private val bottomPadding = DensityUtils.dpToPx(BaseApplication.getAppContext(), 28f)
    private val extraPadding = DensityUtils.dpToPx(BaseApplication.getAppContext(), 44f)

    /**
     * Stays null until createContentView runs, and bindUsageData does nothing while it is null.
     */
    private var usageChart: NetUsageChart? = null


    /**
     * No subtitle when UsagePermissionHelper.isUsagePermissionGranted(context) is false or no usage data has been bound yet.
     */
    override fun getSubTitle(): String? {
        if (UsagePermissionHelper.isUsagePermissionGranted(context).not()) {
            return null
        }
        usageData ?: return null
        // Only 0 and 1 are matched explicitly, so any other index, including an out-of-range one,
        // produces the month text.
        val subTitle = when (selectedIndex) {
            0 -> buildDayUsageText()
            1 -> buildWeekUsageText()
            else -> buildMonthUsageText()
        }
        return subTitle
    }

    override fun getTitle(): String {
        // Without the permission the title still shows a formatted zero instead of disappearing,
        // unlike getSubTitle.
        if (UsagePermissionHelper.isUsagePermissionGranted(context).not()) {
            return TrafficUtils.formatBytes(0L)
        }
        // A missing entry for the selected index, or no bound data, also falls back to zero bytes.
        val total: Long = usageData?.usageTotal?.get(selectedIndex) ?: 0L
        return TrafficUtils.formatBytes(total)
    }

    override fun createContentView(): View {
        val chart = NetUsageChart(context)
        usageChart = chart
        // Only vertical padding is set; start and end stay at 0.
        chart.setPaddingRelative(0, topPadding, 0, bottomPadding)
        return chart
    }

    override fun bindUsageData(usageData: NetUsageStats) {
        // All three lists are indexed with [] by the same selectedIndex, so each must hold an
        // entry for every tab index or this lookup throws.
        usageChart?.setData(
            usageData.appUsageValueList[selectedIndex],
            usageData.appNameList[selectedIndex],
            usageData.appIconList[selectedIndex]
        )
    }

    override val cardType: Int get() {
        return 1
    }

    override fun getDefaultTabIndex(): Int? {
        return 0
    }

    /**
     * The order of these three strings must match the index mapping used by getTitle, getSubTitle
     * and onTabPositionChanged.
     */
    override fun getTabs(): List<String> {
        return listOf(
            context.resources.getString(2131886259),
            context.resources.getString(2131886261),
            context.resources.getString(2131886260)
        )
    }

    @SuppressLint("SuspiciousIndentation")
    override fun getItemNames(): MutableList<String> {
        val itemNames: MutableList<String> = mutableListOf()
            // tabExposures and itemNames grow together, so the position of a listed item maps to
            // the settings type stored at the same position.
            if (hasDataUsageSettings(context, 1)) {
                tabExposures.add(1)
                itemNames.add(context.resources.getString(2131886252))
            }
        return itemNames
    }

    override fun getCardName(): String {
        // The label depends on both the tab and the calendar: early morning on the day tab, and
        // the first day of the week on the week tab, each select a different string.
        val cardName = if (selectedIndex == 0) {
            if (DateUtils.isEarlyMorning()) {
                context.resources.getString(2131886251)
            } else {
                context.resources.getString(2131886249)
            }
        } else if (selectedIndex == 1) {
            if (DateUtils.isFirstDayOfWeek()) {
                context.resources.getString(2131886247)
            } else {
                context.resources.getString(2131886250)
            }
        } else {
            context.resources.getString(2131886248)
        }
        return cardName
    }

    override fun onTabPositionChanged(position: Int) {
        // Uses the same mapping as selectedIndex: 0 is day, 1 is week and everything else is
        // month.
        val values = hashMapOf(
            "stats_type" to when (position) {
                0 -> "type_day"
                1 -> "type_week"
                else -> "type_month"
            }
        )
        StatisticsReporter.reportCustomEvent(context, "20092", "app_manager_traffic_stats_switch", values)
        PhoneManagerLog.debug(TAG, "onPeriodSelected position: $position")
    }

    override fun onItemClick(position: Int) {
        // Positions with no recorded settings type are ignored, so no event is reported and no
        // screen is opened.
        if (position < tabExposures.size) {
            val values = hashMapOf("click_detail_card_name" to "card_name_traffic")
            StatisticsReporter.reportCustomEvent(context, "20092", "app_manager_usage_stats_card_click_details", values)
            openDataUsageSettings(context, tabExposures[position])
        }
    }

    /**
     *比较今天与昨天的用量
     */
    private fun buildDayUsageText(): String? {
        val usageData = usageData
        // Without this flag no comparison is possible, so the card shows no subtitle.
        if (usageData == null || !usageData.isHaveYesterdayData) {
            // 昨天无数据
            return null
        }
        val yesterdayUsage = usageData.yesterdayUsageTotal
        // A zero or negative total for yesterday is treated the same as having no data.
        if (yesterdayUsage <= 0) {
            return null
        }
        val todayUsage = usageData.usageTotal.get(selectedIndex) ?: 0L
        val yesterdayUsageTotal = usageData.yesterdayUsageTotal
        // The string is chosen by early morning and by whether today is at least yesterday. The
        // argument is the absolute gap, so today 300 and yesterday 500 picks the "less" branch
        // with 200 formatted.
        return context.resources.getString(
            if (!DateUtils.isEarlyMorning()) {
                if (todayUsage >= yesterdayUsageTotal) { //今天的数据大于或者等于昨天的数据
                    2131886265
                } else {
                    2131886263
                }
            } else {
                if (todayUsage >= yesterdayUsageTotal) { //今天的数据大于或者等于昨天的数据
                    2131886264
                } else {
                    2131886262
                }
            }, TrafficUtils.formatBytes(abs(todayUsage - yesterdayUsageTotal))
        )
    }

    /**
     *比较上周的日均用量，
     */
    private fun buildWeekUsageText(): String {
        val usageData = usageData
        val avrWeekSize: Long = usageData?.usageDayAvgOfWeek ?: 0L
        val avrWeekSizeStr: String = TrafficUtils.formatBytes(avrWeekSize)
        val lastWeekTotal: Long = usageData?.lastWeekUsageTotal ?: 0
        // Integer division truncates: 7000 gives 1000 and 6999 gives 999.
        val lastWeekDayAvg = lastWeekTotal / 7
        // True when this week's daily average is at least last week's, including equal values.
        val usageBetter = avrWeekSize >= lastWeekDayAvg
        // Requiring a positive average also keeps the division below from dividing by zero;
        // otherwise only the current average is shown.
        if (usageData != null && usageData.isHaveLastWeekData && lastWeekDayAvg > 0) {
            // Percent change of the average against last week. For example, 1200 against 1000
            // gives 200 / 1000 * 100 = 20.0 before rounding.
            val weekDiffOfRatio: Int = (
                abs(avrWeekSize - lastWeekDayAvg).toDouble() / lastWeekDayAvg * 100.0
            ).roundToInt()
            // Four strings are selected by whether it is the first day of the week and by whether
            // usage rose or fell.
            val msgRes: Int = if (DateUtils.isFirstDayOfWeek()) {
                if (!usageBetter) 2131886255 else 2131886258
            } else {
                if (!usageBetter) 2131886254 else 2131886257
            }
            return context.resources.getString(msgRes, avrWeekSizeStr, weekDiffOfRatio)
        }
        return context.resources.getString(2131886245, avrWeekSizeStr)
    }

    /**
     *根据上月份的日均用量，跟本月的日均用量比较，
     */
    private fun buildMonthUsageText(): String {
        val usageData = usageData
        val usageDayAvgOfMonth: Long = usageData?.usageDayAvgOfMonth ?: 0L
        val avrMonthSizeStr = TrafficUtils.formatBytes(usageDayAvgOfMonth)
        val lastMonthTotal: Long = usageData?.lastMonthUsageTotal ?: 0
        // The last month's total is divided by its number of days to get a daily figure for comparison.
        val lastMonthDayAvg: Long = lastMonthTotal / DateUtils.daysOfLastMonth()
        // For example, 3100 over 31 days gives 100, and a current average of 90 leaves usageBetter
        // false.
        val usageBetter = usageDayAvgOfMonth >= lastMonthDayAvg
        // A non-positive last-month average falls back to the average-only text, which also guards
        // the division below.
        if (usageData == null || !usageData.isHaveLastMonthData || lastMonthDayAvg <= 0) {
            return context.resources.getString(2131886245, avrMonthSizeStr)
        } else {
            // With 90 against 100 the ratio is 10 / 100 * 100, which is 10.
            val monthDiffOfRatio: Int = (
                abs(usageDayAvgOfMonth - lastMonthDayAvg).toDouble() / lastMonthDayAvg * 100.0
            ).roundToInt()
            return context.resources.getString(
                if (!usageBetter) 2131886253 else 2131886256,
                avrMonthSizeStr, monthDiffOfRatio
            )
        }
    }

    /**
     * Tries the oplus action first and starts the oppo action only when the first start returns
     * false; any type other than 1 does nothing.
     */
    fun openDataUsageSettings(context: Context, type: Int) {
        when (type) {
            1 ->
                if (!AppManagerUtils2.startActivityForAction(context, "oplus.datausage.settings.DATA_USAGE_SETTINGS")) {
                    AppManagerUtils2.startActivityForAction(context, "oppo.datausage.settings.DATA_USAGE_SETTINGS")
                }

            else -> {}
        }
    }

    /**
     * Mirrors openDataUsageSettings: true when either action resolves, and false for any type
     * other than 1.
     */
    private fun hasDataUsageSettings(context: Context, type: Int): Boolean {
        if (type == 1) {
            if (AppManagerUtils2.canResolveAction(context, "oplus.datausage.settings.DATA_USAGE_SETTINGS")) {
                return true
            }
            return AppManagerUtils2.canResolveAction(context, "oppo.datausage.settings.DATA_USAGE_SETTINGS")
        }
        return false
    }
}
