/*
 * Builds the battery usage card on top of BaseAppUsageCard. Its title is the total share shown as
 * a percentage, and its chart plots each app's share as one bar with the app's icon. Links are
 * offered only for the power screens whose intent actions resolve on the device, and each one
 * found is appended to tabExposures so a clicked position maps back to its activity type. A click
 * reports a statistics event and then launches that activity. chartView is assigned only in the
 * contentView getter, so createContentView must run before bindUsageData.
 */
package com.oplus.phonemanager.appmanager.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryUsageStats
import com.oplus.phonemanager.R
import java.text.DecimalFormat
import java.util.HashMap

/**
 * 耗电情况卡片
 */
class BatteryUsageCard(context: Context, lifecycle: Lifecycle) :
    BaseAppUsageCard<BatteryUsageStats>(context, lifecycle) {
    private lateinit var chartView: AppUsageBarChart
    /**
     * Formats fractions as percentages with one decimal, e.g. 0.123f becomes 12.3%.
     */
    private val percentFormat: DecimalFormat =  DecimalFormat("0.0%")
    override val cardType: Int get() {
        return 2
    }

    override fun getTitle(): String {
        // Shows 0.0% until usage data is bound.
        return percentFormat.format(usageData?.totalPercent ?: 0.0f)
    }

    override fun getSubTitle(): String? {
        return null
    }

    override fun getDefaultTabIndex(): Int? {
        return null
    }

    override fun getTabs(): List<String>? {
        return null
    }

    override fun getCardName(): String {
        // The name depends on the time of day, and the same string is reused as the chart popup
        // title.
        return if (DateUtils.isEarlyMorning()) {
            context.resources.getString(R.string.app_manager_usage_stats_battery_title_night)
        } else {
            context.resources.getString(R.string.app_manager_usage_stats_battery_title_day)
        }
    }

    override fun getItemNames(): List<String> {
        val itemNames: MutableList<String> = ArrayList()
        // Each available type is added to tabExposures in step with its label, so label index i
        // corresponds to tabExposures[i].
        if (isActivityAvailable(context, 1)) {
            tabExposures.add(1)
            itemNames.add(context.resources.getString(R.string.app_manager_usage_stats_battery_power_manager))
        }
        if (isActivityAvailable(context, 2)) {
            tabExposures.add(2)
            itemNames.add(context.resources.getString(R.string.app_manager_usage_stats_battery_power_center))
        }
        return itemNames
    }

    override fun onItemClick(position: Int) {
        // Positions past the recorded types are ignored.
        if (position < tabExposures.size) {
            val params: MutableMap<String, String> = HashMap()
            params["click_detail_card_name"] = "card_name_battery"
            StatisticsReporter.reportCustomEvent(context, "20092", "app_manager_usage_stats_card_click_details", params)
            openPowerActivity(context, tabExposures[position])
        }
    }

    fun openPowerActivity(context: Context, type: Int) {
        if (type == 1) {
            // Type 1 tries the first action and falls back to the second only when the first start
            // returns false.
            if (!AppManagerUtils2.startActivityForAction(context, "com.oplus.action.powermanager")) {
                AppManagerUtils2.startActivityForAction(context, "com.coloros.action.powermanager")
            }
        } else if (type == 2) {
            AppManagerUtils2.startActivityForAction(context, "com.oplus.battery.PowerInspectActivity")
        } else {
            PhoneManagerLog.warn("BaseAppUsageCard", "not support activity:$type")
        }
    }

    /**
     * Matches openPowerActivity: type 1 counts as available if either action resolves, and any
     * unknown type is unavailable.
     */
    private fun isActivityAvailable(context: Context, type: Int): Boolean {
        if (type == 1) {
            return AppManagerUtils2.canResolveAction(context, "com.oplus.action.powermanager")
                    || AppManagerUtils2.canResolveAction(context, "com.coloros.action.powermanager")
        } else if (type == 2) {
            return AppManagerUtils2.canResolveAction(context, "com.oplus.battery.PowerInspectActivity")
        }
        return false
    }

    override fun createContentView(): View = contentView

    /**
     * Each read inflates a fresh layout and rebinds chartView to it, so chartView always refers to
     * the most recently inflated chart.
     */
    private val contentView: View
        get() {
            val inflater = LayoutInflater.from(context)
            val contentView = inflater.inflate(R.layout.app_manager_usage_stats_card_layout_normal, null, true)
            chartView = contentView.findViewById(R.id.card_chart_view)
            chartView.setBarValueColor(listOf(context.resources.getColor(R.color.summary)))
            chartView.setPopupTitles(listOf(getCardName())) { value: Float -> percentFormat.format(value) }
            return contentView
        }

    override fun bindUsageData(usageData: BatteryUsageStats) {
        // The largest share is multiplied by 1000 and turned into a long for the integer helpers,
        // and the axis values and maximum are divided by 1000 again afterwards; a top share of
        // 0.25f enters as 250.
        val maxValue = TrafficUtils.scaleAndRound(((usageData.percentages.maxOrNull()
                ?: 0f) * 1000).toLong(), 2)
            val axisLabels = TrafficUtils.buildAxisLabels(maxValue, 2)
            // Each app becomes a one-value bar group with its icon, and the chart is updated
            // without animation.
            chartView.setData(
                    usageData.percentages.map { listOf(it) },
                    usageData.appIcons,
                    maxValue / 1000f,
                    emptyList(),
                    axisLabels.map { it.first / 1000f to it.second },
                withAnim = false
            )
    }

    companion object
}
