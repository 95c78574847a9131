/*
 * Holds one clean-suggestion configuration in memory and answers queries about it: protected and
 * whitelisted packages, period, count and display limits, and which suggestion module currently
 * fits the device. loadSuggestConfigToMemory fills the shared suggestConfig from a bundled raw
 * resource, or from a stored JSON file when its saved version is newer, and then releases
 * configLoadedLatch. The query functions block on that latch before reading suggestConfig, so a
 * load must run before or alongside them. saveSuggestConfig stores a new JSON file and its version
 * in MMKV for a later load, and createDialogIntent turns a chosen module name into an Intent.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.uninstall

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanSuggestConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationCallbacks
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanSuggestModule
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.oplus.phonemanager.updatelib.IUpdateManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.google.gson.Gson
import com.oplus.phonemanager.common.feature.FeatureOption
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.CountDownLatch
import kotlin.io.readText
import kotlin.io.writeText
import org.json.JSONObject
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

/**
 * Monitor held while a caller waits on the latch, so waiting callers pass one at a time; the
 * object is created on first use.
 */
private val loadLock by lazy { Any() }
/**
 * Shared config read by every query. It stays null when no load succeeds or in China region, and
 * the queries then give their fallbacks: false, null, 1, an empty CommonSuggestData or
 * defaultPackages.
 */
private var suggestConfig: CleanSuggestConfig? = null
/**
 * Whitelist returned by getWhitelistPackages only when the config supplies no whitelist list.
 */
private val defaultPackages = hashSetOf(
    "com.android.settings", "com.android.launcher", "com.oppo.launcher",
    "com.heytap.market", "com.oppo.market", "com.android.vending",
    "com.coloros.phonemanager"
)
/**
 * Count of one, released by loadSuggestConfigToMemory on every path: China region, success or
 * exception. Extra countDown calls have no effect, and the latch is never replaced, so a second
 * load does not make queries wait again.
 */
private var configLoadedLatch = CountDownLatch(1)

fun isProtectedPackage(pkgName: String?): Boolean {
    waitNotificationConfigLoadFinish()
    // True only when a loaded config's protected list contains pkgName; a null config or a null
    // list gives false.
    return suggestConfig?.getProtectedPackages()?.contains(pkgName) == true
}

/**
 * 获取按优先级排序后的首个建议模块名
 */
fun getTopSuggestModule(): String? {
    waitNotificationConfigLoadFinish()
    // The modules are copied into a new list before sorting, so the config's own order is left
    // alone. Priorities 3, 1, 2 return the name of the module with 1; no modules give null.
    val list = mutableListOf<CleanSuggestModule>()
    list.addAll(suggestConfig?.getModules().orEmpty())
    list.sortWith { o1, o2 ->
        compareValues(
            o1.getPriority(),
            o2.getPriority()
        )
    }
    return list.firstOrNull()?.getName()
}

/**
 * 获取应用内部配置的对应优先级的模块
 */
fun getFitModule(context: Context, targetSort: List<String> = mutableListOf()): CommonSuggestData {
    // Walks the candidate modules in order and returns the first whose live measurement meets its
    // threshold, with that measurement written into the result. If none matches, an empty
    // CommonSuggestData is returned.
    PhoneManagerLog.debug("SuggestConfigHelper", "getFitModule")
    waitNotificationConfigLoadFinish()
    PhoneManagerLog.debug("SuggestConfigHelper", "config has loaded,targetSort = $targetSort")
    // A null config and an empty module list both end in the default result without resolving any
    // component.
    val config = suggestConfig?.getModules() ?: return CommonSuggestData().also {
        PhoneManagerLog.warn("SuggestConfigHelper", "getFitModule default is null")
    }
    if (config.isEmpty()) return CommonSuggestData().also {
        PhoneManagerLog.warn("SuggestConfigHelper", "getFitModule default is null")
    }
    val list = mutableListOf<CleanSuggestModule>()
    // With targetSort set, its order is the priority: config entries whose getName() is not listed are
    // dropped, and a name listed twice is checked twice.
    if (targetSort.isNotEmpty()) {
        val tempList = mutableListOf<CleanSuggestModule>()
        targetSort.forEach {
            // The inner loop rereads suggestConfig for each name. With targetSort [a, b] and
            // modules b, a, the list becomes a then b.
            suggestConfig?.getModules()?.forEach { i ->
                if (i.getName() == it) {
                    tempList.add(i)
                }
            }
        }
        list.addAll(tempList)
        PhoneManagerLog.debug("SuggestConfigHelper", "target list = $list")
    } else {
        list.addAll(suggestConfig?.getModules().orEmpty())
        if (list.size > 1)
            // Ascending by getPriority(), so the lowest getPriority() is tried first, the same order as
            // getTopSuggestModule.
            list.sortWith { o1, o2 ->
                compareValues(
                    o1.getPriority(),
                    o2.getPriority()
                )
            }
        PhoneManagerLog.debug("SuggestConfigHelper", "default list = $list")
    }
    for (it in list) {
        when (it.getName()) {
            "virus_scan" -> {
                // Each branch resolves its component through Injector: its own scope when it is a
                // scope component, otherwise the Koin root scope. The lazy value is read inside
                // runCatching, so a resolution error is logged and gives null, which reads as 0 or
                // -1 below and keeps that branch from matching.
                val scanComponent = runCatching {
                    val component: ScanComponent by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val koinComponent: KoinComponent = Injector
                        (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                            .get<ScanComponent>(ScanComponent::class, null, null)
                    }
                    component
                }.onFailure {
                    Log.e("Injector", "inject has error:" + it.message)
                }.getOrNull()
                val lastTimes = scanComponent?.getLastVirusScanTime(context) ?: 0L
                // Whole days since the last scan, floored and clamped at 0 when the clock is
                // behind lastTimes. A scan 2.5 days ago gives 2, so a module with getDay() of 2
                // matches and 3 does not.
                val day = maxOf(0, ((System.currentTimeMillis() - lastTimes) / (1000 * 60 * 60 * 24)).toInt())
                PhoneManagerLog.debug("SuggestConfigHelper", "VIRUS_SCAN lastTimes = $lastTimes , it = $it")
                // A lastTimes of 0 means no recorded scan or no component; without this check the
                // day count since the epoch would pass any threshold.
                if (lastTimes != 0L && day >= it.getDay()) {
                    return it.toCommonSuggestData().apply {
                        this.day = day
                    }
                }
            }

            "auto_opt" -> {
                val autoOptComponent = runCatching {
                    val component: NotificationCallbacks by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val koinComponent: KoinComponent = Injector
                        (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                            .get<NotificationCallbacks>(NotificationCallbacks::class, null, null)
                    }
                    component
                }.onFailure {
                    Log.e("Injector", "inject has error:" + it.message)
                }.getOrNull()
                // Same day rule as virus_scan, measured from the last optimisation time.
                val lastTimes = autoOptComponent?.getLastOptTime() ?: 0L
                val day = maxOf(0, ((System.currentTimeMillis() - lastTimes) / (1000 * 60 * 60 * 24)).toInt())
                PhoneManagerLog.debug("SuggestConfigHelper", "AUTO_OPT lastTimes = $lastTimes , it = $it")
                if (lastTimes != 0L && day >= it.getDay()) {
                    return it.toCommonSuggestData().apply {
                        this.day = day
                    }
                }
            }

            "unused_app" -> {
                val clearComponent = runCatching {
                    val component: ClearComponent by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val koinComponent: KoinComponent = Injector
                        (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                            .get<ClearComponent>(ClearComponent::class, null, null)
                    }
                    component
                }.onFailure {
                    Log.e("Injector", "inject has error:" + it.message)
                }.getOrNull()
                val lastSize = clearComponent?.getCacheSizeTotal() ?: 0L
                PhoneManagerLog.debug("SuggestConfigHelper", "UNUSED_APP lastSize = $lastSize , it = $it")
                // The branch only counts with the usage-stats permission or in China region;
                // without either, the module is skipped however large lastSize is.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
                    || FeatureOption.isChinaRegion()) {
                    // A size of 0 never matches, even when getSize() is 0.
                    if (lastSize != 0L && lastSize >= it.getSize()) {
                        return it.toCommonSuggestData().apply {
                            this.size = lastSize
                        }
                    }
                }
            }

            "trash_clear" -> {
                val clearComponent = runCatching {
                    val component: ClearComponent by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val koinComponent: KoinComponent = Injector
                        (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                            .get<ClearComponent>(ClearComponent::class, null, null)
                    }
                    component
                }.onFailure {
                    Log.e("Injector", "inject has error:" + it.message)
                }.getOrNull()
                val size = clearComponent?.getStorageCacheSize() ?: 0L
                PhoneManagerLog.debug("SuggestConfigHelper", "TRASH_CLEAR cacheSize = $size , it = $it")
                // As with unused_app, a zero cache size never matches; 500 against a getSize() of
                // 400 returns this module with size 500.
                if (size != 0L && size >= it.getSize()) {
                    return it.toCommonSuggestData().apply {
                        this.size = size
                    }
                }
            }

            "system_opt" -> {
                val clearComponent = runCatching {
                    val component: ClearComponent by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val koinComponent: KoinComponent = Injector
                        (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                            .get<ClearComponent>(ClearComponent::class, null, null)
                    }
                    component
                }.onFailure {
                    Log.e("Injector", "inject has error:" + it.message)
                }.getOrNull()
                val percent = clearComponent?.getScoreFactor() ?: -1f
                PhoneManagerLog.debug("SuggestConfigHelper", "SYSTEM_OPT percent = $percent , it = $it")
                // -1 means no percent is available, so this entry is skipped rather than compared
                // with getPercent().
                if (percent == -1f) continue
                // Unlike the size and day branches, a measured 0 can match here when getPercent()
                // is 0. A percent of 0.8 against getPercent() of 0.7 returns this module with
                // percent 0.8.
                if (percent >= it.getPercent()) {
                    return it.toCommonSuggestData().apply {
                        this.percent = percent
                    }
                }
            }
        }
    }
    PhoneManagerLog.debug("SuggestConfigHelper", "has not fit Cache data!!")
    return CommonSuggestData()
}

fun getSuggestPeriodDays(): Int {
    waitNotificationConfigLoadFinish()
    // Falls back to 1 when suggestConfig is null.
    return suggestConfig?.getPeriodDays() ?: 1
}

fun getWhitelistPackages(): List<String> {
    waitNotificationConfigLoadFinish()
    // Only a null whitelist falls back to defaultPackages, in set iteration order; an empty list
    // from the config is returned as is.
    var list = suggestConfig?.getWhitelistPackages()
    if (list == null) {
        list = defaultPackages.toList()
    }
    return list
}

fun getSuggestCountLimit(): Int {
    waitNotificationConfigLoadFinish()
    // Falls back to 1 when suggestConfig is null, like the period and display limit.
    return suggestConfig?.getCountLimit() ?: 1
}

fun getSuggestDisplayLimit(): Int {
    waitNotificationConfigLoadFinish()
    // Falls back to 1 when suggestConfig is null.
    return suggestConfig?.getDisplayLimit() ?: 1
}

/**
 * Parses the raw resource chosen by getSuggestConfigRawRes into suggestConfig, replacing any
 * earlier value; with no resource id nothing changes. Gson gives null for empty JSON, which leaves
 * suggestConfig null.
 */
@SuppressLint("UseKtx")
private fun loadLocalJsonConfig(context: Context) {
    getSuggestConfigRawRes()?.let {
        context.resources.openRawResource(it).use { inputStream ->
            InputStreamReader(inputStream).use { reader ->         // 同时自动关闭
                val json = reader.readText()
                val cfg = Gson().fromJson(json, CleanSuggestConfig::class.java)
                suggestConfig = cfg
                PhoneManagerLog.info("SuggestConfigHelper", "loadLocalJsonConfig config = ${cfg?.toString()}")
            }
        }
    }
}

/**
 * Any exception inside the load, a malformed JSON file included, is caught, logged and still
 * releases the latch, leaving whichever config was set before the failure.
 */
fun loadSuggestConfigToMemory(context: Context) {
    PhoneManagerLog.debug("SuggestConfigHelper", "loadSuggestConfigToMemory start loading...")
    // In China region no config is read, so every query runs on its fallbacks.
    if(FeatureOption.isChinaRegion()) {
        PhoneManagerLog.warn("SuggestConfigHelper", "loadSuggestConfigToMemory, configuration domestic sales not involved")
        configLoadedLatch.countDown()
        return
    }
    runCatching {
        val spVersion = getSuggestConfigVersion()
        loadLocalJsonConfig(context)
        PhoneManagerLog.debug("SuggestConfigHelper", "loadSuggestConfigToMemory spVersion = $spVersion")
        // The bundled config is loaded first. The stored file replaces it only when the saved
        // version is strictly greater than the bundled getVersion(); a missing version reads as -1 and
        // never wins.
        if (spVersion > (suggestConfig?.getVersion() ?: -1L)) {
            // If the stored file is absent despite a newer saved version, the bundled config
            // loaded above stays in use.
            val file = File(context.getExternalFilesDir("suggest"), "suggest_config.json")
            if (file.exists()) {
                FileInputStream(file).use {
                    InputStreamReader(it).use { inputStreamReader ->
                        val json = inputStreamReader.readText()
                        val cfg = Gson().fromJson(json, CleanSuggestConfig::class.java)
                        suggestConfig = cfg
                        // Released as soon as the stored config is in place; the countDown after
                        // the block repeats it with no effect.
                        configLoadedLatch.countDown()
                        PhoneManagerLog.info("SuggestConfigHelper", "loadSuggestConfigToMemory config = ${cfg?.toString()}")
                    }
                }
            }
        }
        configLoadedLatch.countDown()
    }.onFailure {
        configLoadedLatch.countDown()
        PhoneManagerLog.error("SuggestConfigHelper", "loadNotificationConfigToMemory failure:$it")
    }
}


/**
 * Writes configJson into a suggest directory under the external files directory, then records
 * version in the same MMKV store that getSuggestConfigVersion reads. A null version is stored as
 * -1, which never beats the bundled version at the next load. The version write fails on its own,
 * so a written file can keep the old version. suggestConfig in memory is not updated; the new file
 * is used only by a later loadSuggestConfigToMemory.
 */
fun saveSuggestConfig(context: Context, configJson: JSONObject?, version: Long?) {
    runCatching {
        val fileDir = File(context.getExternalFilesDir(null), "suggest")
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        File(fileDir, "suggest_config.json").writeText(configJson.toString())
        runCatching {
            val kv = MMKV.mmkvWithID("clear_dialog_config", MMKV.MULTI_PROCESS_MODE)
            kv.putLong("version", version ?: -1L)
        }.onFailure {
            PhoneManagerLog.error("SuggestConfigHelper", "saveClearDialogConfigFromJson error  " + it.message)
        }
    }.onFailure {
        PhoneManagerLog.error("SuggestConfigHelper", "saveNotificationConfig throws:$it")
    }
}

/**
 * 阻塞当前线程并等待建议的配置，用于存储在内存中
 */
private fun waitNotificationConfigLoadFinish() {
    // Returns at once once the latch is released. An interrupt is logged and the caller goes on
    // with whatever suggestConfig holds, possibly null.
    synchronized(loadLock) {
        try {
            configLoadedLatch.await()
        } catch (e: InterruptedException) {
            PhoneManagerLog.error("SuggestConfigHelper", "waitNotificationConfigLoadFinish exception:$e")
        }
    }
}

private fun getSuggestConfigVersion(): Long {
    // Gives -1 when no version was saved or MMKV fails; -1 is never greater than a bundled
    // version, so the bundled config is kept.
    return runCatching {
        val kv = MMKV.mmkvWithID("clear_dialog_config", MMKV.MULTI_PROCESS_MODE)
        kv.getLong("version", -1L)
    }.onFailure {
        PhoneManagerLog.error("SuggestConfigHelper", "[getSuggestConfigVersion] onFailure:$it")
    }.getOrDefault(-1L)
}

private fun getSuggestConfigRawRes(): Int? {
    // Asks the IUpdateManager resolved through Koin for the raw resource id under clear_config; a
    // failed resolution gives null, and then no bundled config is loaded.
    val rawResSource = runCatching {
        val component: IUpdateManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            val koinComponent: KoinComponent = Injector
            (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                .get<IUpdateManager>(IUpdateManager::class, null, null)
        }
        component
    }.onFailure {
        Log.e("Injector", "inject has error:" + it.message)
    }.getOrNull()
    return rawResSource?.getConfigRawRes("clear_config")
}

/**
 * 创建弹窗意图
 *
 * @param name 建议模块名
 * @param fromPkg 目标包名
 * @return 返回对应的弹窗意图
 */
fun createDialogIntent(
    name: String,
    fromPkg: String = "com.oplus.phonemanager"
): Intent? {
    // An empty name yields no Intent, while an unknown name still gets one that uses the
    // main-activity action from the when below.
    if (name.isEmpty()) return null
    val targetPkg = fromPkg
    // Only the package and action are set, with no component, so the activity is resolved among
    // those in fromPkg that handle the chosen action.
    return Intent().apply {
        // 显式指定目标包名
        setPackage(targetPkg)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("enter_from", "dialog")
        putExtra("dialog_type", name)

        // Only virus_scan gets the extra flags asking for an automatic scan.
        if (name == "virus_scan") {
            putExtra("force_auto_scan", true)
            putExtra("from", "dialog")
        }
        // 根据name动态选择目标Activity
        setAction(
            when (name) {
                "virus_scan" -> "oplus.intent.action.VIRUS_SCAN_MAIN"
                "auto_opt" -> "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
                "unused_app" -> "oplus.intent.action.APP_CLEAR_ACTIVITY"
                "trash_clear" -> "oplus.intent.action.CLEAR_MAIN_ACTIVITY"
                "system_opt" -> "oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY"
                else -> "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
            }
        )
    }
}

/**
 * Carries the module's thresholds; getFitModule then overwrites day, size or percent with the
 * measured value.
 */
fun CleanSuggestModule.toCommonSuggestData(): CommonSuggestData {
    // Argument order matters: getName(), getSize(), getDay(), then getPercent() as a float.
    return CommonSuggestData(getName(), getSize(), getDay(), getPercent().toFloat())
}
