/*
 * Detects whether Developer options is on by reading Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
 * reports it as a risk item, and can switch it off. scan builds one DeveloperOptionItem with risk
 * level -2 when the setting is on and 2 when it is off; in the off case it also cancels
 * notification id 5. The item's createDisplay cancels that notification, writes the setting to 0
 * and marks the item disabled with risk 0. For auto scanning, getScanOutcome asks for a
 * notification only while the setting is on, and getConfig/setConfig share the statusHolder field.
 * Several lifecycle callbacks have empty bodies.
 */
package com.oplus.phonemanager.examination.scanmodule

import com.oplus.phonemanager.R
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.GlobalSettingsWriter
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class DevOptionScanModule : ScanModule(), AutoScanModule {
    /**
     * Null until setConfig is called; getConfig returns whatever was last stored.
     */
    private var statusHolder: SingleNotificationConfig? = null

    override fun scan(context: Context): MutableList<ItemModel> {
        val list: MutableList<ItemModel> = ArrayList()
        val item = DeveloperOptionItem()
        item.setName(context.getString(R.string.examination_dev_mode_summary))
        item.setIconRes(R.drawable.util_list_item_health_en)
        item.setDescription2(context.getString(R.string.just_make_sure))
        item.setCategory(getItemGroup())
        // Sub-priority 2 orders this item inside group 9, which getItemGroup returns.
        item.setSubPriority(2)
        if (needOptimize(context)) {
            item.setTitle(context.getString(R.string.examination_item_has_dev_option))
            item.setDescription(context.getString(R.string.examination_dev_mode))
            item.setEnabled(true)
            // Risk -2 marks the enabled setting. The off branch uses 2, and createDisplay later
            // resets the risk to 0.
            item.setRiskLevel(-2)
        } else {
            item.setTitle(context.getString(R.string.examination_item_no_dev_option))
            item.setDescription(context.getString(R.string.examination_item_no_dev_option))
            item.setEnabled(false)
            item.setRiskLevel(2)
            // The notification is cancelled only when the setting is found off, so a notification
            // does not stay visible after the user turns the mode off elsewhere.
            cancelNotification(context)
        }
        list.add(item)
        return list
    }

    override fun needOptimize(context: Context): Boolean {
        return isDeveloperModeEnabled(context)
    }

    private fun isDeveloperModeEnabled(context: Context): Boolean {
        val cr = context.contentResolver
        // A missing setting defaults to 0 and counts as off; only an exact value of 1 counts as
        // on.
        val enable = Settings.Global.getInt(cr, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
        PhoneManagerLog.debug(TAG, "isDeveloperMode: $enable")
        return enable
    }

    private fun disableDeveloperMode(context: Context) {
        // Returns early so nothing is written when the mode is already off.
        if (!isDeveloperModeEnabled(context)) return
        // From Android 13 the setting is written through Settings.Global. Older releases go
        // through GlobalSettingsWriter.putInt with the same key string as Settings.Global.DEVELOPMENT_SETTINGS_ENABLED.
        if (FeatureOption.isAboveAndroid13()) {
            Settings.Global.putInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
        } else {
            GlobalSettingsWriter.putInt("development_settings_enabled", 0)
        }
    }

    private fun cancelNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels by id 5, which is the id this module uses for its notification.
        notificationManager.cancel(DEV_OPTION_NOTIFICATION_ID)
    }

    override fun onAutoScanCreate(context: Context) {
    }

    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
    }

    override fun addModule(module: ScanModule) {
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        //检测到开发者选项，展示风险项；
        val outcome = ScanOutcome()
        // When the mode is off, the outcome is returned without setNeedNotify, title or summary.
        if (isDeveloperModeEnabled(context)) {
            outcome.setNeedNotify(true)
            outcome.setTitle(context.getResources().getString(R.string.examination_dev_mode))
            outcome.setSummary(context.getResources().getString(R.string.examination_dev_mode_summary))
        }
        return outcome
    }

    override fun onScanCancelled(context: Context) {
    }

    override fun getConfig(): SingleNotificationConfig? {
        return statusHolder
    }

    override fun getItemGroup(): Int {
        return 9
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult {
        // The bundle is wrapped unchanged; no title or summary is rebuilt from it.
        return BundleScanResult(bundle)
    }

    override fun initInfo(info: RetryConfig) {
        info.timeout = SCAN_TIMEOUT
        info.priority = R.string.examination_dev_option_scanning
    }

    override fun canAutoScan(context: Context): Boolean {
        // Auto scanning is allowed for every context; whether the module runs still depends on
        // isEnabled.
        return true
    }

    override fun getCopyWritingList(): List<String> {
        // The single copy-writing key, the category "safety" and the group "dev_option" identify
        // this module to the auto scan configuration.
        return listOf("dev_option_1")
    }

    override fun getCategory(): String {
        return "safety"
    }

    override fun getDefaultGroupName(): String {
        return "dev_option"
    }

    override fun onLoad(context: Context) {
    }

    override fun offLoad(context: Context) {
    }

    override fun getDefaultPriority(): Int {
        // Default priority 5 is used when no configured priority overrides it.
        return 5
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        statusHolder = value
    }

    override fun isEnabled(): Boolean {
        // The feature flag enables this outright. Otherwise the AutoScanModule default decides.
        return FeatureOption.isDevOptionNotifyEnabled() || super<AutoScanModule>.isEnabled()
    }

    inner class DeveloperOptionItem : SwitchFeature() {
        override fun getTypeName(): String {
            return KEY_DEV_OPTION
        }

        override fun getPriority(): Int {
            return 25
        }

        override fun scan(context: Context) {
            // Mirrors the module-level scan so a rescan of the item gives the same title,
            // description, enabled flag and risk.
            if (!this@DevOptionScanModule.needOptimize(context)) {
                setTitle(context.getString(R.string.examination_item_no_dev_option))
                setDescription(context.getString(R.string.examination_item_no_dev_option))
                setEnabled(false)
                setRiskLevel(2)
            } else {
                setTitle(context.getString(R.string.examination_item_has_dev_option))
                setDescription(context.getString(R.string.examination_dev_mode))
                setEnabled(true)
                setRiskLevel(-2)
            }
        }

        override fun createDisplay(context: Context): ItemState {
            // Order matters: the notification goes first, then the setting is written to 0, and
            // only then is the display state built. disableDeveloperMode checks the setting again
            // itself, so calling this when the mode is already off writes nothing.
            cancelNotification(context)
            disableDeveloperMode(context)
            val state = ItemState()
            state.position = POSITION_DEV__OPTION_CHECK
            state.selected = true
            state.enabled = true
            // The state already shows the 'no developer option' text, since the setting was just
            // turned off above.
            state.name = context.getString(R.string.examination_item_no_dev_option)
            state.height = 2
            state.width = 5
            state.description = context.getString(R.string.examination_dev_mode_summary)
            state.level = LEVEL_DEV_OPTION
            // After the action the item is disabled with risk 0, a level different from both
            // values scan sets.
            setEnabled(false)
            setRiskLevel(0)
            return state
        }
    }

    companion object {
        private const val TAG = "DevOptionScanModule"

        private const val KEY_DEV_OPTION = "manual_optimize_close_developer_option"
        private const val LEVEL_DEV_OPTION = 9

        private const val SCAN_TIMEOUT = 5

        // 通知栏id
        private const val DEV_OPTION_NOTIFICATION_ID = 5

        /**
         * Position, notification id and timeout all equal 5 but are independent constants.
         */
        private const val POSITION_DEV__OPTION_CHECK = 5
    }
}
