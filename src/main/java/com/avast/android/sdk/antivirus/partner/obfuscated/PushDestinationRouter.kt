/*
 * Maps a push-message destination string to a feature entry of the hosting activity and reports a
 * click on that entry when it is available. The method returns true when it handled the
 * destination and false otherwise. Most handled branches also finish the activity, but the storage
 * clean-up, computing-platform and virus-risk branches leave it open. A null or unrecognised
 * destination, or an entry that is unavailable, ends in false. The one exception is application
 * management, which first tries a fallback screen.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.Intent

import com.oplus.phonemanager.common.feature.FeatureOption

object PushDestinationRouter {

    @JvmStatic
    fun openDestination(destination: String?, context: Activity): Boolean {
        // Each return inside a branch exits the method, so any branch that does not return falls
        // through to the final false. The main-page case does nothing and so always yields false.
        when (destination) {
            "opush_main_page" -> {
            }
            "opush_clean_up_storage" -> {
                val clear = ClearEntry()
                if (clear.isAvailable(context)) {
                    clear.reportClick(context)
                    return true
                }
            }
            "opush_supercomputing_platform" -> {
                val superComputing = SuperComputingEntry()
                if (superComputing.isAvailable(context)) {
                    superComputing.reportClick(context)
                    return true
                }
            }
            "opush_security_pay" -> {
                // takeIf yields null when the entry is unavailable, which skips the block and
                // leads to false.
                SecurePayEntryInfo().takeIf { it.isAvailable(context) }?.let {
                    it.reportClick(context)
                    context.finish()
                    return true
                }
            }
            "opush_security_tools" -> {
                val securityTools = SecurityToolsEntry()
                // This branch needs both the entry to be available and the toolbox setting to be
                // enabled.
                if (securityTools.isAvailable(context) && EntryManager.getInstance().isToolBoxEnabled(context)) {
                    securityTools.reportClick(context)
                    context.finish()
                    return true
                }
            }
            "opush_harassment_interception" -> {
                val harassment = CallDetectSupport()
                if (harassment.isSupported(context)) {
                    harassment.reportClick(context)
                    context.finish()
                    return true
                }
            }
            "opush_battery_management" -> {
                val battery = BatteryInfoEntry()
                if (battery.isAvailable(context)) {
                    battery.reportClick(context)
                    context.finish()
                    return true
                }
            }
            "opush_data_usage" -> {
                val dataUsage = DataUsageShortcutEntry()
                if (dataUsage.isAvailable(context)) {
                    dataUsage.reportClick(context)
                    context.finish()
                    return true
                }
            }
            "opush_application_management" -> {
                val appManage = AppManagementEntry()
                if (appManage.isAvailable(context)) {
                    appManage.reportClick(context)
                    context.finish()
                    return true
                } else {
                    // When the entry is unavailable, this launches an explicit activity whose
                    // class is chosen by region.
                    val intent = Intent()
                    if (FeatureOption.isChinaRegion()) {
                        intent.setClassName(context, "com.oplus.phonemanager.clear.appuninstall.AppCleanMainActivity")
                    } else {
                        intent.setClassName(context, "com.oplus.phonemanager.clear.ClearCacheActivity")
                    }
                    // runCatching is inline, so the return inside it exits openDestination with
                    // true. If starting the activity throws, the exception is swallowed, the
                    // activity stays open and the method returns false.
                    runCatching<Unit>{
                        AppControlIntents.startActivity(context, intent)
                        context.finish()
                        return true
                    }
                }
            }
            "opush_virus_risk" -> {
                val virusDetect = VirusRiskEntry()
                if (virusDetect.isAvailable(context)) {
                    virusDetect.reportClick(context)
                    return true
                }
            }
        }
        return false
    }
}
