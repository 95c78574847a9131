/*
 * Provides the mobile data shortcut for the toolbar notification, showing how much cellular data
 * the device has used. getSummary gets its figure from getDataUsage, which prefers a cached value
 * in shared preferences and otherwise queries NetworkStatsManager for the mobile total. It then
 * compares that figure with a configured threshold. isAvailable and getDataUsage both require the
 * PACKAGE_USAGE_STATS permission, and isAvailable also needs a SIM card and the data usage entry's
 * own check. On special channels the click target is an in-app activity; otherwise it comes from
 * the data usage entry.
 */
package com.oplus.phonemanager.newrequest.notification

import android.Manifest
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.RemoteException
import androidx.core.content.ContextCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.DataUsageShortcutEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceState
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutPrefs
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeTextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.netusage.NetUsageUtils

internal class DataShortcutEntryInfo : INotificationShortcutEntryInfo {
    companion object {
        private const val TAG = "DataShortcutEntryInfo"
    }

    /**
     * Created on first use, it supplies both the click target pair and part of the availability
     * check.
     */
    private val dataEntryInfo by lazy {
        DataUsageShortcutEntry()
    }

    override var entryConfig: BarModuleConfig? = null

    override val key: String
        get() = "entry_data"

    override val targetComponent: ClickConfig
        get() = if (AppManagerUtils.isSpecialChannel(BaseApplication.appContext)) {
            ClickConfig("oplus.intent.action.APP_MANAGER_ACTIVITY", "self")
        } else {
            // The action and package pair is destructured directly into the ClickConfig.
            dataEntryInfo.getTargetPair().let { (action, packageName) ->
                ClickConfig(action, packageName)
            }
        }

    override val titleResId: Int
        get() = R.string.toolbar_module_mobile_data

    override val isDismissible: Boolean
        get() = true

    override val defaultPriority: Int
        get() = 3

    override fun getSummary(context: Context): PreferenceState {
        return PreferenceState().apply {
            val dataUsage = getDataUsage(context)
            // The default threshold is 0. Without a configured "size", every figure makes the
            // entry visible, including the 0 reported when permission is missing.
            val threshold = ShortcutPrefs.getConfigValue(this@DataShortcutEntryInfo, "size", 0L)
            if (dataUsage >= threshold) {
                setVisible(true)
                val usageSummary = UnitConverter(context).getUnitValue(dataUsage)
                index = 2
                // Show number and unit separately when the formatted size can be split
                val sizeParts = SizeTextUtils.splitNumberAndUnit(usageSummary!!)
                // Same fallback as the cleaning entry: a value that cannot be split is shown
                // whole, with an empty label.
                if (sizeParts.first && sizeParts.second.isNotEmpty()) {
                    name = sizeParts.second
                    label = sizeParts.third ?: ""
                } else {
                    name = usageSummary
                    label = ""
                }
            } else {
                setVisible(false)
            }
        }
    }

    override fun getDefaultIcon(context: Context): Drawable? {
        return context.getDrawable(R.drawable.ic_phone_manager_toolbar_mobile_data)!!
    }

    override fun isAvailable(context: Context): Boolean {
        // super.isAvailable rejects the entry when its config sets isShow to false. The checks
        // short-circuit from left to right, so the SIM and entry checks run only after the
        // permission check passes.
        return super.isAvailable(context) && hasUsageStatsPermission(context) && NetUsageUtils.hasSimCardInDevice(
            context
        ) && dataEntryInfo.isAvailable(context)
    }

    private fun getDataUsage(context: Context): Long {
        return if (hasUsageStatsPermission(context)) {
            var dataUsage =
                SharedPreferencesUtil.getLong(context, "tool_config_mobile_data_usage", -1L)!!
            if (dataUsage < 0) {
                // The query window runs from the start time that TimeUtils returns up to the
                // current time.
                val startTime = TimeUtils.getStartTime(1000L)
                val networkStatsManager =
                    context.getSystemService(Context.NETWORK_STATS_SERVICE) as? NetworkStatsManager
                try {
                    // TYPE_MOBILE with a null subscriber id asks for device-wide cellular totals.
                    // Received and sent bytes are summed, so 300 received plus 200 sent gives 500.
                    val stats = networkStatsManager?.querySummaryForDevice(
                        ConnectivityManager.TYPE_MOBILE,
                        null,
                        startTime,
                        System.currentTimeMillis()
                    )
                    dataUsage = (stats?.rxBytes ?: 0L) + (stats?.txBytes ?: 0L)
                } catch (e: RemoteException) {
                    PhoneManagerLog.error(TAG, "getDataUsage remote exception:$e")
                    dataUsage = 0
                } catch (e: SecurityException) {
                    PhoneManagerLog.error(TAG, "getDataUsage security exception:$e")
                    dataUsage = 0
                }
            }
            dataUsage
        } else {
            // Without usage access, no figure is read and 0 is reported.
            0L
        }
    }

    private fun hasUsageStatsPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.PACKAGE_USAGE_STATS
        ) == PackageManager.PERMISSION_GRANTED
    }
}
