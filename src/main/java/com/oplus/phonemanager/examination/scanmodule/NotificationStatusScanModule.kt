/*
 * Checks whether this app may post notifications and presents the result as one examination item
 * leading to the system's per-app notification settings. scan builds a NotificationSettingsResult
 * and fills it through fillScanResult, which reads needOptimize to choose enabled state, title and
 * risk level. The item's own scan calls the same filler to refresh itself, and its attachContext
 * opens the settings screen directly.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 * 检测应用的通知权限状态。
 */
class NotificationStatusScanModule : ScanModule() {

    override fun getItemGroup(): Int = 10

    override fun initInfo(info: RetryConfig) {
        info.priority = 2131887311
        info.timeout = 25
    }

    override fun scan(context: Context): MutableList<ItemModel> {
        val scanResults = mutableListOf<ItemModel>()
        val result = NotificationSettingsResult()
        fillScanResult(context, result)
        scanResults.add(result)
        return scanResults
    }

    override fun needOptimize(context: Context): Boolean {
        // True when notifications are disabled for this app, which marks the item as needing
        // action.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    private fun fillScanResult(context: Context, result: NotificationSettingsResult, refresh: Boolean = false) {
        result.setIconRes(2131232145)
        result.setDescription2(context.getString(R.string.common_card_go_to))
        result.setName(context.getString(2131887298))
        result.setCategory(getItemGroup())
        // Disabled notifications make the item enabled with risk level -5; otherwise it is
        // disabled with risk level 5. Both branches set the same description.
        if (needOptimize(context)) {
            result.setEnabled(true)
            result.setTitle(context.getString(2131887348))
            result.setDescription(context.getString(2131887298))
            result.setRiskLevel(-5)
        } else {
            result.setEnabled(false)
            result.setTitle(context.getString(2131887310))
            result.setDescription(context.getString(2131887298))
            result.setRiskLevel(5)
        }
    }

    /**
     * Declared inner so that its scan can reach the module's fillScanResult.
     */
    inner class NotificationSettingsResult : IntentBasedTask() {
        override fun getPriority() = 10

        override fun getTypeName() = "manual_optimize_goto_notification"

        override fun attachContext(context: Context) {
            try {
                // Opens the system notification settings for this app's own package. Any failure,
                // such as no matching activity, is only logged.
                context.startActivity(
                    Intent(
                        Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    ).putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                )
            } catch (e: Exception) {
                PhoneManagerLog.error("NotificationStatusScanModule", e.toString())
            }
        }

        override fun createIntent(): Intent? {
            // No intent is built here, because attachContext starts the settings screen itself.
            return null
        }

        override fun onShown() {
            super.onShown()
            // Reports an exposure under getTypeName() through the application context, not the
            // caller's.
            StatisticsReporter.reportFunctionExposure(
                BaseApplication.appContext,
                getTypeName(),
                1
            )
        }

        override fun scan(context: Context) {
            // Re-reads the current permission state into this same item.
            fillScanResult(
                context,
                this,
                refresh = true
            )
        }
    }

    companion object
}
