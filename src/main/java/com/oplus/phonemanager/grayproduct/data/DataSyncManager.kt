package com.oplus.phonemanager.grayproduct.data

import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.SecureSettingsAccess
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRule
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.oplus.os.OplusBuild
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.grayproduct.data.cloudscan.GrayProductCloudScanner
import com.oplus.phonemanager.grayproduct.data.syncer.SyncerUtil
import java.lang.ref.WeakReference

/**
 * Keeps the local block-rule and allowlist tables in step with the per-type syncers listed in
 * SyncerUtil, and persists the blocking switch.
 */
object DataSyncManager {
    private const val TAG = "DataSyncManager"

    @JvmStatic
    fun isDeviceSupported(): Boolean {
        // Both conditions must hold: the OS version must be at least 23 and the statement must
        // already be accepted globally.
        return OplusBuild.getOplusOSVERSION() >= 23 && AppSettings.isStatementAcceptedGlobal()
    }

    @JvmStatic
    fun isFeatureEnabled(deviceSupported: Boolean = isDeviceSupported()): Boolean {
        // The default argument calls isDeviceSupported() each time the parameter is omitted, so
        // callers that already know the support state can pass it in and skip that check.
        return GrayProductFeature.isBlockingSwitchOn(deviceSupported)
    }

    // Sync counts as successful unless the entry for key 3 reports a non-zero result.
    private fun isSyncSucceeded(map: Map<Int, Int>): Boolean {
        return map.getOrDefault(3, 0) == 0
    }

    @JvmStatic
    suspend fun removeAllAllowedApps(): Boolean {
        // Reads every package currently on the allowlist and runs the normal removal path on all
        // of them.
        return removeAllowedApps(DatabaseHolder.createRepository().getAllowedPkgNameList())
    }

    @JvmStatic
    suspend fun syncBlockRules(
        blockRules: List<BlockRule>,
        safeApps: List<String>,
        replaceAll: Boolean
    ): Boolean {
        PhoneManagerLog.debug(TAG, "syncBlockRules: $blockRules, $safeApps, $replaceAll")
        val repository = DatabaseHolder.createRepository(BaseApplication.appContext)
        // In incremental mode, rules are first deleted for both the safe apps and every package
        // named in the new rules, and then the new rules are added. Incoming rules therefore
        // replace a package's old rules instead of piling up on them, and safe apps are left with
        // none.
        if (!replaceAll) {
            repository.removeBlockRulesForApps((safeApps union blockRules.map { it.pkgName }).toList())
            repository.addBlockRules(blockRules)
        } else {
            repository.rewriteAllBlockComponents(blockRules)
        }
        // The allowlist is read after the database update. Rules for allowed packages stay stored
        // but are left out of what the syncers receive.
        val allowedApps = DatabaseHolder.createRepository(BaseApplication.appContext).getAllowedPkgNameList()
        val typeMap = hashMapOf<Int, MutableList<BlockRule>>()

        // Groups the rules by riskType. Each type's list keeps the input order.
        blockRules.forEach { rule ->
            if (!allowedApps.contains(rule.pkgName)) {
                val rules = typeMap.getOrPut(rule.riskType) { mutableListOf<BlockRule>() }
                rules.add(rule)
            }
        }

        PhoneManagerLog.debug(
            TAG,
            "syncBlockRules() allowedApps:$allowedApps, typeMap:$typeMap"
        )
        val resMap = hashMapOf<Int, Int>()
        // Every type in syncerTypes is called. A type with no matching rules is given an empty
        // list rather than being skipped.
        for (type in SyncerUtil.syncerTypes) {
            val rules = typeMap.get(type) ?: ArrayList<BlockRule>()
            val syncer = SyncerUtil.createSyncer(type)
            // When createSyncer returns null, the result is recorded as 1, which counts as a
            // failure if the type is 3.
            val result = Integer.valueOf(
                syncer?.syncBlockRules(
                    rules,
                    safeApps,
                    replaceAll
                ) ?: 1
            )
            resMap[type] = result
        }

        // Only the result for type 3 decides the outcome. For example, {1:1, 3:0} gives true,
        // {3:1} gives false, and a map without key 3 gives true.
        val success = isSyncSucceeded(resMap)
        PhoneManagerLog.debug(
            TAG,
            "syncBlockRules() res: $success. replaceAll:$replaceAll, total:${typeMap.size}, resMap:$resMap"
        )
        return success
    }

    @JvmStatic
    suspend fun addAllowedApps(pkgNames: List<String>, allowTime: Long): Boolean {
        // The allowlist is written to the database before the syncers are notified, so the
        // database keeps the change even if a syncer fails.
        DatabaseHolder.createRepository().allowApps(pkgNames, allowTime)
        val size = SyncerUtil.syncerTypes.size
        val resMap = hashMapOf<Int, Int>()
        for (type in SyncerUtil.syncerTypes) {
            val syncer = SyncerUtil.createSyncer(type)
            val result = Integer.valueOf(syncer?.syncOnAppsAllowed(pkgNames) ?: 1)
            resMap.put(type, result)
        }
        // The allowlist change is reported whatever the syncers returned.
        GrayProductStatistics.reportAllowlistChange(pkgNames, 1)
        PhoneManagerLog.debug(TAG, "addAllowedApps() sync type count:$size, res map:$resMap")
        return isSyncSucceeded(resMap)
    }

    @JvmStatic
    suspend fun removeAllowedApps(pkgNames: List<String>): Boolean {
        // The packages are taken off the allowlist first, so the block components fetched next are
        // the ones that apply once they are no longer allowed.
        DatabaseHolder.createRepository().disallowApps(pkgNames)
        val finalBlockComponentList = DatabaseHolder.createRepository().getFinalBlockComponentList(pkgNames)
        val typeMap = linkedMapOf<Int, MutableList<BlockRule>>()

        finalBlockComponentList.forEach { rule ->
            val rules = typeMap.getOrPut(rule.riskType) { mutableListOf<BlockRule>() }
            rules.add(rule)
        }

        val resMap = hashMapOf<Int, Int>()
        // Only types that appear among the fetched components are synced. If no components come
        // back, resMap stays empty and the method returns true.
        for ((type, rules) in typeMap) {
            val syncer = SyncerUtil.createSyncer(type)
            val result = Integer.valueOf(syncer?.syncOnAppsRemovedFromAllowed(rules) ?: 1)
            resMap.put(type, result)
        }
        val success = isSyncSucceeded(resMap)
        PhoneManagerLog.debug(
            TAG,
            "removeAllowedApps() res: $success. total type count:${typeMap.size}, res map:$resMap"
        )
        return success
    }

    @JvmStatic
    suspend fun setBlockingSwitchValue(
        isOn: Boolean,
        fromUI: Boolean = false,
        fromAgreeUserStatement: Boolean = false
    ) {
        // On Android 13 and above the platform Settings.Secure API is used, and otherwise
        // SecureSettingsAccess. The write result is only logged.
        val settingRes = if (FeatureOption.isAboveAndroid13()) {
            Settings.Secure.putInt(
                BaseApplication.appContext.contentResolver,
                "block_malicious_component_switch",
                if (isOn) 1 else 0
            )
        } else {
            SecureSettingsAccess.putInt(
                "block_malicious_component_switch",
                if (isOn) 1 else 0
            )
        }
        val viewModel =
            DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        // The summary is posted only if a shared view model under that key exists and is an
        // EntryInfoViewModel.
        viewModel?.grayProductSummary?.postValue(isOn)
        val resCountMap = hashMapOf<Int, Int>()
        for (type in SyncerUtil.syncerTypes) {
            val syncer = SyncerUtil.createSyncer(type)
            val result = Integer.valueOf(syncer?.syncSettings(isOn) ?: 1)
            // Results are counted by value, not by type. For example, three syncers returning 0, 0
            // and 1 give {0:2, 1:1}. These counts are only logged and do not change what the
            // method does.
            resCountMap[result] = (resCountMap[result] ?: 0) + 1
        }
        PhoneManagerLog.debug(
            TAG,
            "setBlockingSwitchValue, setting res: $settingRes, syncer res:$resCountMap}"
        )
        // A full cloud scan is started only when the switch is turned on from the UI.
        if (isOn && fromUI) {
            if (fromAgreeUserStatement) {
                val lastSyncTime: Long = SharedPreferencesUtil.getValue(
                    BaseApplication.appContext,
                    "gray_product_last_sync_time",
                    -1L
                )
                // When the user statement was just accepted and no sync time was ever stored, the
                // cloud scan is skipped. reportBlockSwitch still runs exactly once on either path.
                if (lastSyncTime < 0L) {
                    GrayProductStatistics.reportBlockSwitch(isOn)
                    return
                }
            }
            // The context is passed as a WeakReference, so the scanner does not keep the
            // application context alive.
            GrayProductCloudScanner.syncAllApps(WeakReference(BaseApplication.appContext), 3)
        }

        // Reached when the switch is turned off, when the call is not from the UI, or after a scan
        // has been started.
        GrayProductStatistics.reportBlockSwitch(isOn)
    }
}
