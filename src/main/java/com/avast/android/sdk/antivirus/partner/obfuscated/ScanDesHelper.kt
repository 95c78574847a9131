/*
 * Finds running apps that pass a set of filters, then counts them or sums their memory, and builds
 * a summary string from scan results. countRunningApps and calculateOptSize walk the same
 * running-task list. Each keeps a package whose base activity belongs to a running process, is not
 * hidden and passes shouldAutoClean. calculateOptSize also measures each app's memory and groups
 * the apps before totalling. getLastOptTime and saveLastOptTime share one MMKV store and key.
 * buildSummaryText both returns a string and writes a resource id into the shared
 * EntryInfoViewModel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.utils.PreferencesUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.opt.model.SystemOptViewModel
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import com.oplus.phonemanager.virusdetect.scanmodule.virus.GlobalVirusScanManager
import com.tencent.mmkv.MMKV

/**
 * The object has no fields, so every call works only from its arguments, system queries and shared
 * stores.
 */
object ScanDesHelper {

    // An app qualifies when it is not protected, not locked for the current user, not listed yet
    // and its stored timestamp is at least a day old.
    @JvmStatic
    private fun shouldAutoClean(context: Context, packName: String, time: Long, runningAppList: List<RunningAppInfo>, lockApps: List<String>): Boolean {
        // The list being built is passed as runningAppList, so a package already added fails here
        // and is kept once even when it owns several tasks. A package with no stored time reads 0,
        // so it always passes the age test.
        return !SystemOptViewModel.protectedPackages.contains(packName) && !lockApps.contains(packName + '#' + ClearUtil.getCurrentUserId()) && runningAppList.none { it.pkgName == packName } && time - PreferencesUtils.getLong(context, "system_opt_data", packName, 0L) >= 86400000L
    }

    // Groups apps by app name; apps are visited by memory usage, largest first.
    @JvmStatic
    private fun groupByPackage(runningAppInfos: List<RunningAppInfo>): LinkedHashMap<String, out List<RunningAppInfo>> {
        val linkedHashMap = LinkedHashMap<String, ArrayList<RunningAppInfo>>()
        // A LinkedHashMap keeps insertion order, so groups come out ordered by their largest
        // member. Example: A(300), B(200), A(100) gives {A:[300,100], B:[200]}.
        for (runningAppInfo in runningAppInfos.sortedWith(compareByDescending { it.memoryInfo })) {
            val appName = runningAppInfo.appName
            val list = linkedHashMap[appName] ?: ArrayList()
            list.add(runningAppInfo)
            linkedHashMap[appName] = list
        }
        return linkedHashMap
    }

    @JvmStatic
    fun getLastOptTime(): Long {
        // Any MMKV failure is logged and reported as 0, the same value as when nothing has been
        // saved.
        return runCatching {
            MMKV.mmkvWithID("key_last_opt", 2).getLong("key_last_opt", 0L)
        }.onFailure {
            PhoneManagerLog.warn("ScanDesHelper", "[getAutoClearTime] onFailure:$it")
        }.getOrDefault(0L)
    }

    @JvmStatic
    fun countRunningApps(): Int {
        // The time is taken once, so every package is aged against the same instant.
        val currentTimeMillis = System.currentTimeMillis()
        val runningApps = ArrayList<RunningAppInfo>()
        // An exception from the system queries stops the loop early, but the apps gathered so far
        // are still counted.
        runCatching {
            val runningAppPackages = ClearUtil.getRunningAppPackages(BaseApplication.Companion.getAppContext())
            val runningTasks = ClearUtil.getRunningTasks2(BaseApplication.Companion.getAppContext())
            val lockApps = ClearUtil.getRecentLockList()
            PhoneManagerLog.debug("ScanDesHelper", "scanAllRunningApps: pidsMap=" + runningAppPackages.size + " and taskInfos=" + runningTasks.size + " and lockApps=" + lockApps.size)
            for (runningTaskInfo in runningTasks) {
                val componentName = runningTaskInfo.baseActivity
                if (componentName != null) {
                    val pkgName: String? = componentName.packageName
                    if (pkgName != null) {
                        val appContext = BaseApplication.Companion.getAppContext()
                        // Besides the shouldAutoClean rules, the package must have an entry in
                        // runningAppPackages and must not be hidden according to EncryptedAppUtil.
                        if (shouldAutoClean(appContext, pkgName, currentTimeMillis, runningApps, lockApps) && runningAppPackages.containsKey(pkgName) && !EncryptedAppUtil.isAppHidden(pkgName)) {
                            val runningAppInfo = RunningAppInfo()
                            runningAppInfo.pkgName = pkgName
                            runningAppInfo.appName = PackageUtils.getAppLabel(BaseApplication.Companion.getAppContext(), pkgName).orEmpty()
                            runningApps.add(runningAppInfo)
                        }
                    }
                }
            }
        }.onFailure {
            PhoneManagerLog.warn("ScanDesHelper", "scanAllRunningApps fail $it")
        }
        return runningApps.size
    }

    @JvmStatic
    fun calculateOptSize(from: String): Long {
        val taskIds = LinkedHashMap<String, Int>()
        val currentTimeMillis = System.currentTimeMillis()
        val runningApps = ArrayList<RunningAppInfo>()
        runCatching {
            val runningAppPackages = ClearUtil.getRunningAppPackages(BaseApplication.Companion.getAppContext())
            val runningTasks = ClearUtil.getRunningTasks2(BaseApplication.Companion.getAppContext())
            val lockApps = ClearUtil.getRecentLockList()
            PhoneManagerLog.debug("ScanDesHelper", "scanAllRunningApps: pidsMap=" + runningAppPackages.size + " and taskInfos=" + runningTasks.size + " and lockApps=" + lockApps.size)
            for (runningTaskInfo in runningTasks) {
                val componentName = runningTaskInfo.baseActivity
                if (componentName != null) {
                    val pkgName: String? = componentName.packageName
                    if (pkgName != null) {
                        val companion = BaseApplication.Companion
                        val appContext = companion.getAppContext()
                        if (shouldAutoClean(appContext, pkgName, currentTimeMillis, runningApps, lockApps) && runningAppPackages.containsKey(pkgName) && !EncryptedAppUtil.isAppHidden(pkgName)) {
                            val runningAppInfo = RunningAppInfo()
                            runningAppInfo.pkgName = pkgName
                            // A missing label becomes an empty string, so all unlabelled apps fall
                            // into one group in groupByPackage.
                            runningAppInfo.appName = PackageUtils.getAppLabel(companion.getAppContext(), pkgName).orEmpty()
                            // The ids stored for this package in runningAppPackages are passed as
                            // an IntArray to get its memory in bytes, or null when the map has no
                            // entry.
                            runningAppInfo.memoryInfo = ClearUtil.getProcessPssInBytes(companion.getAppContext(), runningAppPackages[pkgName]?.toIntArray())
                            runningAppInfo.icon = AppIcons.getIcon(pkgName, companion.getAppContext().packageManager)
                            runningApps.add(runningAppInfo)
                            taskIds[pkgName] = runningTaskInfo.taskId
                        }
                    }
                }
            }
        }.onFailure {
            PhoneManagerLog.warn("ScanDesHelper", "scanAllRunningApps fail $it")
        }
        val appGroup = SystemOptViewModel.AppGroup()
        // previousGroup is new and empty, so every lookup below returns null and each app other
        // than from ends up selected.
        val previousGroup = SystemOptViewModel.AppGroup()
        for (entry in groupByPackage(runningApps).entries) {
            val value = entry.value
            for (runningAppInfo in value) {
                // The from package stays in the group unselected. It adds to totalSummary.count
                // but to no size.
                if (runningAppInfo.pkgName == from) {
                    appGroup.selectMap[runningAppInfo] = false
                } else {
                    val selectMap = appGroup.selectMap
                    // Apps default to selected unless a previous selection says otherwise.
                    val selected = (previousGroup.selectMap[runningAppInfo] ?: true).also {
                        if (it) {
                            appGroup.selectedSummary.count += 1
                            appGroup.selectedSummary.size += runningAppInfo.memoryInfo
                        }
                    }
                    selectMap[runningAppInfo] = selected
                }
                appGroup.totalSummary.count += 1
                if (runningAppInfo.pkgName != from) {
                    appGroup.totalSummary.size += runningAppInfo.memoryInfo
                }
            }
        }
        // Only the total size is returned. Example: apps of 300, 200 and 100 bytes, with the 200
        // one matching from, give 400.
        return appGroup.totalSummary.size
    }

    @JvmStatic
    fun saveLastOptTime() {
        runCatching {
            // Writes the current time to the same store and key that getLastOptTime reads, and a
            // failure is only logged.
            MMKV.mmkvWithID("key_last_opt", 2).putLong("key_last_opt", System.currentTimeMillis())
        }.onFailure {
            PhoneManagerLog.warn("ScanDesHelper", "[saveAutoClearTime] onFailure:$it")
        }
    }

    /**
     * Picks one string resource through a fixed order of checks and stores an id in the
     * oneKeyOptSummary of the view model shared as main_entry_summary. While scanning with a scan
     * type above zero, the stored id differs from the string returned.
     */
    fun buildSummaryText(scanResults: List<ItemModel>?, score: Int): String {
        val resources = BaseApplication.Companion.getAppContext().resources
        var summaryRes = 2131887334
        var entryInfoViewModel: EntryInfoViewModel? = null
        // With no results the default string is returned. It is put into the view model only when
        // that holds no value yet, so an existing value is kept.
        if (scanResults == null || scanResults.isEmpty()) {
            entryInfoViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
            val oneKeyOptSummary = entryInfoViewModel?.oneKeyOptSummary
            if (oneKeyOptSummary != null && oneKeyOptSummary.value == null) {
                oneKeyOptSummary.value = 2131887334
            }
        } else {
            var manualOptItems = 0
            var isAllOptItemsNoScore = true
            // An ongoing scan takes precedence over the results, whatever they contain.
            if (ScanModuleViewModel.Companion.isScanning()) {
                if (GlobalVirusScanManager.getInstance().getScanType() > 0) {
                    val scanningViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
                    scanningViewModel?.oneKeyOptSummary?.value = 2131887193
                    summaryRes = 2131887337
                } else {
                    val scanningViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
                    scanningViewModel?.oneKeyOptSummary?.value = 2131887355
                    summaryRes = 2131887355
                }
                return resources.getString(summaryRes)
            }
            for (scanResult in scanResults) {
                // Only enabled items of scan type 5 or 6 count. The first such item with priority
                // 7 ends the method with its own string, even if later items would count.
                if (scanResult.isEnabled() && (scanResult.getScanType() == 5 || scanResult.getScanType() == 6)) {
                    if (scanResult.getPriority() == 7) {
                        val priorityViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
                        priorityViewModel?.oneKeyOptSummary?.value = 2131887193
                        return resources.getString(2131887193)
                    }
                    manualOptItems++
                    if (scanResult.getRiskLevel() != 0) {
                        isAllOptItemsNoScore = false
                    }
                }
            }
            PhoneManagerLog.debug("ScanDesHelper", "updateScanResult manualOptItems: " + manualOptItems + ", isAllOptItemsNoScore = " + isAllOptItemsNoScore)
            // With no counted items the default from above stays. Example: two counted items, both
            // with risk level 0 and a score of 100, give the first choice. A score of 99 or any
            // non-zero risk gives the second.
            if (manualOptItems != 0) {
                summaryRes = if (isAllOptItemsNoScore && score == 100) 2131887194 else 2131887192
            }
            entryInfoViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
            // Unlike the empty-result path, this overwrites whatever value the view model already
            // holds.
            entryInfoViewModel?.oneKeyOptSummary?.value = summaryRes
        }
        return resources.getString(summaryRes)
    }
}
