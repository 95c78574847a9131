/*
 * Builds the app's Koin container at startup from a map of component class names, each loaded by
 * reflection and read for a Module held in the field named by its map value. The init block
 * supplies the base entries, and registerFeatureModules adds region-specific entries just before
 * loading. loadKoinModules then turns the map into the module list that registerKoinModule
 * installs. A one-shot latch lets other threads call awaitKoinRegistration to wait until
 * registerKoinModule has loaded its modules.
 */
package com.oplus.phonemanager.common.utils

import android.app.Application
import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.dsl.module

object KoinRegister {
    private const val TAG = "PhoneManager.KoinRegister"
    /**
     * Maps a fully qualified class name to the name of the field holding its Module. It is a
     * HashMap, so modules load in hash order rather than listing order, and a repeated key keeps
     * only one entry.
     */
    private val moduleMap = hashMapOf<String, String>()

    /**
     * Has a count of one, so the single countDown in registerKoinModule opens it permanently and
     * every later await returns at once.
     */
    private val loadLatch: CountDownLatch by lazy {
        CountDownLatch(1)
    }

    /**
     * These entries are registered in every region; registerFeatureModules adds the
     * region-specific ones.
     */
    init {
        moduleMap["com.oplus.phonemanager.clear.manager.ClearComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.updatestub.UpdateComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.push.PushComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.grayproduct.data.cloudscan.GrayProductComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.grayproduct.appcontrol.AppControlComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.idleoptimize.storage.IdleOptimizeComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusScanComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.common.MainApiModule"] = "module"
        moduleMap["com.oplus.phonemanager.clear.systemresource.config.SystemClearRuleModule"] = "module"
        moduleMap["com.oplus.phonemanager.clear.appuninstall.ClearDialogComponentModule"] = "module"
        moduleMap["com.oplus.phonemanager.common.cloudconfig.CommonApiModule"] = "module"
    }

    /**
     * Entries whose class or field cannot be resolved are left out, so the returned list can be
     * shorter than the map or empty.
     */
    private fun loadKoinModules(): MutableList<Module> {
        val moduleList = mutableListOf<Module>()
        // Must run before the loop so region entries are in the map when it is iterated; repeated
        // calls only rewrite the same keys.
        registerFeatureModules()
        moduleMap.forEach { (className, fieldName) ->
            var dependencyModule: Module? = null
            try {
                // Instantiate the component class by reflection and read its module field
                val clazz = Class.forName(className)
                // Each class needs a no-argument constructor (a Kotlin object's private one is
                // made accessible). A class absent from this build
                // throws, is logged and skipped.
                val obj = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                val field = clazz.getDeclaredField(fieldName)
                field.isAccessible = true
                // A field value that is not a Module becomes null here and is dropped without a
                // log line, unlike a lookup failure.
                dependencyModule = field.get(obj) as? Module
            } catch (throwable: Throwable) {
                dependencyModule = null
                Log.e(TAG, "getKoinModules error className = $className")
            }
            dependencyModule?.let { moduleList.add(it) }
        }

        Log.d(TAG, "getKoinModules end")
        return moduleList
    }

    private fun registerFeatureModules() {
        // The China branch is checked first. A device in neither region gets only the base
        // entries, and OneP-brand devices in export regions skip the security check module.
        if (FeatureOption.isChinaRegion()) {
            moduleMap["com.oplus.phonemanager.library.sdk_avl.AVLScannerComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library.sdk_avl.AVLUpdaterComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library.sdk_qh.virus.QHScannerComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library.sdk_qh.virus.QHUpdaterComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.questionnaire.QuestionnaireComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library.sdk_tms.TMSScannerComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library.sdk_tms.TMSUpdaterComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.aivoicecalldetect.config.DetectConfigModule"] = "module"
            moduleMap["com.oplus.phonemanager.addefender.data.globalsyncer.AdDefenderComponentModule"] = "module"
        } else if (FeatureOption.isAllExpRegion()) {
            moduleMap["com.oplus.phonemanager.library.sdk_avast.AvastScannerComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library.sdk_avast.AvastUpdaterComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library_virus.sdk_brarilia.BrariliaScannerComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.library_virus.sdk_brarilia.BrariliaUpdaterComponentModule"] = "module"
            moduleMap["com.oplus.phonemanager.common.ad.CommonExportApiModule"] = "module"
            moduleMap["com.oplus.phonemanager.common.booting.PopupBootingConfigModule"] = "module"
            if (!FeatureOption.isOnePBrand()) {
                moduleMap["com.oplus.phonemanager.securitycheck.SecurityCheckComponentModule"] = "module"
            }
        }
    }

    /**
     * A null timeout waits without limit; otherwise the wait lasts up to the given milliseconds.
     * The timed await's result is not checked, so the end log appears whether the latch opened or
     * time ran out. An interruption is only logged as a warning.
     */
    fun awaitKoinRegistration(timeout: Long?) {
        PhoneManagerLog.debug(TAG, "awaitRegisterKoinModule start")
        try {
            timeout?.let {
                loadLatch.await(it, TimeUnit.MILLISECONDS)
            } ?: loadLatch.await()
            PhoneManagerLog.debug(TAG, "awaitRegisterKoinModule end")
        } catch (t: Throwable) {
            PhoneManagerLog.warn(TAG, "awaitRegisterKoinModule failure:$t")
        }
    }

    // Registers the application itself as Context, then the modules found by reflection
    fun registerKoinModule(application: Application) {
        startKoin {
            androidLogger(Level.INFO)
            androidContext(androidContext = application)
            // Binds the Application as a plain Context singleton, for definitions that ask for
            // Context directly.
            modules(module {
                single<Context> { application }
            })
            modules(loadKoinModules())
            // Runs after both module lists are handed to Koin, so released waiters can resolve
            // every module that loaded.
            loadLatch.countDown()
        }
    }
}
