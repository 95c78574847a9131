/*
 * Keeps the list of allowed apps and which of them are selected. load reads the rows from the
 * database, newest added first, drops rows whose app is gone, and refills the shared selection
 * map. loadItems deletes the selected rows from the database and then from the map. Both run on
 * workScope: database work happens on the background dispatcher, and the map and state values are
 * only written after switching to main.
 */
package com.oplus.phonemanager.clear.appcache

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSelectionModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppList
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

class AllowedAppDataKeeper(private val workScope: CoroutineScope) : AppSelectionModel(){

    /**
     * Called only from load, so it always runs on the background dispatcher.
     */
    private fun loadAllowedItems(): List<ClearAllowedAppEntity> {
        return ClearDatabaseAccessor.getClearAllowedAppRepository().getAppsOrderByAddTimeDesc()
    }
    /**
     * Removes every selected app rather than loading. The database delete comes first, so if it
     * throws, the in-memory map is left unchanged.
     */
    override fun loadItems(handleFinishAction: (Boolean) -> Unit): Job {
        return workScope.launch(DispatcherProvider.background()) {
            //移除掉所有的被选中的，从数据库中删除
            val items = selectionMap.filter { it.value }.map { it.key.id }
            ClearDatabaseAccessor.getClearAllowedAppRepository().clearAppAllowlist(items)

            //从内存中的也移除掉
            withContext(DispatcherProvider.main()) {
                // An explicit iterator lets entries be removed during the walk, where removing
                // through the map while looping over it would throw for the standard map types.
                val iterator = selectionMap.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (entry.value) {
                        iterator.remove()
                    }
                }
                changeState.value = true
                // With no apps left, selectAllState is raised, otherwise loadingState. The
                // callback gets the same check, so removing 3 of 3 apps passes true.
                if (appCount == 0){
                    selectAllState.value = true
                }else{
                    loadingState.value = true
                }
                handleFinishAction(appCount == 0)
            }
        }
    }

    override fun load(): Job {
        return workScope.launch(DispatcherProvider.background()) {
            // Fetched once before filtering, so each row does not rebuild the list.
            val multiAppAvailablePkgList = getMultiAppList()
            // twin-app entries stay only while their base package still supports multi-app
            val items = loadAllowedItems().filter {
                // The "_multi" suffix is 6 characters, so "a.b_multi" becomes "a.b", which must be
                // in the multi-app list. Other rows stay only if their package is installed.
                if (it.packageName.endsWith("_multi")){
                    multiAppAvailablePkgList.contains(it.packageName.substring(0,it.packageName.length -6))
                }else{
                    (PackageUtils.isPackageInstalled(BaseApplication.appContext, it.packageName))
                }
            }
            // Reloaded items equal to an earlier key keep their flag from the selection map; items not seen
            // before start as false.
            val itemWithSelection = items.map { it to selectionMap.getOrDefault(it, false) }
            withContext(DispatcherProvider.main()) {
                // The selection map is cleared and refilled inside one block, with selectAllState set after each
                // step.
                selectionMap.clear()
                selectAllState.value = true
                selectionMap.putAll(itemWithSelection)
                selectAllState.value = true
            }
        }
    }
}
