/*
 * Keeps the ad defender's stored signatures, its secure-settings switch and the system-side rule
 * copies in step. Cloud signature maps enter through syncPackageSig, which runs preInsertionFilter
 * to drop or delete stale versions, stores what survives, refreshes the whitelist and then sends
 * rule pairs to the system cache before writing the system file. Allow and remove calls change
 * each package's disallow state in the repository and mirror the change through AdsSigSyncer. The
 * whiteList set is shared state that only grows, and updateWhiteList has to run before
 * syncWhiteList and the per-package check in syncPackageSig for them to see new names.
 */
package com.oplus.phonemanager.addefender.data

import android.annotation.SuppressLint
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SecureSettingsAccess
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SigKeyUtil
import com.oplus.phonemanager.library.cleansdk_op.utils.getVersionCode
import com.oplus.phonemanager.addefender.data.globalsyncer.AdDefenderGlobalSyncer
import com.oplus.phonemanager.addefender.data.localsyncer.AdsSigSyncer
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import java.lang.ref.WeakReference
import java.util.TreeSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TAG = "AdDefenderSyncManager"

object AdDefenderSyncManager {

    /**
     * Sorted, duplicate-free package names from DataInjector.getGrayAllowedApps; names are added
     * but never removed, so it holds every name seen since the object was loaded.
     */
    private val whiteList: TreeSet<String> = TreeSet()

    @JvmStatic
    suspend fun syncPackageList(pkgList: List<String>?) {
        // Null or empty input does nothing; names without stored ad signatures are dropped without
        // notice.
        if (!pkgList.isNullOrEmpty()) {
            // Turned into a set so each contains check in the filter is a hash lookup, not a list
            // scan.
            val data = DataInjector.getRepository().getAppsWithAdSig().toSet()
            val fitList = pkgList.filter { data.contains(it) }
            DataInjector.getRepository().updateAppDisallowState(fitList, true)
            AdsSigSyncer.syncOnAppAllowed(fitList)
        }
    }

    @JvmStatic
    fun isDefenderSwitchOn(defaultValue: Boolean = false): Boolean {
        // A missing ad_defender_switch is logged, a background write of off is queued, and the
        // value counts as 0 so the comparison below can still run.
        val adSwitchState = try {
            Settings.Secure.getInt(BaseApplication.getAppContext().contentResolver, "ad_defender_switch")
        } catch (e: Settings.SettingNotFoundException) {
            PhoneManagerLog.error(TAG, "get defender switch error: $e")
            applyDefaultSwitch()
            0
        }

        val maliciousSwitchState = try {
            Settings.Secure.getInt(
                BaseApplication.getAppContext().contentResolver,
                "block_malicious_component_switch"
            )
        } catch (e: Settings.SettingNotFoundException) {
            PhoneManagerLog.error(TAG, "get malicious switch error: $e")
            applyDefaultSwitch()
            // A missing block_malicious_component_switch ends the check early with the caller's
            // defaultValue, after queuing the same off write.
            return defaultValue
        }

        val ifFeatureEnabled = FeatureOption.isAdDefenderEnabled()
        // With the feature on and the two settings different, the malicious switch wins: ad=0,
        // malicious=1 returns true and queues a write of 1 to ad_defender_switch, with fromUI
        // false so no cloud request follows.
        if (ifFeatureEnabled && adSwitchState != maliciousSwitchState) {
            PhoneManagerLog.debug(
                TAG,
                "ad_defender_switch($adSwitchState) != block_malicious_switch($maliciousSwitchState)"
            )
            // Fire-and-forget: the write may finish after this function returns, so the caller
            // gets its answer before the setting is corrected.
            CoroutineScope(DispatcherProvider.background()).launch {
                setAdDefenderSwitchValue(maliciousSwitchState == 1, false, false)
            }

            PhoneManagerLog.debug(TAG, "get switch, res: $maliciousSwitchState")
            return maliciousSwitchState == 1
        }

        // With the feature off the result is always false, and an off write is queued on every
        // call.
        if (!ifFeatureEnabled) {
            applyDefaultSwitch()
        }
        PhoneManagerLog.debug(TAG, "get switch, res: $adSwitchState")
        return ifFeatureEnabled && adSwitchState == 1
    }

    @JvmStatic
    private fun applyDefaultSwitch() {
        // Each call builds a new CoroutineScope that nothing here cancels or awaits, so repeated
        // calls can queue several identical writes.
        CoroutineScope(DispatcherProvider.background()).launch {
            setAdDefenderSwitchValue(false, false, false)
        }
    }

    @JvmStatic
    suspend fun preInsertionFilter(
        remoteFullMap: Map<String, Map<Long, Pair<String, String>>>,
        replaceAll: Boolean,
        from: Int
    ): Map<String, Map<Long, Pair<String, String>>> {
        val localCache = DataInjector.getRepository()
        val result: MutableMap<String, MutableMap<Long, Pair<String, String>>> = mutableMapOf()
        // A package whose cloud map lacks the installed version code is reported and skipped
        // whole, leaving its local rows as they are. Example: local {10, 11}, installed 11, cloud
        // {11 to (p, s), 12 to ("", s)} keeps 11, deletes local row 12, then deletes 10 because
        // the cloud no longer lists it.
        remoteFullMap.forEach { (pkg, map) ->
            val localVersionCodes = localCache.getAppSigVersions(pkg).toList()
            val currentVersionCode = getVersionCode(BaseApplication.getAppContext(), pkg)

            val cloudVersionCodes = map.keys.toList()
            if (cloudVersionCodes.isEmpty() || !cloudVersionCodes.contains(currentVersionCode)
            ) {
                PhoneManagerLog.debug(
                    TAG,
                    "Cloud sig data mismatch local package version. Network problem?"
                )
                AdDefenderStatistics.reportVersionMismatch(
                    BaseApplication.getAppContext(),
                    pkg,
                    currentVersionCode,
                    cloudVersionCodes,
                    from
                )
                return@forEach
            }
            // Created before the entries are checked, so a package whose every entry is dropped
            // still appears with an empty map.
            result[pkg] = mutableMapOf()
            map.forEach {
                val path = it.value.first
                val sig = it.value.second
                val version = it.key
                // An empty signature drops only this version entry; 7 is passed unchanged to
                // reportSyncResult.
                if (sig.isEmpty()) {
                    PhoneManagerLog.debug(
                        TAG,
                        "Cloud pkgSignature is empty? Network problem?"
                    )
                    AdDefenderStatistics.reportSyncResult(
                        BaseApplication.getAppContext(),
                        from,
                        7
                    )
                    return@forEach
                }
                // An empty path deletes the local row for this version and, for incremental syncs
                // only, sends the package's default key with an empty value to the system cache;
                // full replacements skip this because syncPackageSig rewrites the cache later.
                if (path.isEmpty()) {
                    localCache.deleteAppAdSigByVersion(pkg, version)
                    if (!replaceAll) {
                        AdsSigSyncer.syncAdSigToSystemCache(
                            listOf(SigKeyUtil.makeDefaultKey(pkg) to ""),
                            false
                        )
                    }
                    return@forEach
                }
                result[pkg]!!.put(version, Pair(path, sig))
            }
            // Delete local versions that the cloud no longer lists.
            localVersionCodes.forEach {
                if (!cloudVersionCodes.contains(it)) {
                    localCache.deleteAppAdSigByVersion(pkg, it)
                    // Same rule as for empty paths: incremental syncs clear the default key here,
                    // full replacements rely on the later cache rewrite.
                    if (!replaceAll) {
                        AdsSigSyncer.syncAdSigToSystemCache(
                            listOf(
                                SigKeyUtil.makeDefaultKey(pkg) to ""
                            ),
                            false
                        )
                    }
                }
            }
        }
        return result
    }

    @JvmStatic
    @SuppressLint("VisibleForTests")
    suspend fun removeAllAllowedApps() {
        val localCache = DataInjector.getRepository()
        // Signatures of the allowed apps are read and sent to the system cache, without replacing
        // it, before updateAppDisallowState changes any state.
        AdsSigSyncer.syncAdSigToSystemCache(
            SigKeyUtil.toRulePairs(localCache.getAllowedAppsAdSig()),
            false
        )
        // Covers every app with a stored signature, not only the allowed ones; the system file is
        // written last so it follows the cache update.
        localCache.updateAppDisallowState(localCache.getAppsWithAdSig(), false)
        AdsSigSyncer.syncAdSigToSystemFile()
    }

    @JvmStatic
    @SuppressLint("VisibleForTests")
    suspend fun removeAllowedApps(pkgList: List<String>?) {
        if (pkgList.isNullOrEmpty()) {
            return
        }
        val localCache = DataInjector.getRepository()
        val data = localCache.getAppsWithAdSig().toSet()
        // As in syncPackageList, names without stored signatures are dropped.
        val fitList = pkgList.filter { data.contains(it) }

        localCache.updateAppDisallowState(fitList, false)

        val signaturePairs = SigKeyUtil.toRulePairs(
            (localCache.getAppsAdSig(fitList))
        )
        AdsSigSyncer.syncAdSigToSystemCache(signaturePairs, false)
        AdsSigSyncer.syncAdSigToSystemFile()
    }

    @JvmStatic
    suspend fun setAdDefenderSwitchValue(isOn: Boolean, fromUI: Boolean, fromAgreeUserStatement: Boolean) {
        // Below Android 13 the value is written through SecureSettingsAccess.putInt instead of Settings.Secure.
        val saveResult = if (FeatureOption.isAboveAndroid13()) {
            Settings.Secure.putInt(
                BaseApplication.getAppContext().contentResolver,
                "ad_defender_switch",
                if (isOn) 1 else 0
            )
        } else {
            SecureSettingsAccess.putInt(
                "ad_defender_switch",
                if (isOn) 1 else 0
            )
        }
        // Runs whatever the settings write returned; both results are only logged, never returned.
        val apiCallResult = AdsSigSyncer.syncSwitchChanged(isOn)
        PhoneManagerLog.debug(
            TAG,
            "setAdDefenderSwitchValue, setting res: $saveResult, syncer res:$apiCallResult"
        )
        // A cloud refresh follows only a turn-on from the UI; turning off, or a change not from
        // the UI, ends here.
        if (isOn && fromUI) {
            if (fromAgreeUserStatement) {
                // Skip the sync when the user statement is agreed to before any sync happened.
                val lastSync =
                    SharedPreferencesUtil.getValue(
                        BaseApplication.getAppContext(),
                        "ad_defender_last_sync_time",
                        -1L
                    ) as Long
                // The preference falls back to -1 when absent, so a device that has never synced
                // returns here without requesting rules.
                if (lastSync < 0) {
                    PhoneManagerLog.debug(TAG, "setAdDefenderSwitchValue, skip sync")
                    return
                }
            }
            PhoneManagerLog.debug(TAG, "setAdDefenderSwitchValue, sync request all cloud sigs")
            // The value 3 is passed unchanged as the request source.
            AdDefenderGlobalSyncer.requestAllRules(
                WeakReference(BaseApplication.getAppContext()),
                3
            )
        }
    }

    @JvmStatic
    @SuppressLint("VisibleForTests")
    suspend fun syncOnPackageRemove(pkgName: String) {
        PhoneManagerLog.debugFormat(TAG, "syncOnPackageRemove pkgName:%s", pkgName, 1)

        val localCache = DataInjector.getRepository()
        // Stored signatures and block records are deleted first, then the system copies are
        // cleared by sending the default key with an empty value and rewriting the system file.
        localCache.deleteAppAllAdSig(listOf(pkgName))
        localCache.deleteAppBlockRecord(listOf(pkgName))

        AdsSigSyncer.syncAdSigToSystemCache(listOf(SigKeyUtil.makeDefaultKey(pkgName) to ""), false)
        AdsSigSyncer.syncAdSigToSystemFile()
    }

    @JvmStatic
    @SuppressLint("VisibleForTests")
    suspend fun syncPackageSig(
        remoteFullMap: Map<String, MutableMap<Long, Pair<String, String>>>,
        replaceAll: Boolean,
        from: Int
    ): Boolean {
        PhoneManagerLog.debug(
            TAG,
            "syncPackageSig, MapSize:${remoteFullMap.size}, $replaceAll"
        )
        val localCache = DataInjector.getRepository()
        // Filtering gets the same replaceAll flag, so an incremental call may already have sent
        // deletions to the system cache before this insert.
        val filteredMap = preInsertionFilter(remoteFullMap, replaceAll, from)
        localCache.insertAppAdSigMap(filteredMap)

        // The whitelist is refreshed and synced before the cache list is built, so the contains
        // check below sees newly added names.
        updateWhiteList()
        syncWhiteList()

        val systemCacheList: List<Pair<String, String>>

        // A full replacement sends signatures of all disallowed apps and passes replaceAll true to
        // the cache sync.
        if (replaceAll) {
            systemCacheList = SigKeyUtil.toRulePairs(
                DataInjector.getRepository().getDisallowedAppsAdSig()
            )
        } else {
            // Incremental calls must carry exactly one package; otherwise false is returned,
            // though the filtered data is already inserted and the whitelist synced.
            if (remoteFullMap.size != 1) {
                return false
            }
            val pkg = remoteFullMap.keys.first()
            // If this is whitelist app, do not block this app.
            if (whiteList.contains(pkg)){
                // A whitelisted package gets an empty list, so no rules for it are sent.
                systemCacheList = emptyList()
            } else {
                systemCacheList =
                    SigKeyUtil.toRulePairs(
                        DataInjector.getRepository().getAppsAdSig(listOf(pkg))
                    )
            }
        }
        val result1 =
            AdsSigSyncer.syncAdSigToSystemCache(systemCacheList, replaceAll)
        // Both syncs always run as separate statements; the file write happens even when the cache
        // sync returned false.
        val result2 = AdsSigSyncer.syncAdSigToSystemFile()
        return result1 && result2
    }

    @JvmStatic
    suspend fun syncWhiteList() {
        // Copied first so the repository and syncer calls work on a snapshot of the set.
        val list = whiteList.toList()
        DataInjector.getRepository().updateAppDisallowState(list, true)
        AdsSigSyncer.syncOnAppAllowed(list)
    }

    @JvmStatic
    suspend fun updateWhiteList() {
        // A null result leaves the set as it is; addAll ignores names already present.
        val list = DataInjector.getGrayAllowedApps() ?: return
        synchronized(whiteList) {
            whiteList.addAll(list)
        }
    }

}
