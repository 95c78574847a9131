/*
 * Picks where ad-defender data is kept and resolves a scan-settings component through Koin.
 * `getDatabase` checks free storage and then returns either the shared Room database or the no-op
 * data source. `getRepository` passes the chosen source's two DAOs to
 * `AdDefenderRepository.getOrCreate`. `getGrayAllowedApps` looks up a `ScanSettingsController`
 * from the `Injector` component and returns its allowed package names, or null if the lookup
 * fails.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.addefender.data

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderDataSource
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import com.oplus.phonemanager.addefender.data.database.AdDefenderDatabase
import com.oplus.phonemanager.addefender.data.database.AdDefenderDatabaseEmptyImpl
import com.oplus.phonemanager.addefender.data.database.repository.AdDefenderRepository
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object DataInjector {

    private val injectorCache = HashMap<String, ViewModel>()
    private val appListCache = HashMap<LifecycleOwner, ArrayList<String>>()

    // Falls back to the empty implementation when the volume check fails or the database can't be built.
    @JvmStatic
    fun getDatabase(context: Context): AdDefenderDataSource {
        val dataSource = if (VolumeEnvironment.isSpaceEnoughToAccessFile(BaseApplication.getAppContext())) {
            // `AdDefenderDatabase.getDatabase` returns null when Room fails to build, so the elvis
            // also covers that case.
            AdDefenderDatabase.getDatabase(context) ?: AdDefenderDatabaseEmptyImpl.getInstance()
        } else {
            AdDefenderDatabaseEmptyImpl.getInstance()
        }
        return dataSource
    }

    @JvmStatic
    fun getRepository(context: Context = BaseApplication.getAppContext()): AdDefenderRepository {
        val database = getDatabase(context)
        // Both DAOs come from the same data source, so this call passes either two Room DAOs or
        // two no-op DAOs, never a mix.
        return AdDefenderRepository.getOrCreate(database.appSigDao(), database.blockRecordDao())
    }

    @JvmStatic
    suspend fun getGrayAllowedApps() : List<String>? {
        return runCatching {
            val koinComponent: KoinComponent = Injector
            // Resolved lazily from the component's own scope, or the root scope otherwise.
            val grayAppsController: ScanSettingsController by lazy(KoinPlatformTools.defaultLazyMode()) {
                val scope = if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope
                // No qualifier and no parameters are passed, so Koin throws if no
                // `ScanSettingsController` definition is registered, and `runCatching` catches
                // that.
                scope.get<ScanSettingsController>(ScanSettingsController::class, null, null)
            }
            // Reading the delegate here forces the lookup inside `runCatching`; the later `getAllowedPkgNames()`
            // call runs outside it.
            grayAppsController
        }.onFailure {
            // Only the message is logged; the failure then becomes null through `getOrNull()`.
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull()?.getAllowedPkgNames()
    }
}
