/*
 * Holds the state behind a system optimisation screen: a fixed two-entry recommendation list, a
 * scan of running tasks into a selectable group of apps, and a cleanup that spares deselected and
 * skipped packages. scanAllRunningApps runs on the IO dispatcher, fills skippedPackages and
 * taskIdMap, and builds a fresh AppGroup whose selections carry over from the held group. On the
 * main thread it copies that group in when it differs and republishes the total and selected
 * AppSummary LiveData. Selection changes go through AppGroup, which keeps selectedSummary in step
 * with selectMap, followed by updateSelectedSummary. clearAllTasksExcept reads the selection,
 * skippedPackages and taskIdMap left by the last scan, so a scan has to run first.
 */
package com.oplus.phonemanager.opt.model

import android.app.ActivityManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RunningAppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.RecommendItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import com.oplus.phonemanager.newrequest.notification.showOrUpdateToolbarNotification

class SystemOptViewModel : ViewModel() {

    companion object {
        val protectedPackages =
            listOf<String>(
                "com.oplus.phonemanager",
                "com.android.launcher",
                "com.oppo.launcher",
                "com.oplus.secondaryhome",
                "com.heytap.quicksearchbox",
                "com.coloros.assistantscreen",
                "com.oplus.assistantscreen"
            )
    }

    private var showRecommend = false
    private var recommendItems = ArrayList<RecommendItem>()
    /**
     * Screen state starts at 0; this class sets 1 when a scan finishes and 3 when a cleanup
     * finishes, and the helpers below test for 1 and 2.
     */
    private val stateLiveData = MutableLiveData(0)

    fun setState(newState: Int) {
        stateLiveData.value = newState
    }

    fun getStateLiveData(): LiveData<Int> = stateLiveData

    fun isStateIdle(): Boolean = (stateLiveData.value == 1)

    fun isScanningState(): Boolean = (stateLiveData.value == 2)

    fun isShowRecommend(): Boolean = showRecommend

    fun setShowRecommend(show: Boolean) {
        showRecommend = show
    }

    /**
     * Rebuilds recommendItems from scratch with the clear and virus-scan entries, in that order,
     * each holding an intent action string; onEnd runs on the main thread after both are added, so
     * callers should read getRecommendItemList from onEnd.
     */
    fun scanRecommendInfos(context: Context, onEnd: () -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        recommendItems.clear()
        var clearItem = RecommendItem()
        clearItem.icon = R.drawable.sysopt_clear_main
        clearItem.title = context.resources.getString(R.string.clear)
        clearItem.summary = context.resources.getString(R.string.clear_phone)
        clearItem.action = "oplus.intent.action.CLEAR_MAIN_ACTIVITY"
        recommendItems.add(clearItem)

        clearItem = RecommendItem()
        clearItem.icon = R.drawable.sysopt_virus_scan
        clearItem.title = context.resources.getString(R.string.virus_scan)
        clearItem.summary = context.resources.getString(R.string.clean_malware)
        clearItem.action = "oplus.intent.action.VIRUS_SCAN_MAIN"
        recommendItems.add(clearItem)
        withContext(Dispatchers.Main) {
            onEnd.invoke()
        }
    }

    /**
     * Returns the held list itself, so a later scanRecommendInfos clears and refills what the
     * caller holds.
     */
    fun getRecommendItemList(): ArrayList<RecommendItem> = recommendItems

    /**
     * Packages from running tasks that passed the filter but had no process-map entry or were
     * reported hidden; cleared at each scan start and added to the cleanup exclusion list.
     */
    private var skippedPackages = mutableListOf<String>()

    fun getSkippedPackages(): MutableList<String> = skippedPackages

    var scanCompleted = false

    fun isScanCompleted(): Boolean = scanCompleted

    /**
     * Task id recorded by the last scan for each listed package, so clearAllTasksExcept can tell
     * whether the same task is still running after cleanup.
     */
    private val taskIdMap: MutableMap<String, Int> = mutableMapOf()

    /**
     * True only when the package has an entry in the fresh process map, is selected in the held
     * group, and its task id equals the one recorded by the last scan; a package relaunched under
     * a new task id fails the last check.
     */
    private fun isSelectedRunningTask(map: HashMap<String, ArrayList<Int>>, pkg: String, task: ActivityManager.RunningTaskInfo): Boolean {
        val selected = (pkg in map.keys)
        // The package also has to be a key of the current selection whose pkgName matches and whose
        // value is still true.
        val selectedPkgs = getRunningAppGroup().selectMap.filterValues { it }.keys.map { it.pkgName }.contains(pkg)
        val taskIdMatch = (taskIdMap[pkg] == task.taskId)

        return selected && selectedPkgs && taskIdMatch
    }

    /**
     * Created on first access; the same AppGroup instance is kept for the ViewModel's life and
     * updated in place through copyFrom.
     */
    private val runningAppGroupLazy = lazy { AppGroup() }

    private fun getRunningAppGroup(): AppGroup = runningAppGroupLazy.value

    fun getAppGroup(): AppGroup = getRunningAppGroup()

    /**
     * Count and byte total of a set of apps; mutable so a group can adjust it as selections
     * change.
     */
    data class AppSummary(
        var count : Int,
        var size : Long,
    ) {
        // Resets both fields before adding, so sumFrom(other) acts as a copy, sumFrom() with no
        // arguments zeroes, and sumFrom(this) also ends at zero because the receiver is reset
        // before it is read.
        fun sumFrom(vararg summaries : AppSummary) {
            count = 0;
            size = 0
            for (summary in summaries) {
                count += summary.count
                size += summary.size
            }
        }

        // Equal when count and size match; isAllSameAppGroup relies on this to compare totals.
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (javaClass != other?.javaClass) {
                return false
            }
            other as AppSummary
            if (count != other.count) {
                return false
            }
            return size == other.size
        }

        override fun hashCode(): Int {
            // Count 2 and size 10 give 2 * 31 + 10 = 72.
            return count * 31 + size.hashCode()
        }
    }

    /**
     * Ordered selection state for scanned apps; the two summaries stay consistent with selectMap
     * only when changes go through setSelected, setSelectAllState or copyFrom rather than writing
     * selectMap directly.
     */
    class AppGroup(
        val selectMap : LinkedHashMap<RunningAppInfo, Boolean> = LinkedHashMap<RunningAppInfo,Boolean>(),
        val totalSummary : AppSummary =  AppSummary(0,0),
        val selectedSummary : AppSummary = AppSummary(0,0)
    ) {

        override fun toString(): String {
            return "AppGroup(selectMap=${selectMap.size}, totalSummary=$totalSummary, selectedSummary=$selectedSummary)"
        }

        fun isAllSelected() : Boolean {
            // An empty group never counts as all selected; a scan leaves the from package
            // deselected, so a group holding it reports false until every entry is selected.
            return totalSummary.count != 0 && totalSummary.count == selectedSummary.count;
        }

        fun isSelected(file : RunningAppInfo) : Boolean{
            // Missing apps and apps mapped to false both read as not selected.
            return selectMap[file] == true
        }

        /**
         * Replaces the contents rather than the instance, so holders of this group see the new
         * apps.
         */
        fun copyFrom(group : AppGroup) {
            selectMap.clear();
            selectMap.putAll(group.selectMap);
            totalSummary.sumFrom(group.totalSummary);
            selectedSummary.sumFrom(group.selectedSummary);
        }

        /**
         * Ignores apps not in the map and calls that repeat the current state, so selectedSummary
         * is never counted twice; selecting a 300-byte app into a summary of 1 app and 500 bytes
         * gives 2 apps and 800 bytes.
         */
        fun setSelected(appInfo : RunningAppInfo, selected : Boolean) {
           if (selectMap.containsKey(appInfo)) {
               val originalSelect : Boolean = isSelected(appInfo);
               if ( originalSelect != selected) {
                   selectMap[appInfo] = selected;
                   if (selected) {
                       selectedSummary.count++
                       selectedSummary.size += appInfo.memoryInfo
                   } else {
                       selectedSummary.count--
                       selectedSummary.size -= appInfo.memoryInfo
                   }
               }
           }
        }

        fun setSelectAllState(selectAll : Boolean) {
            // Every entry, including the package passed as from during the scan, takes the new
            // value; selecting all copies totalSummary, whose size leaves out that package's
            // memory.
            selectMap.replaceAll { _, _ -> selectAll }
            if (selectAll) {
                selectedSummary.sumFrom(totalSummary)
            } else {
                selectedSummary.count = 0
                selectedSummary.size = 0
            }
        }
    }

    fun isTotalSummaryEmpty() : Boolean {
        // Null until updateTotalSummary first runs, which makes the first scan always publish
        // summaries.
        return allSummaryLiveData.value == null;
    }

    private val allSummaryLazy : Lazy<MutableLiveData<AppSummary?>> = lazy {
        MutableLiveData(null)
    }

    private fun getAllSummaryHolder() : MutableLiveData<AppSummary?> {
        return allSummaryLazy.value
    }

    /**
     * Read-only view of the same holder; declared after allSummaryLazy so the lazy exists when
     * this initializer runs.
     */
    private val allSummaryLiveData : LiveData<AppSummary?> = getAllSummaryHolder()

    fun getAllSummaryLiveData() : LiveData<AppSummary?> {
        return allSummaryLiveData
    }

    /**
     * Publishes a fresh copy of the group's total, so observers never hold the object that
     * copyFrom later rewrites.
     */
    fun updateTotalSummary() {
        val summary =  AppSummary(0,0);
        summary.sumFrom(getRunningAppGroup().totalSummary);
        getAllSummaryHolder().value = summary
    }

    private val selectedSummaryLazy : Lazy<MutableLiveData<AppSummary?>> = lazy {
        MutableLiveData(null)
    }

    private fun getSelectedSummaryHolder() : MutableLiveData<AppSummary?> {
        return selectedSummaryLazy.value
    }

    private val selectedSummaryLiveData : LiveData<AppSummary?> = getSelectedSummaryHolder()

    fun getSelectedSummaryLiveData() : LiveData<AppSummary?> {
        return selectedSummaryLiveData
    }

    /**
     * Publishes a copy of selectedSummary, so later selection changes do not alter a value
     * observers already received.
     */
    fun updateSelectedSummary() {
        val appSummary: AppSummary = AppSummary(0, 0)
        appSummary.sumFrom(getRunningAppGroup().selectedSummary)
        getSelectedSummaryHolder().value = appSummary
    }

    /**
     * Index follows selectMap insertion order, as produced by groupByPackage during the scan; each
     * call builds a new key list, and an index outside it throws.
     */
    fun getRunningAppFile(position : Int) : RunningAppInfo {
        return  getRunningAppGroup().selectMap.keys.toList()[position]
    }

    fun getTotalSummary(): AppSummary {
        return getRunningAppGroup().totalSummary
    }

    var lastState = 0

    fun isLastStateCurrent() : Boolean {
        return lastState == stateLiveData.value
    }
    var sortType = 1

    var isSelectAllFlag = false

    // Returns true when the groups differ in total summary, size or the apps they contain.
    fun isAllSameAppGroup(oldGroup : AppGroup, newGroup : AppGroup) : Boolean {
        // Keys are compared by RunningAppInfo equality; two groups with the same apps and totals
        // but different selections count as the same.
        return !(oldGroup.totalSummary == newGroup.totalSummary && oldGroup.selectMap.size == newGroup.selectMap.size &&
                oldGroup.selectMap.keys.all { it in newGroup.selectMap });
    }

    /**
     * onUpdate gets 1 first, then a percentage per app, or 100 when nothing was found;
     * onProgressUpdate gets the total bytes, which leave out the from package.
     */
    fun scanAllRunningApps(context: Context, from: String?, onUpdate: (Int) -> Unit, onProgressUpdate : (Long) -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        // Clearing here drops the skip and task-id records of the previous scan, which
        // clearAllTasksExcept would otherwise reuse.
        skippedPackages.clear()
        taskIdMap.clear()

        onUpdate.invoke(1)
        val start = System.currentTimeMillis()
        val allRunningAppFileList = ArrayList<RunningAppInfo>()
        // A failure partway through keeps the apps collected so far, and the rest of the scan runs
        // on that partial list.
        try {
            val runningAppPackages = ClearUtil.getRunningAppPackages(context.applicationContext)
            val runningTaskList = ClearUtil.getRunningTasks2(context.applicationContext)
            val recentLockList = ClearUtil.getRecentLockList()

            PhoneManagerLog.debug("SystemOptBoostViewModel", "scanAllRunningApps: pidsMap=${runningAppPackages.size} and taskInfos=${runningTaskList.size}" +
                        " and lockApps=${recentLockList.size}")
            for (runningTask in runningTaskList) {
                val baseActivity = runningTask.baseActivity ?: continue
                val pn = baseActivity.packageName ?: continue

                // Tasks rejected by the filter are neither listed nor skipped, so cleanup gets no
                // exclusion for them.
                if (!RunningAppFilter.shouldOptimizeApp(context, pn, start, allRunningAppFileList, recentLockList)) continue

                // Packages with no entry in the process map, or flagged by EncryptedAppUtil.isAppHidden, are remembered
                // so cleanup passes them to ClearUtil along with deselected apps.
                if (!(pn in runningAppPackages.keys) || EncryptedAppUtil.isAppHidden(pn)) {
                    skippedPackages.add(pn)
                    continue
                }
                val runningAppInfo = RunningAppInfo()

                runningAppInfo.pkgName = pn
                runningAppInfo.appName = PackageUtils.getAppLabel(context, pn).orEmpty()
                // Memory comes from the int list the process map holds for the package, passed as
                // an array.
                runningAppInfo.memoryInfo = ClearUtil.getProcessPssInBytes(
                    context.applicationContext, runningAppPackages[pn]?.toIntArray()
                )
                runningAppInfo.icon = AppIcons.getIcon(pn, context.packageManager)
                allRunningAppFileList.add(runningAppInfo)
                // A later task with the same package overwrites the earlier task id.
                taskIdMap[pn] = runningTask.taskId
            }
        } catch (throwable: Throwable) {
            PhoneManagerLog.error("SystemOptBoostViewModel", "scanAllRunningApps fail $throwable")
        }

        val linkedHashMap: LinkedHashMap<String, out List<RunningAppInfo>> = groupByPackage(allRunningAppFileList)
        var groupCount = 0;
        val newAppGroup = AppGroup()
        val prev = getRunningAppGroup()

        for (list in linkedHashMap.values) {
            // Percentages use the total app count, not the group size; with 4 apps they run 25,
            // 50, 75, 100.
            val itemCount = allRunningAppFileList.size
            for (fileInfo in list) {
                // The app named by from is always listed deselected and adds to totalSummary.count
                // but not to its size; with apps of 100 and 200 bytes and from naming the first,
                // the total is 2 apps and 200 bytes.
                if (fileInfo.pkgName == from) {
                    newAppGroup.selectMap[fileInfo] = false;
                } else {
                    // Keeps the choice from the previous group when an equal key exists there; new
                    // apps start selected.
                    var select = prev.selectMap[fileInfo]
                    if (select == null) {
                        select = true
                    }
                    if (select) {
                        newAppGroup.selectedSummary.count++
                        newAppGroup.selectedSummary.size += fileInfo.memoryInfo
                    }
                    newAppGroup.selectMap[fileInfo] = select
                }
                newAppGroup.totalSummary.count++

                if(fileInfo.pkgName != from) {
                    newAppGroup.totalSummary.size += fileInfo.memoryInfo
                }
                groupCount++
                onUpdate.invoke((groupCount.toDouble() / itemCount * 100).toInt())
            }
        }

        // With no apps the loop sends no percentage, so 100 is sent here to finish progress.
        if (allRunningAppFileList.isEmpty()) {
            onUpdate.invoke(100)
        }

        onProgressUpdate.invoke(newAppGroup.totalSummary.size)

        // The scan lasts at least two seconds.
        val end: Long = System.currentTimeMillis() - start
        // A scan taking 500 ms waits another 1500 ms before publishing.
        if (end < 2000) {
            delay((2000 - end).coerceAtLeast(0))
        }
        // LiveData values are set here because setValue must run on the main thread.
        withContext(Dispatchers.Main) {
            val requiresRefresh = isAllSameAppGroup(prev, newAppGroup);
            if (requiresRefresh) {
                runningAppGroupLazy.value.copyFrom(newAppGroup)
            }
            // An unchanged result is not copied in, so selections made during the scan stay;
            // summaries are republished only on change or before the first publish.
            if (isTotalSummaryEmpty() || requiresRefresh) {
                updateTotalSummary()
                updateSelectedSummary()
            }
            setState(1)
        }
    }

    fun groupByPackage(runningAppInfos: List<RunningAppInfo>): LinkedHashMap<String, out List<RunningAppInfo>> {
        // Groups are keyed by appName and keep the order of their first member, so the group with
        // the largest memoryInfo comes first.
        val fileInfoSortedMemoryReverse : List<RunningAppInfo> = runningAppInfos.sortedByDescending { it.memoryInfo };
        val groupMap : LinkedHashMap<String,ArrayList<RunningAppInfo>> = LinkedHashMap();
        for (i in fileInfoSortedMemoryReverse) {
            // Apps sharing an appName land in one list, largest memory first.
            val list = groupMap[i.appName] ?: ArrayList();
            list.add(i);
            groupMap[i.appName] = list;
        }
        return groupMap
    }

    fun setRunningAppSelected(runningAppFile: RunningAppInfo, isSelect: Boolean) {
        // Goes through AppGroup.setSelected so selectedSummary stays consistent, then republishes
        // it.
        getRunningAppGroup().setSelected(runningAppFile, isSelect)
        updateSelectedSummary()
    }

    fun selectAllItems(selectAll : Boolean) {
        getRunningAppGroup().setSelectAllState(selectAll);
        updateSelectedSummary();
    }

    fun isAllSelected() : Boolean{
        return getRunningAppGroup().isAllSelected()
    }

    fun isFileSelected(file : RunningAppInfo) : Boolean {
        return getRunningAppGroup().isSelected(file)
    }
    /**
     * Expects a prior scan: the exclusion list comes from deselected entries plus skippedPackages,
     * and the check after cleanup uses taskIdMap from that scan.
     */
    fun clearAllTasksExcept(context: Context, onEnd: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val begin = System.currentTimeMillis()
            val filterPackages = ArrayList<String?>()
            // Deselected apps, such as the from package, are kept out of the cleanup; selected
            // apps are the ones left to clear.
            filterPackages.addAll(getRunningAppGroup().selectMap.filterValues { !it }.keys.map { it.pkgName })
            try {
                filterPackages.addAll(skippedPackages)
                // ClearUtil.clearAllTasksExcept is only called on Android 14 and above; ClearUtil.startCleanUpMemory is called on every version.
                if (FeatureOption.isAndroid14OrAbove()) {
                    ClearUtil.clearAllTasksExcept(context, filterPackages)
                }
                ClearUtil.startCleanUpMemory(context, filterPackages)
                // The cleanup lasts at least 1.5 seconds.
                val timeSpent = System.currentTimeMillis() - begin
                if (timeSpent < 1500) {
                    delay((1500 - timeSpent).coerceAtLeast(0))
                }
                val clearEnd = System.currentTimeMillis()
                // Tasks are read again after cleanup; each selected app whose task is still
                // running under the same id has the cleanup end time stored under its package name
                // in the system_opt_data preferences.
                val runningTaskList = ClearUtil.getRunningTasks2(context.applicationContext)
                val runningAppPackages = ClearUtil.getRunningAppPackages(context.applicationContext)
                for (runningTask in runningTaskList) {
                    val baseActivity = runningTask.baseActivity ?: continue
                    val pn = baseActivity.packageName ?: continue
                    if (isSelectedRunningTask(runningAppPackages, pn, runningTask)) {
                        // The package name is masked before logging.
                        PhoneManagerLog.debug("SystemOptBoostViewModel", "clearAllTasksExcept filter ${StringUtils.mask(pn)}")
                        PreferencesUtils.putValue(context, "system_opt_data", pn, clearEnd)
                    }
                }
            } catch (throwable: Throwable) {
                PhoneManagerLog.error("SystemOptBoostViewModel", "clearAllTasksExcept fail $throwable")
            }
            // Runs even after a failure, so the caller is always told the cleanup ended and the
            // state moves to 3.
            withContext(Dispatchers.Main) {
                onEnd.invoke()
                setState(3)
                showOrUpdateToolbarNotification(context, true, true)
            }
        }
    }
}
