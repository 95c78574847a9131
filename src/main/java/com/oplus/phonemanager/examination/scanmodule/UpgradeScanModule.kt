/*
 * Reports whether a system update is available by calling an OTA content provider and reading a
 * "have_update" flag from the JSON it returns. It turns that answer into a background notification
 * outcome and a single manual-optimize list item. needOptimize is the shared check: scan, the
 * inner item's scan and isUpgradeRequired all reach it. isUpgradeRequired first demands that the
 * click-config package be installed and enabled. Notifications leave through notifyUpgrade, either
 * from getScanOutcome or from onNotificationDequeueToSend after scanBundle rebuilds the queued
 * extras.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import org.json.JSONObject

class UpgradeScanModule : ScanModule(), AutoScanModule {
    private var listener: SingleNotificationConfig? = null

    companion object {
        private const val TAG = "UpgradeScanModule"
        /**
         * Both authorities are tried in order by queryOtaInfo; the oplus one is used only when no
         * client can be acquired for the oppo one.
         */
        private val oppoPkgListUri = Uri.parse("content://com.oppo.ota/pkgList")
        private val oplusPkgListUri = Uri.parse("content://com.oplus.ota/pkgList")
    }

    override fun getDefaultGroupName(): String = "system_update"

    override fun getCategory(): String = "monitor"

    override fun isEnabled(): Boolean {
        // Both FeatureOption.isAllExpRegion() and the base-class check must hold; either being
        // false disables the module.
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    /**
     * info.enabled is true when either OTA package passes both f84 checks; the first package is tried
     * before the second.
     */
    override fun initInfo(info: RetryConfig) {
        info.timeout = 6
        info.priority = R.string.key_system_update
        info.enabled = PackageUtils.isPackageInstalled(AppContext.context, "com.oppo.ota") && PackageUtils.isPackageEnabled(AppContext.context, "com.oppo.ota") ||
                PackageUtils.isPackageInstalled(AppContext.context, "com.oplus.ota") && PackageUtils.isPackageEnabled(AppContext.context, "com.oplus.ota")
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        this.listener = value
    }

    override fun getConfig(): SingleNotificationConfig? = listener

    override fun getItemGroup() = 10

    override fun addModule(module: ScanModule?) {
        // No sub-modules for UpgradeScanModule
    }

    /**
     * The base handler runs only when the rebuilt item and a click config both exist, so a failed
     * rebuild or missing config drops the notification without the base step.
     */
    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        val item = scanBundle(context, extras)
        if (item != null) {
            val config = getClickConfig(context)
            if (config != null) {
                notifyUpgrade(context, item, config)
                super.onNotificationDequeueToSend(context, extras)
            }
        }
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        val backgroundResult = ScanOutcome()
        backgroundResult.setRedPoint(false)
        // isUpgradeRequired can consume the one-shot debug flag, so its answer is stored once here
        // and read back below instead of being asked again.
        backgroundResult.setNeedNotify(isUpgradeRequired(context))
        backgroundResult.setTitle(context.getString(R.string.background_optimize_upgrade_title2))
        backgroundResult.setSummary(context.getString(R.string.background_optimize_upgrade_summary))
        backgroundResult.setButtonText(context.getString(R.string.big_notifyTitle_upgrade))
        backgroundResult.setCopyWritingGroup(getNextCopyWriting(context))
        // scanBundle reads back the same "title" and "summary" keys, so an outcome rebuilt from
        // these extras keeps its text.
        backgroundResult.setExtras(Bundle().apply {
            putString("title", backgroundResult.getTitle())
            putString("summary", backgroundResult.getSummary())
        })
        PhoneManagerLog.debug(TAG, "backgroundScan needPush = ${backgroundResult.needNotify()}")
        // Posting is a side effect of building the outcome and needs canShowNotification; with no
        // click config nothing is posted, but needNotify stays true.
        if (canShowNotification(context) && backgroundResult.needNotify()) {
            getClickConfig(context)?.let { config ->
                notifyUpgrade(context, backgroundResult, config)
            }
        }
        return backgroundResult
    }

    /**
     * Returns false on every failure path: no bundle, a missing or empty "data" string, or JSON
     * that fails to parse. optBoolean also yields false for an absent key, so {"have_update":true}
     * gives true and {} gives false.
     */
    override fun needOptimize(context: Context): Boolean {
        val queryOtaInfo = queryOtaInfo(context)
        if (queryOtaInfo == null) {
            PhoneManagerLog.debug(TAG, "needOptimize bundle is null return false")
            return false
        }
        val result = queryOtaInfo.getString("data")
        if (result.isNullOrEmpty()) {
            PhoneManagerLog.debug(TAG, "needOptimize bundle result is null return false")
            return false
        }
        return try {
            val hasNewVersion = JSONObject(result).optBoolean("have_update")
            PhoneManagerLog.debug(TAG, "needOptimize: hasNewVersion=$hasNewVersion")
            hasNewVersion
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "needOptimize :Format ota json error: ${e.message}")
            false
        }
    }

    /**
     * runCatching turns any exception into null, which onNotificationDequeueToSend treats as
     * nothing to send.
     */
    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        return runCatching {
            val item = BundleScanResult(bundle)
            item.setRedPoint(false)
            item.setTitle(bundle.getString("title"))
            item.setSummary(bundle.getString("summary"))
            item.setCopyWritingGroup(getNextCopyWriting(context))
            item
        }.getOrNull()
    }

    /**
     * Always returns exactly one item whose enabled state, title and risk level (-5 with an
     * update, 5 without) come from one provider query.
     */
    override fun scan(context: Context): List<ItemModel> {
        val list = ArrayList<ItemModel>()
        val upgradeItem = GotoSystemUpdateItem().apply {
            setIconRes(R.drawable.item_upgrade_icon)
            setName(context.getString(R.string.item_optimize_system))
            setDescription2(context.getString(R.string.opt_result_manual_button_goto))
            setCategory(getItemGroup())
            if (needOptimize(context)) {
                setEnabled(true)
                setTitle(context.getString(R.string.optimize_upgrade_title))
                setRiskLevel(-5)
                setDescription(context.getString(R.string.there_have_new_version))
            } else {
                setTitle(context.getString(R.string.no_new_version))
                setDescription(context.getString(R.string.no_new_version))
                setEnabled(false)
                setRiskLevel(5)
            }
        }
        list.add(upgradeItem)
        return list
    }

    override fun canAutoScan(context: Context) = true
    override fun onScanCancelled(context: Context) = Unit
    override fun getDefaultPriority(): Int = 4

    override fun getCopyWritingList(): List<String> = emptyList()

    override fun offLoad(context: Context?) {
        // No-op for UpgradeScanModule
    }

    override fun onLoad(context: Context?) {
        // No-op for UpgradeScanModule
    }

    /**
     * Only com.oppo.ota is tested, against FeatureOption.appContextValue rather than the passed
     * context; when it is absent the oplus action and package are returned.
     */
    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return if (!PackageUtils.isPackageInstalled(FeatureOption.appContextValue, "com.oppo.ota")) {
            ClickConfig(
                "com.oplus.ota.MAIN",
                "com.oplus.ota"
            )
        } else {
            ClickConfig(
                "com.oppo.ota.MAIN",
                "com.oppo.ota"
            )
        }
    }

    /**
     * Checks if an upgrade is required based on the package state and optimization status.
     */
    private fun isUpgradeRequired(context: Context): Boolean {
        // A null config counts as not required; otherwise the package must be installed and
        // enabled before the debug flag or the provider is consulted.
        val config = getClickConfig(context)
        val ret = config != null &&
                PackageUtils.isPackageInstalled(AppContext.context, config.packageName) &&
                PackageUtils.isPackageEnabled(AppContext.context, config.packageName)
        PhoneManagerLog.debug(TAG, "check = $ret")
        if (!ret) return false

        val isMoudleDebug: Boolean = SharedPreferencesUtil.getValue(
            context,
            "debug_upgrade_scan_module",
            false
        )
        // The debug flag forces a single positive result and is then reset
        if(isMoudleDebug){
            SharedPreferencesUtil.put(context, "debug_upgrade_scan_module", false)
            return true
        }
        return needOptimize(context)
    }

    /**
     * Queries basic OTA info via ContentProvider.
     */
    private fun queryOtaInfo(context: Context): Bundle? {
        var client: ContentProviderClient? = null
        try {
            client =
                context.contentResolver.acquireUnstableContentProviderClient(oppoPkgListUri)
            // A null client means nothing answered at the first authority; if the second is null
            // too, the ?. chain below returns null without calling.
            if (client == null) {
                client =
                    context.contentResolver.acquireUnstableContentProviderClient(oplusPkgListUri)
            }
            // The returned Bundle carries the JSON string under "data" that needOptimize parses.
            val bundle = client?.call("callExternalGetOtaInfo", "", Bundle())
            // On success the client is closed here; if anything throws, the catch closes it
            // instead, and a failing close is only logged so null is still returned.
            client?.close()
            return bundle
        } catch (e: Throwable) {
            PhoneManagerLog.debug(TAG, "Get ota info error: ${e.message}")
            try {
                client?.close()
            } catch (closeError: Throwable) {
                PhoneManagerLog.debug(TAG, "Get ota info close error: ${closeError.message}")
            }
            return null
        }
    }

    /**
     * Sends a notification for system upgrade.
     */
    private fun notifyUpgrade(context: Context, result: ScanOutcome, config: ClickConfig) {
        // CLEAR_TASK takes effect together with NEW_TASK, so any existing task of the OTA app is
        // cleared before its main action starts.
        val intent = Intent().apply {
            action = config.action
            `package` = config.packageName
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("enter_from", "notification")
            putExtra("notification_type", "ota_new_version")
        }
        // Set again because the dequeue path passes an outcome rebuilt by scanBundle, which sets
        // no button text.
        result.setButtonText(context.getString(R.string.big_notifyTitle_upgrade))
        showScanNotification(context, intent, this, result)
    }

    /**
     * Task item for jumping to the system update settings.
     */
    inner class GotoSystemUpdateItem : IntentBasedTask() {
        /**
         * Starts from the oppo action and package and switches both only when com.oppo.ota is
         * missing; on a device with only com.oplus.ota the intent targets com.oplus.ota with
         * action com.oplus.ota.MAIN.
         */
        override fun createIntent(): Intent {
            var packageName = "com.oppo.ota"
            val intent = Intent("com.oppo.ota.MAIN").apply {
                `package` = packageName
                if (!PackageUtils.isPackageInstalled(FeatureOption.appContextValue, packageName)) {
                    action = "com.oplus.ota.MAIN"
                    packageName = "com.oplus.ota"
                    `package` = packageName
                }
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

        override fun getPriority(): Int = 13

        override fun getTypeName(): String = "manual_optimize_goto_system_update"

        /**
         * Recomputes state through the outer module's needOptimize, using the same titles and risk
         * levels that the outer scan sets.
         */
        override fun scan(context: Context) {
            if (needOptimize(context)) {
                setEnabled(true)
                setRiskLevel(-5)
                setTitle(context.getString(R.string.optimize_upgrade_title))
                setDescription(context.getString(R.string.there_have_new_version))
            } else {
                setEnabled(false)
                setRiskLevel(5)
                setTitle(context.getString(R.string.no_new_version))
                setDescription(context.getString(R.string.no_new_version))
            }
        }
    }
}
