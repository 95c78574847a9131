/*
 * Backs an allow list screen by loading allowed apps from a repository into an ordered map from
 * each app to a LiveData selection flag, tracking whether every entry is selected, and removing
 * the selected ones. Loading and removal run as coroutines on DispatcherProvider.background() and
 * report progress through loadState, while the selection methods change flags directly and
 * recompute selectionStatus. After removal, the visible infected app list is rebuilt, pushed to
 * GlobalVirusScanManager and broadcast, and the remote virus count is refreshed. Selection calls
 * for apps not yet in the map do nothing.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppReporting
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.viewmodel.NonStickyLiveData
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.scanmodule.virus.GlobalVirusScanManager
import com.oplus.phonemanager.virusdetect.service.RemoteVirusScanManager
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import androidx.lifecycle.viewModelScope

class AllowListViewModel : ViewModel() {

    /**
     * Synchronized because load and removal change it inside coroutines on DispatcherProvider.background(), while the
     * selection methods touch it directly. LinkedHashMap keeps insertion order.
     */
    val mAllowedAppStates = Collections.synchronizedMap(LinkedHashMap<UserAllowedApp, MutableLiveData<Boolean>>())

    /**
     * Returns the map itself, not a copy; any iteration over it must hold synchronized on the map.
     */
    fun getAllowedAppStates(): MutableMap<UserAllowedApp, MutableLiveData<Boolean>> = mAllowedAppStates

    // 10：开始加载，11：加载完成，21：删除完成
    val loadState: MutableLiveData<Int> = MutableLiveData(0)
    // 1 表示正在删除
    val deleteState : MutableLiveData<Int> = MutableLiveData(0)

    /**
     * 当前全选状态
     */
    val selectionStatus: NonStickyLiveData<Int> = NonStickyLiveData(0)

    /**
     * Posts 10 before the repository read and 11 after the loop; with postValue, an observer may
     * see only 11 if both posts land before the main thread runs. Map entries for apps the
     * repository no longer returns are left untouched.
     */
    fun loadAllowListData(): Job {
        return viewModelScope.launch(DispatcherProvider.background()) {
            loadState.postValue(10)
            val distinctAllowedApps = RiskRepositoryProvider.getUserAllowedAppRepository().getDistinctAllowedApps()
            // Apps that are not installed are dropped, and non-local ones are also passed to
            // saveAllowedApp. Installed apps already in the map keep their flag, so reloading
            // preserves the selection.
            distinctAllowedApps.forEach { app ->
                val isInstalled = VirusCommonUtils.isAppIdentifyInstalled(app.pkgName, app.isLocalType)
                if (!isInstalled) {
                    mAllowedAppStates.remove(app)
                    if (!app.isLocalType) {
                        RiskRepositoryProvider.getUserAllowedAppRepository().saveAllowedApp(app)
                    }
                } else {
                    if (!mAllowedAppStates.containsKey(app)) {
                        mAllowedAppStates[app] = MutableLiveData(false)
                    }
                }
                // Runs after the install check, so an installed risky app added above is removed
                // again when RiskAppReporting.reportsRisks() is false.
                if (!RiskAppReporting.reportsRisks() && app.hasRisk){
                    mAllowedAppStates.remove(app)
                    PhoneManagerLog.debug("AllowListViewModel", "loadAllowListData not support risk, remove risk app in allowlist")
                }
            }
            loadState.postValue(11)
        }
    }

    // 全部选中时为2，否则为0
    fun updateSelectionStatus() {
        // An empty map posts 0, so an empty list never shows as fully selected.
        if (mAllowedAppStates.isEmpty()) {
            selectionStatus.postValue(0)
            return
        }
        val data = mAllowedAppStates.values
        if (data.isEmpty()) {
            selectionStatus.postValue(2)
            return
        }
        // Iterating a synchronizedMap view needs its lock; the first flag that is false or still
        // null posts 0 and returns.
        synchronized(mAllowedAppStates) {
            data.forEach {
                if (it.value != true) {
                    selectionStatus.postValue(0)
                    return
                }
            }
        }
        selectionStatus.postValue(2)
    }

    /**
     * Counts only flags that are exactly true; null counts as unselected.
     */
    fun countSelected() = synchronized(mAllowedAppStates) { mAllowedAppStates.values.count { it.value == true } }

    /**
     * Apps missing from the map report false.
     */
    fun isSelected(item: UserAllowedApp) = mAllowedAppStates[item]?.value ?: false

    fun setAllSelected(selected: Boolean) {
        try {
            // Sets every flag while holding the map lock; LiveData.setValue requires the main
            // thread, and exceptions are logged rather than thrown.
            synchronized(mAllowedAppStates) {
                mAllowedAppStates.forEach {
                    it.value.value = selected
                }
            }
            // Runs after the lock is released, and updateSelectionStatus takes the lock again
            // itself.
            updateSelectionStatus()
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "setAllDataSelectStatus exception:$e")
        }
    }

    fun setSelected(item: UserAllowedApp, selected: Boolean) {
        // An unknown app changes nothing, but the status is still recomputed.
        mAllowedAppStates[item]?.value = selected
        updateSelectionStatus()
    }

    fun isDeleteInProgress() = deleteState.value == 1

    fun removeSelectedAllowListData(): Job {
        // Launched in viewModelScope, so clearing the ViewModel cancels the work; the body runs on
        // the background dispatcher.
        return viewModelScope.launch {
            withContext(DispatcherProvider.background()) {
                val wb = RiskRepositoryProvider.getUserAllowedAppRepository()
                val cy = RiskRepositoryProvider.getInfectedAppManager()
                var index = 0
                val removedApps = ArrayList<UserAllowedApp>()
                // Selected entries are removed under the lock and collected first, so the
                // repository writes and event reports below run without holding it.
                synchronized(mAllowedAppStates) {
                    val iterator = mAllowedAppStates.iterator()
                    while (iterator.hasNext()) {
                        val mutableEntry = iterator.next()
                        if (mutableEntry.value.value == true) {
                            index++
                            iterator.remove()
                            removedApps.add(mutableEntry.key)
                        }
                    }
                }
                removedApps.forEach {
                    wb.saveAllowedApp(it)
                    logRemovedAppEvent(BaseApplication.appContext, it)
                }
                // index equals the number of removed entries; for example, three selected apps
                // record 3.
                VirusHandleStatistics.getInstance(BaseApplication.appContext).recordDisallowVirusApp(index)
                val localResultList = ArrayList<OplusScanResultEntity>()
                val onlineResultList = ArrayList<OplusScanResultEntity>()
                var isLegalApp = false
                val infectedApps = cy.getVisibleInfectedApps()
                // Splits local from online infected apps; if any local one has
                // isSafeLevelAtLeast1003, refreshRiskAppList runs once after the loop.
                infectedApps.forEach {
                    if (it.isLocalType) {
                        localResultList.add(ScanEntityConverter.toScanResult(it))
                        if (it.isSafeLevelAtLeast1003) {
                            isLegalApp = true
                        }
                    } else {
                        onlineResultList.add(ScanEntityConverter.toScanResult(it))
                    }
                }
                if (isLegalApp) {
                    VirusCommonUtils.refreshRiskAppList(BaseApplication.appContext)
                }
                // Local results come before online ones, and each group is deduplicated with
                // distinct(), which depends on OplusScanResultEntity equality.
                val scanResultList = ArrayList<OplusScanResultEntity>()
                scanResultList.addAll(localResultList.distinct())
                scanResultList.addAll(onlineResultList.distinct())
                GlobalVirusScanManager.getInstance().updateVirusList(scanResultList)

                // The broadcast receives the lists without distinct() applied.
                VirusCommonUtils.sendVirusFoundBroadcast(BaseApplication.appContext, 1, localResultList, onlineResultList)
                VirusCommonUtils.sendVirusToOplusPermission()
                // deleteState returns to 0 and loadState becomes 21 before the remote count update
                // is requested.
                deleteState.postValue(0)
                loadState.postValue(21)
                RemoteVirusScanManager.obtain().updateVirusCount()
            }
        }
    }

    /**
     * Sends one custom statistics event per removed app, carrying its package name and certMd5.
     */
    private fun logRemovedAppEvent(context: Context, allowedApp: UserAllowedApp) {
        val hashMap = hashMapOf<String, String>()
        hashMap["virus_pkg"] = allowedApp.pkgName
        hashMap["cert_md5"] = allowedApp.certMd5
        StatisticsReporter.reportCustomEvent(context, "AllowListViewModel", "BD_allowlist_removed", hashMap)
    }

    companion object {
        private const val TAG = "AllowListViewModel"
    }
}
