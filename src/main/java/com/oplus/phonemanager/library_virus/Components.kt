/*
 * Maps the integer component IDs 101, 102, 111 and 112 to scanner and updater names, and resolves
 * the matching scanner or updater instances from the Koin container reached through Injector.
 * Every lookup follows one pattern. If Injector is a KoinScopeComponent, its own scope is used;
 * otherwise the root scope of its Koin is used. The class is then fetched, and runCatching turns
 * any failure into a logged error and a null result. Any other ID yields null without a lookup.
 * getSupportComponents probes all four scanner classes and keeps the names of those that resolve.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.library_virus

import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.TmsScannerComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.TmsUpdaterComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.AvlScannerComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.AvlUpdaterComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.QhScannerComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.QhUpdaterComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.ScannerComponentApi
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdaterComponentApi
import com.avast.android.sdk.antivirus.partner.obfuscated.AvastScannerComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.AvastUpdaterComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import org.koin.core.annotation.KoinInternalApi
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

/**
 * 扫描组件ID转名字
 */
fun Int.scannerNameOf(): String? = when (this) {
    // These names are the same strings that getSupportComponents emits, so an ID's name can be
    // checked against that list; for example, 111 gives "AvastScanner".
    101 -> "TMSScanner"
    102 -> "AVLScanner"
    111 -> "AvastScanner"
    112 -> "QHScanner"
    else -> null
}

/**
 * 更新引擎组件ID转名字
 */
fun Int.updaterNameOf(): String? = when (this) {
    // Uses the same ID set as scannerNameOf, but with Updater names; an ID outside 101, 102, 111
    // and 112, such as 0 or a negative value, returns null.
    101 -> "TMSUpdater"
    102 -> "AVLUpdater"
    111 -> "AvastUpdater"
    112 -> "QHUpdater"
    else -> null
}

// 每个分支: 解析组件实例, 失败时记录日志并返回 null
@Suppress("UNCHECKED_CAST")
fun <T> Int.getUpdateComponentApi(): UpdaterComponentApi<T>? {
    // Each lookup runs when this is called, because a new lazy is built per call and its value is
    // read at once, so nothing is cached between calls. T is erased at runtime, so the caller's
    // choice of T is never checked.
    val componentClass = when (this) {
        // A failed get, for example a missing definition, is logged under the "Injector" tag with
        // only the exception message, and the branch then gives null.
        101 -> runCatching {
            // Injector is typed as KoinComponent here, so the scope check below decides at runtime
            // which scope to query.
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<TmsUpdaterComponent>(TmsUpdaterComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        102 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AvlUpdaterComponent>(AvlUpdaterComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        111 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AvastUpdaterComponent>(AvastUpdaterComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        112 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<QhUpdaterComponent>(QhUpdaterComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        else -> null
    }
    // The unchecked cast sits outside runCatching, so a non-null result that is not UpdaterComponentApi throws
    // ClassCastException here instead of returning null.
    return componentClass as UpdaterComponentApi<T>?
}

// 每个分支: 解析组件实例, 失败时记录日志并返回 null
fun Int.getScannerComponentApi(): ScannerComponentApi? {
    // The same IDs map to the scanner types here, not the updater ones; for example, 101 resolves
    // TmsScannerComponent here but TmsUpdaterComponent in getUpdateComponentApi.
    val componentClass = when (this) {
        // Failure handling matches the updater version. An unknown ID returns null with no log
        // line, while a failed lookup returns null after logging, so the caller cannot tell the
        // two apart from the result.
        101 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<TmsScannerComponent>(TmsScannerComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        102 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AvlScannerComponent>(AvlScannerComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        111 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AvastScannerComponent>(AvastScannerComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        112 -> runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<QhScannerComponent>(QhScannerComponent::class, null, null)
            }.value
        }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull()
        else -> null
    }
    // This cast is also outside runCatching, so a result that is not ScannerComponentApi throws rather than
    // returning null.
    return componentClass
}

// 返回能成功解析出实例的扫描组件名字
fun getSupportComponents(): List<String> = listOf(
    "TMSScanner" to runCatching {
        // All four probes run on every call, so a component that cannot be resolved logs one error
        // each time the list is built.
        val component: KoinComponent = Injector
        lazy(KoinPlatformTools.defaultLazyMode()) {
            (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<TmsScannerComponent>(TmsScannerComponent::class, null, null)
        }.value
    }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull(),
    "QHScanner" to runCatching {
        // The list order is TMS, QH, AVL, Avast, which differs from the ID order 101, 102, 111,
        // 112; the filter keeps this order.
        val component: KoinComponent = Injector
        lazy(KoinPlatformTools.defaultLazyMode()) {
            (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<QhScannerComponent>(QhScannerComponent::class, null, null)
        }.value
    }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull(),
    "AVLScanner" to runCatching {
        val component: KoinComponent = Injector
        lazy(KoinPlatformTools.defaultLazyMode()) {
            (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AvlScannerComponent>(AvlScannerComponent::class, null, null)
        }.value
    }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull(),
    "AvastScanner" to runCatching {
        val component: KoinComponent = Injector
        lazy(KoinPlatformTools.defaultLazyMode()) {
            (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AvastScannerComponent>(AvastScannerComponent::class, null, null)
        }.value
    }.onFailure { Log.e("Injector", "inject has error:${it.message}") }.getOrNull(),
).filter {
    // Drops components that failed to resolve. For example, if only the TMS and Avast scanners
    // resolve, the result is ["TMSScanner", "AvastScanner"], and if none resolve it is empty.
    it.second != null
}.map { pair -> pair.first }.toList()
