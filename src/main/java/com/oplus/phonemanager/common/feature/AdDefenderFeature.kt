/*
 * Exposes an optional ad-blocking component, resolved through Koin, behind support checks, and
 * forwards switch, blocked-count and per-package rule calls to it. The lazy hasComponent probe
 * waits for Koin registration and then tries once to resolve AdDefenderComponent, caching whether
 * that worked. Each forwarding method checks that flag, directly or through isAdDefenderV1Support,
 * before resolving the component again. Resolution uses the Injector's own scope if it is a
 * KoinScopeComponent, otherwise the root scope. Failures are logged and turn into a no-op, false
 * or 0 instead of an exception.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.feature

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.utils.KoinRegister
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object AdDefenderFeature {
    private const val TAG = "AdDefenderFeature"

    // 仅查看是否有对应的模块的component
    val hasComponent: Boolean by lazy {
        // The wait runs at most once, because the lazy delegate caches its value; if resolution
        // fails on this first access, hasComponent stays false for the rest of the process.
        KoinRegister.awaitKoinRegistration(1_000)
        val component: KoinComponent = Injector
        val result = runCatching {
            // A new lazy is built and read at once, so this acts as a direct get with no qualifier
            // and no parameters.
            lazy<AdDefenderComponent>(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        // runCatching keeps a resolution error from escaping; it is only logged, and the probe
        // then reads false.
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        result.getOrNull() != null
    }

    @JvmStatic
    fun isAdDefenderV2Support(): Boolean {
        // && short-circuits and hasComponent comes last, so on older Android or outside the China
        // region this call never triggers the Koin wait.
        return FeatureOption.isAndroid16OrAbove()
                && FeatureOption.isChinaRegion()
                && hasComponent
    }

    @JvmStatic
    fun isAdDefenderFallbackSupport(): Boolean {
        // Because isAdDefenderUnsupported returns the constant false, this also returns false.
        return isAdDefenderUnsupported()
    }

    @JvmStatic
    fun isAdDefenderUnsupported(): Boolean {
        return false
    }

    @JvmStatic
    fun isAdDefenderV1Support(): Boolean {
        // In the China region this reduces to V2 support, where the region check passes again, so
        // only the Android version and hasComponent decide. Elsewhere it takes the fallback
        // branch, which yields false.
        val support = if (FeatureOption.isChinaRegion()) isAdDefenderV2Support() else isAdDefenderFallbackSupport()
        PhoneManagerLog.debug(TAG, "isAdDefenderV1Support support=$support")
        return support
    }

    /**
     * Whether the ad defender, whose allow list follows the gray product's allowed apps, is
     * there on this device.
     */
    @JvmStatic
    fun isAdDefenderWhiteListFunOpened(): Boolean = isAdDefenderV1Support()

    @JvmStatic
    fun isDefenderSwitchOn(): Boolean {
        // This returns before resolving, so a device where the probe failed does not attempt
        // resolution again here.
        if (!hasComponent) return false
        PhoneManagerLog.debug(TAG, "isDefenderSwitch")
        val component: KoinComponent = Injector
        val result = runCatching {
            lazy<AdDefenderComponent>(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        val service = result.getOrNull()
        // A failed resolution reads as the switch being off.
        return service != null && service.isSwitchOn()
    }

    @JvmStatic
    fun setDefenderSwitch(
        isOn: Boolean,
        fromUser: Boolean,
        fromAgreeUserStatement: Boolean = false
    ) {
        if (!hasComponent) return
        PhoneManagerLog.debug(TAG, "setDefenderSwitch: $isOn")
        val component: KoinComponent = Injector
        val result = runCatching {
            lazy<AdDefenderComponent>(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        // The three flags go to setSwitch unchanged; nothing happens if resolution failed.
        result.getOrNull()?.setSwitch(isOn, fromUser, fromAgreeUserStatement)
    }

    @JvmStatic
    fun getBlockedRecordCount(context: Context, startTime: Long): Int {
        // This is gated on V1 support rather than on hasComponent alone, so outside the China
        // region it returns 0 without touching Koin.
        if (isAdDefenderV1Support().not()) return 0
        PhoneManagerLog.debug(TAG, "getBlockedRecordCount")
        val component: KoinComponent = Injector
        val result = runCatching {
            lazy<AdDefenderComponent>(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        // startTime is passed unchanged to countBlockedAdsSince; a failed resolution yields 0.
        return result.getOrNull()?.countBlockedAdsSince(context, startTime) ?: 0
    }

    @JvmStatic
    fun handleAddedPackageForAdDefender(context: Context, pkg: String) {
        if (!hasComponent) return
        PhoneManagerLog.debug(TAG, "handleAddedPackageForAdDefender")
        val component: KoinComponent = Injector
        val result = runCatching {
            lazy<AdDefenderComponent>(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        // Asks the component to set up rules for a newly added package; it needs the Context,
        // unlike the removal path below.
        result.getOrNull()?.requestPackageRules(context, pkg)
    }

    @JvmStatic
    fun handleRemovedPackageForAdDefender(pkg: String) {
        if (!hasComponent) return
        PhoneManagerLog.debug(TAG, "handleRemovedPackageForAdDefender")
        val component: KoinComponent = Injector
        val result = runCatching {
            lazy<AdDefenderComponent>(KoinPlatformTools.defaultLazyMode()) {
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<AdDefenderComponent>(AdDefenderComponent::class, null, null)
            }.value
        }
        result.exceptionOrNull()?.let { Log.e("Injector", "inject has error:" + it.message) }
        // Drops the component's rules for the removed package, if the component resolved.
        result.getOrNull()?.removePackageRules(pkg)
    }
}
