/*
 * Checks once whether an ad-blocking component can be obtained from the Koin container and, only
 * if so, forwards initialization and rule-sync requests to it. hasComponent caches that answer for
 * the life of the process, so a failed lookup disables both public calls from then on. Each public
 * call repeats the same scope lookup to fetch the component, logs and ignores any exception, and
 * hands the component the context wrapped in a WeakReference.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.addefender

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.lang.ref.WeakReference
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

/**
 * 广告拦截
 */
object AdDefender {

    // 是否有广告拦截的代码
    private val hasComponent by lazy {
        // Uses the injector's own scope when it has one and the root scope otherwise. The inner
        // lazy is read at once, so it only wraps a single get. Any failure is logged and counts as
        // absent: a missing definition gives false rather than an exception.
        val injector: KoinComponent = Injector
        val result = runCatching {
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        result.getOrNull() != null
    }

    /**
     * 是否支持 Ad Defender sdk初始化同步
     */
    private fun isAdDefenderSyncAllowed(): Boolean {
        return hasComponent
    }

    /**
     * 初始化广告拦截sdk
     */
    fun initCloudScanSdk(context: Context) {
        if (isAdDefenderSyncAllowed()) {
            PhoneManagerLog.debug("AdDefender","initCloudScanSdk")
            val injector: KoinComponent = Injector
            val result = runCatching {
                lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
                }.value
            }
            result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
            // A null result leaves the call a no-op even though the earlier check passed.
            val cloudScanSdk = result.getOrNull() as AdDefenderComponent?
            cloudScanSdk?.initCloudScan(WeakReference(context))
        }
    }

    /**
     * 请求广告拦截规则
     */
    fun syncRequestAllCloudSigs(context: Context, fromWhere: Int) {
        if (isAdDefenderSyncAllowed()) {
            PhoneManagerLog.debug("AdDefender","syncRequestAllCloudSigs")
            val injector: KoinComponent = Injector
            val result = runCatching {
                lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
                }.value
            }
            result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
            // fromWhere is passed through unchanged, and AdDefenderJobTrigger passes 1.
            val cloudScanSdk = result.getOrNull() as AdDefenderComponent?
            cloudScanSdk?.requestAllRules(WeakReference(context), fromWhere)
        }
    }

}
