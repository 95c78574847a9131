package com.oplus.phonemanager.grayproduct.allow.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowableApp
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowedData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils5
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.TreeSet

/**
 * ViewModel for allowed app page, to store and save states
 */
class AllowedAppViewModel : ViewModel() {

    /**
     * Composition or event as data
     */
    class State {
        /**
         * Notifies that the allowed app data was updated.
         */
        val dataUpdateState by lazy {
            MutableLiveData<Int>()
        }

        /**
         * Whether to show the add page.
         */
        val showAddPage by lazy {
            MutableLiveData<Boolean>()
        }

        /**
         * Whether the page is loading its apps.
         */
        val loading by lazy { MutableLiveData<Boolean>() }

        /**
         * Edit state
         */
        val isEditMode by lazy { MutableLiveData<Boolean>() }

        fun isInEditMode(): Boolean {
            // A value that was never set (null) counts as not in edit mode.
            return isEditMode.value == true
        }

        fun setEditMode(isEdit: Boolean) {
            // Setting the value only on a real change keeps observers from being notified of the
            // same mode again. setValue must run on the main thread.
            if (isEdit != isInEditMode()) {
                isEditMode.value = isEdit
            }
        }
    }

    /**
     * CRUD the allowed apps
     */
    class Allowed(private val vm: AllowedAppViewModel) {
        /**
         * The allowed apps.
         */
        private val allowedAppData by lazy {
            TreeSet<AllowedData>()
        }

        private val oldAllowedAppData by lazy {
            TreeSet<AllowedData>()
        }
        private fun containsPkg(pkgName: String): Boolean {
            // This is a linear scan that matches on pkgName, not a lookup through the TreeSet's
            // comparator.
            return allowedAppData.findLast { it.pkgName == pkgName } != null
        }

        /**
         * Adds the given packages which are not allowed yet to the allowed apps
         * and removes them from the allowable apps.
         */
        suspend fun addAllowedApp(pkgNameList: List<String>, allowTime: Long) {
            // The filter reads allowedAppData on the caller's thread, and labels are resolved
            // there too. Only the set changes below are moved to Main.
            val validList = pkgNameList.filter {
                !containsPkg(it)
            }.map {
                AllowedData(it, allowTime, false,
                    AppLabels.getAppLabel(BaseApplication.getAppContext(), it)
                )
            }

            PhoneManagerLog.debug("AllowedAppViewModel", "add allowed apps to vm, size: ${validList.size}")

            // Each package is added to the allowed set and taken out of the allowable set in the
            // same Main block, so the two sets change together.
            withContext(Dispatchers.Main) {
                validList.forEach {
                    allowedAppData.add(it)
                    vm.allowable.removeApp(it.pkgName)
                }
            }
        }

        val allowedCount: Int
            get() = allowedAppData.size

        val selectedAllowedCount: Int
            get() = allowedAppData.count { it.isSelected }

        val allowedPkgNames: Set<String>
            get() = allowedAppData.map { it.pkgName }.toSet()

        /**
         * Gets the app at the pos
         */
        fun getAllowedAt(pos: Int): AllowedData {
            // elementAt walks the set in its sort order, so positions follow AllowedData's
            // ordering and each call costs O(pos). A pos outside 0 until size throws.
            return allowedAppData.elementAt(pos)
        }

        fun getAllowedAppDataSet(): TreeSet<AllowedData> {
            // This returns the live set, not a copy, so changes made by callers change this
            // model's state.
            return allowedAppData
        }

        fun getOldAllowedApps(): TreeSet<AllowedData> {
            return oldAllowedAppData
        }

        /**
         * Get all allowed apps selection state:
         * none selected -> 0,
         * some selected -> 1,
         * all selected -> 2
         */
        fun getSelectionState(): Int {
            val count = selectedAllowedCount
            return when (count) {
                0 -> 0
                // For an empty set, count 0 matches the first branch, so the result is 0 rather
                // than 2. Example: 3 of 3 selected gives 2, and 1 of 3 gives 1.
                allowedAppData.size -> 2
                else -> 1
            }
        }

        /**
         * Gets the selected allowed apps.
         */
        fun getSelectedAllowedApps(): List<AllowedData> {
            return allowedAppData.filter {
                it.isSelected
            }
        }

        fun initAllowedAppData(): Job {
            // Load from db to memory.
            return vm.viewModelScope.launch(Dispatchers.IO) {
                // first holds the rows whose package is still installed and second holds the rest.
                // Only first is merged, and second is only logged here.
                val allowedApps = DatabaseHolder.createRepository().getAllowedApps().partition {
                    AppLabels.isAppInstalled(BaseApplication.getAppContext(), it.pkgName)
                }
                PhoneManagerLog.debug("AllowedAppViewModel", "initAllowedAppData() valid: ${allowedApps.first.size}, invalid:${allowedApps.second.size}")
                // The merge runs on Main because it sets dataUpdateState.value, which needs the
                // main thread.
                withContext(Dispatchers.Main) {
                    mergeAllowedApps(allowedApps.first)
                }
            }
        }

        /**
         * Remove the allowed package.
         * @param isPkgAllowable whether to add the package back to the allowable apps.
         */
        fun removeApp(pkgName: String, isPkgAllowable: Boolean = true) {
            // With isPkgAllowable false, the package leaves the allowed set but is not offered as
            // allowable again.
            allowedAppData.removeIf { it.pkgName == pkgName }
            if (isPkgAllowable) {
                vm.allowable.addAllowable(pkgName)
            }
        }

        /**
         * Remove the allowed packages.
         */
        fun removeApp(pkgList: List<String>) {
            val iterator = pkgList.iterator()
            while (iterator.hasNext()) {
                val removePkg = iterator.next()
                // The first pass removes every listed package. Later passes remove nothing, but
                // each package is still handed to addAllowable.
                allowedAppData.removeIf { pkgList.contains(it.pkgName) }
                vm.allowable.addAllowable(removePkg)
            }
        }

        /**
         * Sets the selection state of all allowed apps.
         */
        fun selectAll(isSelected: Boolean) {
            allowedAppData.forEach {
                it.isSelected = isSelected
            }
        }

        /**
         * Add all of specified apps and notify the update.
         */
        fun mergeAllowedApps(list: List<AllowedData>) {
            list.forEach {
                // contains and add use AllowedData's ordering, not equals, to decide duplicates.
                if (!allowedAppData.contains(it)) {
                    allowedAppData.add(it)
                }
            }
            // Notifies observers that the allowed apps were updated.
            state(vm).dataUpdateState.value = 1
        }

        /**
         * Moves the item from the allowable apps to the allowed apps.
         */
        fun removeAllowedItem(data: AllowedData) {
            if (!allowedAppData.contains(data)) {
                allowedAppData.add(data)
            }
            vm.allowable.removeApp(data.pkgName)
        }

        /**
         * Copies the current allowed apps to the old allowed apps.
         */
        fun resetOldAllowedApps() {
            // The snapshot holds the same element objects, so later isSelected changes also show
            // in the old set.
            oldAllowedAppData.clear()
            oldAllowedAppData.addAll(allowedAppData)
        }

        private fun state(vm: AllowedAppViewModel): State = vm.state
    }

    /**
     * CRUD the allowable apps
     */
    class Allowable(private val vm: AllowedAppViewModel) {
        /**
         * All installed apps without the allowed apps. TreeSet auto sort when added.
         */
        private val allowableApps by lazy {
            TreeSet<AllowableApp>()
        }

        val allowableChanged by lazy {
            MutableLiveData<Boolean>()
        }

        /**
         * Whether the allowable apps were already collected and sorted.
         */
        var isSorted = false
            private set

        /**
         * Identifies the given package as the allowable.
         */
        fun addAllowable(pkgName: String) {
            // The check runs on the caller's thread. The label is looked up on IO, and the set is
            // only changed on Main.
            val pkgNameIsNew = allowableApps.none { it.pkgName == pkgName }
            PhoneManagerLog.debugFormat("AllowedAppViewModel", "add allowable %s, is new: $pkgNameIsNew", pkgName, 1)
            if (pkgNameIsNew) {
                vm.viewModelScope.launch(Dispatchers.IO) {
                    val label = AppLabels.getAppLabel(BaseApplication.getAppContext(), pkgName)
                    withContext(Dispatchers.Main) {
                        allowableApps.add(
                            AllowableApp(pkgName, label)
                        )
                        // postValue delivers asynchronously. Several posts before delivery reach
                        // observers as one, with the last value.
                        allowableChanged.postValue(true)
                    }
                }
            }
        }

        val allowableCount: Int
            get() = allowableApps.size

        val selectedAllowableCount: Int
            get() = allowableApps.count { it.isSelected }

        fun getAllAllowableApps(): List<AllowableApp> {
            return allowableApps.toList()
        }

        fun getAllowableAt(pos: Int): AllowableApp {
            return allowableApps.elementAt(pos)
        }

        fun getSelectedAllowableApps(): List<AllowableApp> {
            return allowableApps.filter { it.isSelected }
        }

        /**
         * Collects the installed apps which are neither system apps nor blacklisted.
         */
        private fun collectInstalledApps(context: Context): List<AllowableApp> {
            val blackList = DatabaseHolder.createRepository().getAllowedPkgNameList()
            // These logInfoName calls are made only after the statement has been accepted.
            if (AppSettings.isStatementAccepted(context)) {
                logInfoName("info_app_list", 0)
                logInfoName("devices_area", 16)
                logInfoName("devices_brand", 17)
                logInfoName("devices_language", 18)
                logInfoName("devices_model", 19)
                logInfoName("devices_system_name", 20)
            }

            // Flags 0 request no extra package info. System apps and packages in the database's
            // pkgNameList are excluded.
            val appList = context.packageManager.getInstalledPackages(0)
                .filterNot {
                    PackageUtils5.isSystemOrUpdatedSystemApp(context, it.packageName)
                            || blackList.contains(it.packageName)
                }.filter {
                    AppLabels.isAppInstalled(
                        BaseApplication.getAppContext(),
                        it.packageName
                    )
                }

            return appList.map {
                AllowableApp(
                    it.packageName,
                    AppLabels.getAppLabel(context, it.packageName),
                    false
                )
            }
        }

        /**
         * Compares the collected apps with ours; if they match, updating the items is skipped.
         *
         * @param collectApps the collected applications.
         * @return whether the application list in allow page has changed.
         */
        private fun isAppListChanged(collectApps: List<AllowableApp>): Boolean {
            // The list counts as unchanged only when the sizes are equal and every stored name
            // appears in the collected list. Example: stored {a,b} and collected {a,c} counts as
            // changed because b is missing.
            return if (collectApps.size == allowableApps.size) {
                allowableApps.any { treeSetApp ->
                    collectApps.none { it.pkgName == treeSetApp.pkgName }
                }
            } else {
                true
            }
        }

        /**
         * Gets apps which are not allowed yet.
         *
         * @return Pair of whether the data was updated and the allowable apps list.
         */
        suspend fun getSortedApps(): Pair<Boolean, List<AllowableApp>> {
            val sortedAppList = mutableListOf<AllowableApp>()
            val context = BaseApplication.getAppContext()
            // Once sorted, this returns false with an empty list. Callers must then read the apps
            // through the other accessors.
            if (isSorted) {
                return Pair(
                    first = false,
                    second = sortedAppList
                )
            }

            // Collection runs on the caller's dispatcher. Only the TreeSet access below is moved
            // to Main.
            val collectApps = collectInstalledApps(context)
            var needUpdate = false
            withContext(Dispatchers.Main) {
                needUpdate = isAppListChanged(collectApps)
                if (needUpdate) {
                    // Collected apps are added, but stored entries missing from the collection are
                    // not removed here.
                    collectApps.forEach { app ->
                        allowableApps.add(app)
                    }
                }
            }

            if (needUpdate) {
                // isSorted is set only when something changed, so an unchanged result means the
                // next call collects again.
                isSorted = true
                withContext(Dispatchers.Main) {
                    sortedAppList.addAll(allowableApps)
                }
            }

            return Pair(
                first = needUpdate,
                second = sortedAppList
            )
        }

        fun hasAllowableApps(): Boolean {
            return allowableApps.isNotEmpty()
        }

        fun removeApp(pkgName: String) {
            allowableApps.removeIf {
                it.pkgName == pkgName
            }
            allowableChanged.postValue(true)
        }

        /**
         * Remove the uninstalled apps.
         *
         * @return count of the apps which removed.
         */
        fun removeUninstalledApps(): Int {
            var removeItemCount = 0
            // removeIf tests each element once, so removeItemCount equals the number removed.
            allowableApps.removeIf {
                val isUninstallApp =
                    !AppLabels.isAppInstalled(BaseApplication.getAppContext(), it.pkgName)
                if (isUninstallApp) {
                    removeItemCount++
                }
                isUninstallApp
            }
            // Observers are notified only when at least one app was removed.
            if (removeItemCount > 0) {
                allowableChanged.postValue(true)
            }
            return removeItemCount
        }

        fun setAllSelected(isSelected: Boolean) {
            allowableApps.forEach { it.isSelected = isSelected }
            allowableChanged.postValue(true)
        }

        /**
         * Update allowable apps when selected or not the allowable app.
         *
         * @param appName app name of the package.
         * @param pkgName package name of selected app.
         * @param selectedState selected state of the app.
         */
        fun updateApp(pkgName: String, appName: String, selectedState: Boolean) {
            // The lookup goes through AllowableApp's ordering. A match is expected to mean an
            // element with the same pkgName exists, otherwise first throws.
            val isContainPkg = allowableApps.contains(
                AllowableApp(
                    pkgName,
                    appName
                )
            )
            if (isContainPkg) {
                allowableApps.first { it.pkgName == pkgName }
                    .run {
                        isSelected = selectedState
                    }
            } else {
                allowableApps.add(
                    AllowableApp(
                        pkgName,
                        appName,
                        selectedState
                    )
                )
            }
            allowableChanged.postValue(true)
        }
    }

    /**
     * The holders are created on first access. Allowed and Allowable reach each other through this
     * view model.
     */
    val state by lazy { State() }
    val allowed by lazy { Allowed(this) }
    val allowable by lazy { Allowable(this) }
}
