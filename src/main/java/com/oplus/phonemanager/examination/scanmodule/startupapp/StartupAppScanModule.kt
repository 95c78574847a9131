/*
 * Reports how many apps are set to start automatically, as a scan module in the phone-examination
 * flow. The count comes from AutoStartApps.count and is read afresh by both getScanOutcome and
 * scan. getScanOutcome turns a positive count into a notification summary. scan always returns one
 * AutoStartupOptimizeTask item, styled differently for zero and non-zero counts. The module also
 * keeps a notification config set from outside, and fills a caller's RetryConfig.
 */
package com.oplus.phonemanager.examination.scanmodule.startupapp

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoStartupOptimizeTask
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoStartApps
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class StartupAppScanModule : ScanModule(), AutoScanModule {

    companion object {}
    override fun getCopyWritingList(): List<String> {
        return listOf("startup_app_1")
    }

    override fun getItemGroup(): Int {
        return 7
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        val summary = ScanOutcome()
        // A non-positive count leaves the outcome with its default fields, so needNotify is never
        // set to true.
        val count = getScanModuleNumber(context)
        if (count > 0) {
            summary.setNeedNotify(true)
            // The count is passed twice: first to choose the plural form, then as the format
            // argument. For example, a count of 3 picks the plural form and writes 3 into the
            // text.
            summary.setTitle(context.getResources().getQuantityString(R.plurals.x_apps_set_to_self_start, count, count))
            summary.setSummary(context.getResources().getString(R.string.smart_inspection_startup))
        }
        return summary
    }

    override fun offLoad(context: Context) {
    }

    override fun addModule(module: ScanModule) {
    }

    override fun getScanModuleNumber(context: Context): Int {
        return AutoStartApps.count(context)
    }

    override fun scan(context: Context): List<ItemModel> {
        val results: MutableList<ItemModel> = ArrayList()
        val item = AutoStartupOptimizeTask()
        item.setDescription2(context.getString(R.string.setting_notification_text))
        item.setIconRes(R.drawable.select_startup_app_ignored_app)
        item.setName(context.getString(R.string.smart_inspection_startup))
        // The item's category reuses getItemGroup, so item and module report the same group value.
        item.setCategory(getItemGroup())
        val count = getScanModuleNumber(context)
        item.setCount(count)
        // With zero apps, the title and description share one string. The item is disabled with
        // risk level 0, and any notification the item has posted is cancelled.
        if (count == 0) {
            item.setTitle(context.getResources().getString(R.string.startup_app_card_title_0))
            item.setDescription(context.getResources().getString(R.string.startup_app_card_title_0))
            item.setRiskLevel(0)
            item.setEnabled(false)
            item.cancelNotification(context)
        } else {
            item.setTitle(
                context.getResources().getQuantityString(
                    R.plurals.x_apps_set_to_self_start,
                    count, count
                )
            )
            item.setDescription(
                context.getResources().getQuantityString(
                    R.plurals.x_apps_set_to_self_start_des,
                    count, count
                )
            )
            // The non-zero branch leaves notifications alone and only marks the item enabled with
            // this risk level.
            item.setRiskLevel(-2)
            item.setEnabled(true)
        }
        results.add(item)
        // The list holds exactly one item on both branches.
        return results
    }

    /**
     * Stays null until setConfig is called, and getConfig returns whatever was last set.
     */
    private var scanInfo: SingleNotificationConfig? = null

    override fun getConfig() = scanInfo

    override fun setConfig(value: SingleNotificationConfig?) {
        scanInfo = value
    }

    /**
     * Writes into the caller-owned RetryConfig. The priority field gets a string resource id, not
     * a small number.
     */
    override fun initInfo(info: RetryConfig) {
        info.timeout = 3
        info.priority = R.string.smart_inspection_blue_title_startup
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult {
        // The bundle is wrapped unchanged, and context is not used.
        return BundleScanResult(bundle)

    }

    override fun getDefaultGroupName(): String {
        return "autostart_app"

    }

    override fun getCategory(): String {
        return "safety"

    }

    override fun onLoad(context: Context) {
    }

    /**
     * Always true in the China region; elsewhere the AutoScanModule default decides.
     */
    override fun isEnabled(): Boolean {
        return FeatureOption.isChinaRegion()
                || super<AutoScanModule>.isEnabled()
    }

    /**
     * Returns true whatever the context, so auto-scan is never refused here.
     */
    override fun canAutoScan(context: Context): Boolean {
        return true

    }

    override fun getDefaultPriority(): Int {
        return 3

    }

    override fun onAutoScanCreate(context: Context) {
    }

    override fun onScanCancelled(context: Context) {
    }

}
