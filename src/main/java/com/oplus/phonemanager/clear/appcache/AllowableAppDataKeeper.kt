/*
 * Offers installed apps that are not yet on the clear allowlist for selection, and adds the ones
 * the user picks to that list. load builds the candidate list on the IO dispatcher, then rebuilds
 * selectionMap on Main, keeping earlier checks. loadItems writes the checked entries to the
 * allowlist repository, drops them from selectionMap on Main, updates the inherited state holders
 * and asks the active clear engine to remove those packages.
 */
package com.oplus.phonemanager.clear.appcache

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowedAppComparator
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSelectionModel
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppList
import com.avast.android.sdk.antivirus.partner.obfuscated.isMultiAppEncrypted
import com.avast.android.sdk.antivirus.partner.obfuscated.isMultiAppHide
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllowableAppDataKeeper(private val workScope: CoroutineScope) : AppSelectionModel() {
    private fun buildAppList(): List<ClearAllowedAppEntity> {
        // Names already on the allowlist; any entry in this set is left out of both the installed
        // and the multi-app candidates.
        val allowedApps = ClearDatabaseAccessor.getClearAllowedAppRepository().getPackageNames()
        with(BaseApplication.Companion) {
            val whiteTempAllowSet = PackageChecker.getAllowedPackages(this.appContext)
            // Entries whose packageName is null are dropped by return@map null followed by
            // filterNotNull, and the finished list is sorted with AllowedAppComparator.
            return appContext.packageManager.getInstalledPackages(0)
                .map { ClearAllowedAppEntity(packageName = it.packageName ?: return@map null) }
                .filterNotNull()
                .filter {
                    // A package passes only if it is not allowlisted, is in whiteTempAllowSet or
                    // is not a system app, and is neither hidden nor encrypted; a system app
                    // missing from whiteTempAllowSet is dropped.
                    it.packageName !in allowedApps &&
                            (it.packageName in whiteTempAllowSet || !PackageUtils.isSystemApp(
                                this.appContext,
                                it.packageName
                            )) &&
                            !EncryptedAppUtil.isAppHidden(it.packageName) &&
                            !EncryptedAppUtil.isAppEncrypted(it.packageName)
                }.toMutableList()
                .apply {
                    // These logInfoName calls run only when the statement has been accepted, so
                    // building the list has no such side effect before that.
                    if (AppSettings.isStatementAccepted(appContext)) {
                        logInfoName("info_app_list", 0)
                        logInfoName("devices_area", 16)
                        logInfoName("devices_brand", 17)
                        logInfoName("devices_language", 18)
                        logInfoName("devices_model", 19)
                        logInfoName("devices_system_name", 20)
                    }
                    // Entries for the multi-app copies of packages
                    val limitedPackages = getMultiAppList().map {
                        // Each multi-app package name gets the suffix "_multi", so "com.example"
                        // becomes "com.example_multi".
                        ClearAllowedAppEntity(packageName = "${it}_multi")
                    }
                    // Suffixed entries go through the allowlist, hide and encrypt checks but skip
                    // the system-app check.
                    addAll(limitedPackages.filter {
                        it.packageName !in allowedApps && !isMultiAppHide(it.packageName) && !isMultiAppEncrypted(
                            it.packageName
                        )
                    })
                }.sortedWith(AllowedAppComparator())
        }
    }

    override fun loadItems(handleFinishAction: (Boolean) -> Unit) =
        workScope.launch(Dispatchers.IO) {
            // Snapshot of the checked keys, taken before the removal on Main, so the same set is
            // written, removed and passed to the engine.
            val selectedList = selectionMap.filterValues { it }.keys
            // The allowlist write finishes on IO before the Main block removes those entries from
            // memory.
            ClearDatabaseAccessor.getClearAllowedAppRepository().addAppsToAllowlist(selectedList)
            withContext(Dispatchers.Main) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                val iterator = selectionMap.entries.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().value) {
                        iterator.remove()
                    }
                }
                changeState.value = true
                // appCount is read after the removal, and handleFinishAction gets the same
                // appCount == 0 result.
                if (appCount == 0) {
                    selectAllState.value = true
                } else {
                    loadingState.value = true
                }
                handleFinishAction(appCount == 0)
                // The safe call skips engine removal when there is no active engine.
                ShareDataHolder.getActiveClearEngine()?.removePackages(selectedList.map { it.packageName })
            }
        }

    override fun load() =
        workScope.launch(Dispatchers.IO) {
            // Earlier selections carry over, so an app checked before the reload stays checked;
            // apps not in the map start false.
            val list = buildAppList().map {
                it to selectionMap.getOrDefault(it, false)
            }
            withContext(Dispatchers.Main) {
                // pendingSelection takes a copy of the old selections before selectionMap is
                // cleared and refilled.
                pendingSelection.clear()
                pendingSelection.putAll(selectionMap)
                selectionMap.clear()
                selectAllState.value = true
                selectionMap.putAll(list)
                selectAllState.value = true
            }
        }
}
