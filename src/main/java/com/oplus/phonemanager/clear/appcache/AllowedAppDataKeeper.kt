package com.oplus.phonemanager.clear.appcache

import com.avast.android.sdk.antivirus.partner.obfuscated.f6
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppList
import com.avast.android.sdk.antivirus.partner.obfuscated.il0
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

class AllowedAppDataKeeper(private val workScope: CoroutineScope) : f6(){

    private fun loadAllowedItems(): List<il0> {
        return ClearDatabaseAccessor.getMlStore().queryAll()
    }
    override fun handleSelectedData(handleFinishAction: (Boolean) -> Unit): Job {
        return workScope.launch(DispatcherProvider.background()) {
            //移除掉所有的被选中的，从数据库中删除
            val items = h().filter { it.value }.map { it.key.a() }
            ClearDatabaseAccessor.getMlStore().deleteByIds(items)

            //从内存中的也移除掉
            withContext(DispatcherProvider.main()) {
                val iterator = h().iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (entry.value) {
                        iterator.remove()
                    }
                }
                g().m(true)
                if (d() == 0){
                    e().m(true)
                }else{
                    c().m(true)
                }
                // The callback gets true when no entries remain after the removal.
                handleFinishAction(d() == 0)
            }
        }
    }

    override fun updateLatestData(): Job {
        return workScope.launch(DispatcherProvider.background()) {
            val multiAppAvailablePkgList = getMultiAppList()
            // twin-app entries stay only while their base package still supports multi-app
            val items = loadAllowedItems().filter {
                if (it.b().endsWith("_multi")){
                    // "_multi" is 6 characters, so this strips the suffix to get the base package,
                    // e.g. "com.app_multi" becomes "com.app".
                    multiAppAvailablePkgList.contains(it.b().substring(0,it.b().length -6))
                }else{
                    (PackageUtils.isPackageInstalled(BaseApplication.appContext, it.b()))
                }
            }
            // Reloaded items equal to an earlier key keep their flag from h(); items not seen
            // before start as false.
            val itemWithSelection = items.map { it to h().getOrDefault(it, false) }
            withContext(DispatcherProvider.main()) {
                // h() is cleared and refilled inside one block, with e().m(true) called after each
                // step.
                h().clear()
                e().m(true)
                h().putAll(itemWithSelection)
                e().m(true)
            }
        }
    }
}
