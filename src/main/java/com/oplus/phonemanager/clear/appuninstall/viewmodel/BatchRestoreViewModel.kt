/*
 * Backs a screen where the user picks apps from the scanned list in AppUninstallInfoHolder and
 * clears their user data as one batch. ensureLoaded copies the scanned items into appList.
 * Selection state is kept in selectedApps and the running total selectedSize, and onAppSelected,
 * onAppUnselected and selectAll change it. sortAppList first drops apps that are no longer in the
 * scanned config, then orders a copy by one of four comparators. batchRestoreApp clears each
 * selected app's data on a background coroutine, zeroes its sizes and deletes its cached database
 * row. It then posts the success count once at least 1.5 seconds have passed.
 */
package com.oplus.phonemanager.clear.appuninstall.viewmodel

import android.app.OplusActivityManager
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CompatRemoveCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoveCallback
import androidx.lifecycle.MutableLiveData
import com.oplus.phonemanager.clear.appuninstall.AppCleanMainActivity
import com.oplus.phonemanager.clear.appuninstall.AppUninstallAppSort
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.wrapper.os.UserHandle
import com.oplusx.sysapi.app.ActivityManagerNative
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import androidx.lifecycle.viewModelScope

/**
 * Every path that changes selectedApps or selectedSize ends with refreshSelection, which also
 * posts actionEnabled.
 */
class BatchRestoreViewModel : BaseAppViewModel() {

    companion object {
        // Sort states accepted by sortAppList
        val sortModes = intArrayOf(1, 2, 3, 4)
    }

    val processing = MutableLiveData(false)

    /**
     * Set to true when batchRestoreApp starts a batch with at least one selected app.
     */
    val clearing = MutableLiveData(false)

    /**
     * Guards ensureLoaded so that the list is read from the holder only once; loadAppList resets
     * it when no config exists yet.
     */
    private var loaded = false

    /**
     * This class only ever posts true to it, once on each refreshSelection call.
     */
    val actionEnabled = MutableLiveData(true)

    /**
     * Receives, once per batch, the number of apps whose clear call returned success.
     */
    val restoredCount = MutableLiveData<Int>()

    /**
     * Starts at 2, the date order with multi-user copies grouped; sortAppList stores the requested
     * mode here before it sorts.
     */
    val sortState = MutableLiveData(2)

    val appList = MutableLiveData<MutableList<AppInfo>>()

    /**
     * onAppSelected's contains check keeps duplicates out; sortAppList and batchRestoreApp change
     * it only inside main-dispatcher blocks.
     */
    val selectedApps = ArrayList<AppInfo>()

    /**
     * Sum of totalSize over selectedApps, clamped at 0 on removal. Example: with apps of 300 and
     * 200 selected it is 500, and unselecting the 300 app leaves 200.
     */
    var selectedSize = 0L
        private set

    /**
     * The first call loads the list; later calls only re-check the selection against the current
     * list.
     */
    fun ensureLoaded(context: Context) {
        if (loaded) {
            refreshSelection()
        } else {
            loaded = true
            loadAppList(context)
        }
    }

    private fun loadAppList(context: Context) {
        // With no scanned config, nothing is loaded, and the flag set by ensureLoaded is reset
        // so a later call loads again.
        val scannedConfig = AppUninstallInfoHolder.getInstance().config ?: run {
            loaded = false
            return
        }
        scannedConfig.items.forEach { it.isSelected = false }
        // setValue, unlike postValue, updates appList.value at once, so refreshSelection on the
        // next line already sees the new list; it must run on the main thread.
        appList.setValue(scannedConfig.items)
        refreshSelection()
    }

    /**
     * Acts only when the list has fewer entries than the selection, as after apps are pruned. It
     * then selects the whole current list. Example: 3 selected and the list shrinks to 2, so both
     * remaining apps become selected and selectedSize is their sum. Otherwise the selection is
     * left unchanged.
     */
    private fun refreshSelection() {
        val currentAppList = appList.value
        if (currentAppList != null && currentAppList.size < selectedApps.size) {
            PhoneManagerLog.debug(
                "BatchRestoreViewModel",
                "[invalidateSelectedCountAndSize] selected app has changed"
            )
            selectedSize = 0L
            selectedApps.clear()
            currentAppList.forEach {
                it.isSelected = true
                selectedSize += it.totalSize
            }
            selectedApps.addAll(currentAppList)
        }
        actionEnabled.postValue(true)
    }

    /**
     * Only apps that are currently selected are subtracted, so an unselected app's size is never
     * taken off the total.
     */
    private fun removeApps(appInfoList: MutableList<AppInfo>) {
        appInfoList.forEach {
            if (selectedApps.contains(it)) {
                selectedApps.remove(it)
                selectedSize -= it.totalSize
                if (selectedSize <= 0L) {
                    selectedSize = 0L
                }
            }
        }
        refreshSelection()
    }

    /**
     * Runs on a background coroutine, so callers may still read the old sizes right after the
     * call. Clearing data zeroes data, user data and cache, and unchecks the app. For a multi-user
     * copy, the main entry in appList (hasMultiApp, same package) gets multiAppSize set to the
     * copy's new totalSize, and the database key gets the _multi suffix.
     */
    private fun updateAppInfoSize(appInfo: AppInfo, isClearCache: Boolean, isClearData: Boolean, isMulti: Boolean) {
        viewModelScope.launch(DispatcherProvider.background()) {
            if (isClearCache) {
                appInfo.cacheSize = 0L
            }
            if (isClearData) {
                appInfo.dataSize = 0L
                appInfo.userDataSize = 0L
                appInfo.cacheSize = 0L
                appInfo.isSelected = false
            }
            // Cache is dropped whenever no data remains, even when only the cache flag was passed.
            if (appInfo.dataSize == 0L) {
                appInfo.cacheSize = 0L
            }
            if (isMulti) {
                val appInfoFromList = appList.value?.firstOrNull {
                    it.hasMultiApp && it.packageName == appInfo.packageName
                }
                appInfoFromList?.multiAppSize = appInfo.totalSize
                ClearDatabaseAccessor.getClearItemRepository()?.deleteByPackage("${appInfo.packageName}_multi")
            } else {
                ClearDatabaseAccessor.getClearItemRepository()?.deleteByPackage(appInfo.packageName)
            }
        }
    }

    /**
     * Rebuilds the selection from scratch: either every list entry, with its sizes summed, or
     * none. postValue re-delivers the same list object so that observers redraw the check marks.
     */
    fun selectAll(isSelectAll: Boolean) {
        selectedSize = 0L
        selectedApps.clear()

        val currentAppList = appList.value
        if (currentAppList != null) {
            if (isSelectAll) {
                currentAppList.forEach {
                    it.isSelected = true
                    selectedSize += it.totalSize
                }
                selectedApps.addAll(currentAppList)
            } else {
                appList.value?.forEach {
                    it.isSelected = false
                }
            }
            appList.postValue(currentAppList)
        }
        refreshSelection()
    }

    fun sortAppList(state: Int) {
        sortState.setValue(state)
        viewModelScope.launch(DispatcherProvider.background()) {
            val currentAppList = appList.value
            // This also returns when the list hasn't been loaded and is null.
            if (currentAppList !is MutableList<AppInfo>) {
                return@launch
            }
            val config = AppUninstallInfoHolder.getInstance().config
            val internalSortedList = withContext(DispatcherProvider.main()) {
                // With no config, nothing is pruned and the current list is sorted as it is.
                config?.let {
                    // Drop apps that are no longer among the scanned leftovers
                    val toRemove = mutableListOf<AppInfo>()
                    currentAppList.forEach { appInfo ->
                        if (!it.items.any { app -> app.packageName == appInfo.packageName }) {
                            toRemove.add(appInfo)
                        }
                    }
                    currentAppList.removeAll(toRemove)
                    removeApps(toRemove)
                }

                // A copy is sorted, so the list object held by appList is not reordered in place.
                ArrayList(currentAppList)
            }
            when (state) {
                1 ->
                    Collections.sort(internalSortedList, AppUninstallAppSort.SizeComparator())

                2 -> {
                    Collections.sort(internalSortedList, AppUninstallAppSort.DateComparator())
                    // Example: the date order is A, B', C, A', where A' is A's copy and B' is a
                    // copy whose main app is absent. That gives multiUserApps B', A' and the rest
                    // A, C, so the result is A, A', C, B'.
                    val multiUserApps = internalSortedList.filter { it.isMultiApp }.toMutableList()
                    if (multiUserApps.isNotEmpty()) {
                        // Place each multi-user copy right after its main app, leftovers at the end
                        val nonMultiUserApps = internalSortedList.filter { !it.isMultiApp }
                        internalSortedList.clear()
                        nonMultiUserApps.forEach { appInfo ->
                            internalSortedList.add(appInfo)
                            if (appInfo.hasMultiApp) {
                                multiUserApps.find { it.packageName == appInfo.packageName }?.let {
                                    internalSortedList.add(it)
                                    multiUserApps.remove(it)
                                }
                            }
                        }
                        internalSortedList.addAll(multiUserApps)
                    }
                }

                3 ->
                    Collections.sort(internalSortedList, AppUninstallAppSort.NameComparator())

                4 ->
                    Collections.sort(internalSortedList, AppUninstallAppSort.InstallTimeComparator())
            }
            appList.postValue(internalSortedList)
        }
    }

    override fun onAppSelected(appInfo: AppInfo) {
        if (selectedApps.contains(appInfo)) {
            return
        }
        selectedApps.add(appInfo)
        selectedSize += appInfo.totalSize
        refreshSelection()
    }

    override fun onAppUnselected(appInfo: AppInfo) {
        if (!selectedApps.contains(appInfo)) {
            return
        }
        selectedApps.remove(appInfo)
        selectedSize -= appInfo.totalSize
        if (selectedSize <= 0L) {
            selectedSize = 0L
        }
        refreshSelection()
    }

    fun batchRestoreApp(context: Context) {
        // Does nothing with an empty selection.
        if (selectedApps.isEmpty()) {
            return
        }
        clearing.setValue(true)
        val toRestoreAppSet = HashSet<AppInfo>()
        // A snapshot, so selection changes during the batch don't alter it; the set also processes
        // each app only once.
        toRestoreAppSet.addAll(selectedApps)
        // Created on the first app and reused for the rest of the batch.
        var oplusActivityManager: OplusActivityManager? = null
        viewModelScope.launch(DispatcherProvider.background()) {

            var clearingCount = 0
            var clearedSize: Long = 0
            val startTime = System.currentTimeMillis()

            // Apps are processed one at a time; an exception for one app is logged and the loop
            // moves on to the next.
            toRestoreAppSet.forEach { appInfo ->
                val packageName: String = appInfo.packageName
                try {
                    val isSuccess: Boolean
                    // The clearing call is chosen by platform level; multi-user copies pass user
                    // id 999, and other apps pass the current user.
                    if (FeatureOption.isAndroid14OrAbove()) {
                        if (oplusActivityManager == null) {
                            oplusActivityManager = OplusActivityManager()
                        }
                        isSuccess = oplusActivityManager?.clearApplicationUserData(
                            packageName,
                            false,
                            ClearAppDataVObserver(),
                            if (appInfo.isMultiApp) 999 else UserHandle.myUserId()
                        ) ?: false
                    } else if (FeatureOption.isAboveAndroid13()) {
                        isSuccess = ActivityManagerNative.a(
                            packageName,
                            false,
                            ClearUserDataObserver(),
                            if (appInfo.isMultiApp) 999 else UserHandle.myUserId()
                        )
                    } else {
                        isSuccess = com.oplus.compat.app.ActivityManagerNative.a(
                            packageName,
                            false,
                            ClearUserDataAltObserver(),
                            if (appInfo.isMultiApp) 999 else ClearUtil.getCurrentUserId()
                        )
                    }

                    // Sizes are read before updateAppInfoSize zeroes them. Each successful app
                    // adds to this value.
                    if (isSuccess) {
                        clearedSize += appInfo.dataSize + appInfo.cacheSize
                        clearingCount++
                        val restoredTotalSize = appInfo.totalSize
                        //更新大小
                        updateAppInfoSize(appInfo, false, true, appInfo.isMultiApp)
                        //更新缓存数据库
                        ClearDatabaseAccessor.getClearItemRepository()?.deleteByPackage(
                            if (appInfo.isMultiApp) "${appInfo.packageName}_multi" else appInfo.packageName
                        )

                        // Reports the total size read before the clear, tagged APP_RESTORE.
                        ClearUtil.reportSinglePathOperation(context, packageName, restoredTotalSize, "APP_RESTORE", 14)
                    }
                    PhoneManagerLog.debugFormat("BatchRestoreViewModel", "Clearing user data for package : %s Clearing user data res : $isSuccess", packageName)
                } catch (exception: Exception) {
                    PhoneManagerLog.error("BatchRestoreViewModel", "clearUserData() EXCEPTION:$exception")
                }
            }

            // Records the summed data and cache size of all successful apps in one call after the
            // loop, even when the sum is 0.
            AutoClearUtils.updateClearDB(clearedSize, context)

            // Keep the progress visible for at least 1.5 seconds
            val timeElapsed = System.currentTimeMillis() - startTime
            // Example: if clearing took 400 ms, it waits 1100 ms more; at 1500 ms or more it
            // doesn't wait.
            if (timeElapsed < 1500) {
                delay(1500 - timeElapsed)
            }
            PhoneManagerLog.debug("BatchRestoreViewModel", "batchUninstallApp wait ok")

            // The whole batch leaves the selection, including apps whose clear failed or threw.
            withContext(DispatcherProvider.main()) {
                selectedApps.removeAll(toRestoreAppSet)
                refreshSelection()
            }

            // Posted after the minimum wait, so observers see the count only once the progress
            // time has passed.
            restoredCount.postValue(clearingCount)
            AppCleanMainActivity.usagePermissionGranted = true
        }
    }

    /**
     * The three observer classes only log each package's outcome with the name masked; the batch
     * judges success by the call's return value, not by these callbacks.
     */
    private class ClearUserDataObserver : RemoveCallback {
        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            PhoneManagerLog.debug("BatchRestoreViewModel","[ClearUserDataObserver] onRemoveCompleted pkg: ${StringUtils.mask(packageName)}, succeeded = $succeeded")
        }
    }

    /**
     * Used on the oldest path, where ClearUtil.getCurrentUserId supplies the user id.
     */
    private class ClearUserDataAltObserver : CompatRemoveCallback {
        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            PhoneManagerLog.debug("BatchRestoreViewModel","[ClearUserDataObserver] onRemoveCompleted pkg: ${StringUtils.mask(packageName)}, succeeded = $succeeded")
        }
    }

    /**
     * Used only on Android 14 and above, with OplusActivityManager.
     */
    private class ClearAppDataVObserver : OplusActivityManager.IPackageDataObserver {
        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            PhoneManagerLog.debug("BatchRestoreViewModel","[ClearAppDataVObserver] onRemoveCompleted pkg: ${StringUtils.mask(packageName)}, succeeded = $succeeded")
        }
    }

}
