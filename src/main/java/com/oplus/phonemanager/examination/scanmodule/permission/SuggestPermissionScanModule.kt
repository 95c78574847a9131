/*
 * Reports how many apps have suggested permission changes, for both the foreground health-check
 * item and background auto-scan notifications. Both scan and getScanOutcome read the count through
 * getScanModuleNumber and branch on whether it is positive: scan builds one PermissionManagerEntry
 * with matching text, count and risk level, and getScanOutcome fills a notification outcome. The
 * lifecycle and notification hooks do nothing. The auto-scan config lives only in the scanInfo
 * field through getConfig and setConfig.
 */
package com.oplus.phonemanager.examination.scanmodule.permission

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.PermissionStats
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PermissionManagerEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class SuggestPermissionScanModule : ScanModule(), AutoScanModule {

    /**
     * Null until setConfig is called; getConfig returns whatever value was set last.
     */
    private var scanInfo: SingleNotificationConfig? = null

    override fun getConfig(): SingleNotificationConfig? {
        return scanInfo
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        scanInfo = value
    }

    override fun getCopyWritingList(): List<String> {
        return listOf("suggest_permission_1")
    }

    override fun initInfo(info: RetryConfig) {
        info.apply {
            // A 2 second timeout, against 20 for the over-authorization module.
            timeout = 2
            priority = R.string.exam_return_suggest
        }
    }

    override fun canAutoScan(context: Context): Boolean {
        return true
    }

    override fun offLoad(context: Context) {
    }

    override fun onLoad(context: Context) {
    }

    override fun onAutoScanCreate(context: Context) {
    }

    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
    }

    override fun onScanCancelled(context: Context) {
    }

    override fun addModule(scanModule: ScanModule) {
    }

    override fun getItemGroup(): Int {
        // Uses the same item group value, 8, as the over-authorization module.
        return 8
    }

    override fun getScanModuleNumber(context: Context): Int {
        // Each call queries PermissionStats again, so scan and getScanOutcome can see different
        // counts if the data changes between calls.
        return PermissionStats.getCount(context)
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        val result = ScanOutcome()
        val appNum = getScanModuleNumber(context)
        PhoneManagerLog.debug(TAG, "background permission Scan appNum : $appNum")
        // For a zero or negative count the result keeps its ScanOutcome defaults.
        if (appNum > 0) {
            // For example, appNum 4 turns on notification and uses the plural title for 4, with
            // the permission manager name as the summary.
            result.setNeedNotify(true)
            result.setTitle(
                context.resources.getQuantityString(
                    R.plurals.exam_return_suggest_plural_description,
                    appNum,
                    appNum
                )
            )
            result.setSummary(context.resources.getString(R.string.permission_manager_enter_name))
        }
        return result
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult {
        return BundleScanResult(bundle)
    }

    override fun isEnabled(): Boolean {
        // Short-circuits: in the China region super.isEnabled() is not consulted and this is always true.
        return FeatureOption.isChinaRegion() || super<AutoScanModule>.isEnabled()
    }

    override fun getDefaultGroupName(): String {
        return "suggest_permission"
    }

    override fun getCategory(): String {
        return "safety"
    }

    override fun getDefaultPriority(): Int {
        return 2
    }

    /**
     * Builds one item on every call, never an empty list, unlike the over-authorization module
     * before it has loaded.
     */
    override fun scan(context: Context): MutableList<ItemModel> {
        val result = mutableListOf<ItemModel>()
        val appNum = getScanModuleNumber(context)
        PhoneManagerLog.debug(TAG, "permission appNum: $appNum")
        val item = PermissionManagerEntry().apply {
            setIconRes(R.drawable.ic_exam_suggest_permission)
            setDescription2(context.getString(R.string.scanning_description))
            setName(context.getString(R.string.permission_manager_enter_name))
            setCategory(itemGroup)
            // A positive count enables the item with the plural title, the count and risk level
            // -2. Zero or a negative count disables it with count 0 and risk level 2, and also
            // calls cancelNotification.
            if (appNum > 0) {
                setTitle(
                    context.resources.getQuantityString(
                        R.plurals.exam_return_suggest_plural_description,
                        appNum,
                        appNum
                    )
                )
                setDescription(context.resources.getString(R.string.exam_suggest_permission))
                setEnabled(true)
                setCount(appNum)
                setRiskLevel(-2)
            } else {
                setTitle(context.getString(R.string.exam_suggest_permission_recommend))
                setDescription(context.getString(R.string.exam_suggest_permission_recommend))
                setCount(0)
                setEnabled(false)
                setRiskLevel(2)
                // This runs only on the non-positive branch, so a positive count leaves any
                // notification in place.
                cancelNotification(context)
            }
        }
        result.add(item)
        return result
    }

    companion object {
        private const val TAG = "SuggestPermissionScanMo"
    }
}
