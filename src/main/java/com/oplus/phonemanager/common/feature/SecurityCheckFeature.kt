/*
 * Gates calls into a Koin-provided ProcessHook behind a one-time support check and forwards
 * lifecycle calls to it. The sSupport flag resolves ProcessHook once, on first read, and caches
 * whether that succeeded. Of the entry points, init, initAd and updateMarketRecommendState log
 * that flag and proceed only when it is true. Each entry point then resolves ProcessHook again on
 * its own, logging and swallowing any lookup error so that a failed resolution turns the call into
 * a no-op.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.feature

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.ProcessHook
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object SecurityCheckFeature {

    // Supported only when an implementation can be injected.
    private val sSupport: Boolean by lazy {
        // runCatching turns any lookup exception into false after logging it, and the outer lazy
        // stores that result, so a first failure keeps sSupport false for the object's lifetime.
        runCatching {
            val component: KoinComponent = Injector
            // The inner lazy is read at once, so it caches nothing between calls; the lookup uses
            // the Injector's own scope when it is a KoinScopeComponent and the root scope
            // otherwise.
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ProcessHook>(ProcessHook::class, null, null)
            }.value
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull() != null
    }

    fun init(context: Context?) {
        // A null context returns before sSupport is read, so such a call never triggers the first
        // resolution.
        context ?: return
        PhoneManagerLog.debug("SecurityCheck", "sSupport$sSupport")
        if (sSupport) {
            PhoneManagerLog.debug("SecurityCheck", "init")
            val feature = runCatching {
                val component: KoinComponent = Injector
                lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ProcessHook>(ProcessHook::class, null, null)
                }.value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()
            feature?.init(context)
        }
    }

    fun initAd(processName: String?, context: Context?) {
        // Both arguments must be non-null; either being null returns before any logging.
        processName ?: return
        context ?: return
        PhoneManagerLog.debug("SecurityCheck", "sSupport$sSupport")
        if (sSupport) {
            PhoneManagerLog.debug("SecurityCheck", "initAd")
            val feature = runCatching {
                val component: KoinComponent = Injector
                lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ProcessHook>(ProcessHook::class, null, null)
                }.value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()
            feature?.onProcessCreated(processName, context)
        }
    }

    fun isEnabled(context: Context): Boolean {
        PhoneManagerLog.debug("SecurityCheck", "isEnabled sSupport = $sSupport")
        // Unlike the other entry points, this does not consult sSupport before resolving, so it
        // attempts the lookup even when support was found false; a missing hook or a failed lookup
        // yields false.
        val feature = runCatching {
            val component: KoinComponent = Injector
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ProcessHook>(ProcessHook::class, null, null)
            }.value
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull()
        return feature?.isAvailable(context) == true
    }

    fun updateMarketRecommendState(context: Context?) {
        context ?: return
        PhoneManagerLog.debug("SecurityCheck", "sSupport$sSupport")
        if (sSupport) {
            PhoneManagerLog.debug("SecurityCheck", "updateMarketRecommendState")
            val feature = runCatching {
                val component: KoinComponent = Injector
                lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ProcessHook>(ProcessHook::class, null, null)
                }.value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()
            // When resolution fails, feature is null and the call ends after the logging above.
            feature?.enable(context)
        }
    }
}
