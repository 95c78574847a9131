/*
 * Starts Koin dependency injection for the application. It binds the Application as the Context
 * singleton and loads component modules found by reflection. Module classes are listed by name,
 * each paired with the name of the field that holds its Module, and region checks add more names
 * just before loading. Each class is built through its no-argument constructor and that field is
 * read; a class that fails to load, or whose field is not a Module, is skipped. startKoin may only
 * run once per process, so registerKoinModule must be called once, before anything resolves from
 * Koin.
 */
package com.oplus.phonemanager

import android.app.Application
import android.content.Context
import android.util.Log
import com.oplus.phonemanager.common.feature.FeatureOption
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.dsl.module

object KoinRegister {
    /**
     * 模块列表
     * <moduleClassName, moduleFieldName>
     * */
    private val moduleClassNames = hashMapOf(
        "com.oplus.phonemanager.clear.manager.ClearComponentModule" to "module",
        "com.oplus.phonemanager.updatestub.UpdateComponentModule" to "module",
        "com.oplus.phonemanager.push.PushComponentModule" to "module",
        "com.oplus.phonemanager.grayproduct.data.cloudscan.GrayProductComponentModule" to "module",
        "com.oplus.phonemanager.grayproduct.appcontrol.AppControlComponentModule" to "module",
        "com.oplus.phonemanager.idleoptimize.storage.IdleOptimizeComponentModule" to "module",
        "com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusScanComponentModule" to "module",
    )

    fun registerKoinModule(application: Application) {
        //Koin注入
        startKoin {
            androidLogger(Level.INFO) //输出Koin日志到Logcat
            androidContext(application) //提供Android环境中的上下文
            modules(module {
                single<Context> { application }
            })
            // This is read after the Context module is declared, so that module is always handed
            // to Koin first.
            val koinModules = getKoinModules()
            modules(koinModules) //依赖注入的模块
        }
    }

    private fun getKoinModules(): List<Module> {
        val koinModules = mutableListOf<Module>()
        // This must run before the loop so region-specific names are included. A repeated call
        // puts the same keys again and leaves the map unchanged.
        registerFeatureModules()
        moduleClassNames.forEach {
            val moduleResult = runCatching {
                val clazz = Class.forName(it.key)
                // The constructor is made accessible so a private no-argument constructor also
                // works. A class without one throws, and the throw is caught by runCatching.
                val instance = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                val field = clazz.getDeclaredField(it.value)
                //修改可访问性
                field?.isAccessible = true
                val value = field?.get(instance)
                // A field holding null or a non-Module value gives a null success rather than a
                // failure.
                value as? Module
            }
            // Only exceptions are logged. A null module from a non-Module field is dropped
            // silently.
            if (moduleResult.exceptionOrNull() != null) {
                Log.e("PhoneManager.KoinRegister", "getKoinModules error className = ${it.key}")
            }
            val module = if (moduleResult.isFailure) {
                null
            } else moduleResult.getOrNull()
            if (module != null) {
                koinModules.add(module)
            }
        }

        Log.d("PhoneManager.KoinRegister", "getKoinModules end")
        return koinModules
    }

    /**
     * 特性化条件注入模块
     *
     */
    private fun registerFeatureModules() {
        // The China branch wins. The exp additions apply only when isChinaRegion is false, and if
        // neither check holds, only the base list loads.
        if (FeatureOption.isChinaRegion()) {
            moduleClassNames.put("com.oplus.phonemanager.library.sdk_avl.AVLScannerComponentModule", "module")
            moduleClassNames.put("com.oplus.phonemanager.library.sdk_avl.AVLUpdaterComponentModule", "module")
            moduleClassNames.put("com.oplus.phonemanager.library.sdk_qh.virus.QHScannerComponentModule", "module")
            moduleClassNames.put("com.oplus.phonemanager.library.sdk_qh.virus.QHUpdaterComponentModule", "module")
            moduleClassNames.put("com.oplus.phonemanager.questionnaire.QuestionnaireComponentModule", "module")
        } else if (FeatureOption.isExpRegion()) {
            moduleClassNames.put("com.oplus.phonemanager.library.sdk_avast.AvastScannerComponentModule", "module")
            moduleClassNames.put("com.oplus.phonemanager.library.sdk_avast.AvastUpdaterComponentModule", "module")
            moduleClassNames["com.oplus.phonemanager.library_virus.sdk_brarilia.BrariliaScannerComponentModule"] = "module"
            moduleClassNames["com.oplus.phonemanager.library_virus.sdk_brarilia.BrariliaUpdaterComponentModule"] = "module"
            // The security-check module is added only in the exp region, and only while the
            // feature is not disabled.
            if (!FeatureOption.isSecurityCheckDisabled()) {
                moduleClassNames["com.oplus.phonemanager.securitycheck.SecurityCheckComponentModule"] = "module"
            }
        }
    }
}
