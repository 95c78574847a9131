/*
 * Gates the app's gray-product features (malicious component blocking and app control) and
 * forwards calls to ScanSettingsController and AppControlComponent instances resolved through
 * Koin. Most forwarding methods first check hasComponent, which waits once for Koin registration
 * and caches whether the controller resolves. They then resolve a fresh instance through
 * injectFactory and fall back to 0, false, null or an empty list when that fails. Support checks
 * combine FeatureOption region and Android-version flags with these lookups, and
 * isGrayProductSupported keeps its first answer. A listener list is notified after package
 * removal, and the block switch is read and observed through Settings.Secure.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.feature

import android.content.Context
import android.database.ContentObserver
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.KoinRegister
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object GrayProductFeature {
    /**
     * Evaluated once per process: waits on Koin registration with a bound of 1000, then caches
     * whether ScanSettingsController resolves. A false result is never retried.
     */
    private val hasComponentLazy = lazy {
        KoinRegister.awaitKoinRegistration(1000L)
        injectFactory<ScanSettingsController>() != null
    }

    /**
     * Created on first access to the observers. registerObserver keeps each observer in it at most
     * once, so notifyObservers calls each one once.
     */
    private val recordObservesLazy = lazy {
        arrayListOf<Observer<Boolean>>()
    }

    val hasComponent: Boolean
        get() = hasComponentLazy.value

    /**
     * Null means not computed yet. Only isGrayProductSupported sets it, and only when it gets a
     * context, so the first computed answer, true or false, is kept for the rest of the process.
     */
    private var cachedSupport: Boolean? = null

    // 通过 Koin 获取组件实例，获取失败时记录日志并返回 null
    private inline fun <reified T : Any> injectFactory(): T? {
        // Injector is used as the Koin entry point for every lookup in this object.
        val component: KoinComponent = Injector
        return runCatching {
            // The lazy is built and read at once, so each call does a new lookup. Any exception
            // thrown by the lookup is caught by runCatching, logged and turned into null.
            lazy(KoinPlatformTools.defaultLazyMode()) {
                // The scope depends on whether the component is a KoinScopeComponent;
                // RemoveFromAppControlFactory picks its scope the same way.
                val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
                // The reified T supplies the class at runtime; no qualifier or parameters are
                // passed.
                scope.get<T>(T::class, null, null)
            }.value
        }.onFailure {
            Log.e("Injector", "inject has error:" + it.message)
        }.getOrNull()
    }

    @JvmStatic
    fun syncSingleCloudGrayProduct(context: Context, pkg: String) {
        // The second lookup inside the block can still return null, in which case the safe call
        // skips the sync.
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProductFeature", "syncSingleCloudGrayProduct")
            injectFactory<ScanSettingsController>()?.syncSingleApp(context, pkg)
        }
    }

    /**
     * 处理应用卸载时的灰产数据清理操作
     *
     * @param pkg 应用包名
     */
    @JvmStatic
    fun handleRemovedPackageForGrayProduct(pkg: String) {
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProductFeature", "handleRemovedPackageForGrayProduct")
            injectFactory<ScanSettingsController>()?.removeBlockRecord(pkg)
            // Observers get the change signal after the controller call returns.
            notifyObservers()
        }
    }

    private fun getObservers() = recordObservesLazy.value

    @JvmStatic
    fun notifyObservers() {
        // Each observer receives true; the value does not say what changed.
        getObservers().forEach { it.onChanged(true) }
    }

    @JvmStatic
    fun registerObserver(observer: Observer<Boolean>) {
        if (!getObservers().contains(observer)) {
            getObservers().add(observer)
        }
    }

    @JvmStatic
    fun unregisterObserver(observer: Observer<Boolean>) {
        if (getObservers().contains(observer)) {
            getObservers().remove(observer)
        }
    }

    /**
     * 获取应用安全管家恶意组件拦截记录数
     *
     * @param time 指定时间
     * @return 返回时间点以来的拦截总数
     */
    @JvmStatic
    fun getBlockRecordCount(context: Context, time: Long): Int {
        // 0 covers both a missing component and a failed lookup, so callers cannot tell these
        // apart from a real count of zero.
        if (!hasComponent) return 0
        return injectFactory<ScanSettingsController>()?.getBlockRecordCount(time) ?: 0
    }

    @JvmStatic
    fun hasBlockDataToShow(context: Context): Boolean {
        if (!hasComponent) return false
        return injectFactory<ScanSettingsController>()?.hasBlockDataToShow(context) ?: false
    }

    /**
     * 添加url恶意应用到应用管理中
     */
    @JvmStatic
    fun addToAppControl(context: Context, appList: List<String>): Boolean {
        // No hasComponent check here, so a missing AppControlComponent only shows up as the null
        // fallback, giving false.
        return injectFactory<AppControlComponent>()?.addPackages(context, appList) ?: false
    }

    /**
     * 应用安全管家是否开启了恶意组件拦截功能开关
     * @return isBlockingSwitchOn
     */
    @JvmStatic
    fun isBlockingSwitchOn(defaultValue: Boolean = false): Boolean {
        return try {
            // getInt without a default throws SettingNotFoundException when the key is absent.
            // Only the value 1 counts as on; 0 or any other value is off.
            val res = Settings.Secure.getInt(BaseApplication.appContext.contentResolver, BLOCK_SWITCH)
            PhoneManagerLog.debug("GrayProductFeature", "get block switch, res: $res")
            res == 1
        } catch (e: Settings.SettingNotFoundException) {
            PhoneManagerLog.error("GrayProductFeature", "get block switch error: $e")
            // On a missing setting, defaultValue is pushed to the controller as a non-user change
            // before it is returned. With the default false, the controller is told to switch
            // blocking off.
            setBlockingSwitchValue(defaultValue, false)
            defaultValue
        }
    }

    @JvmStatic
    fun registerBlockingSwitchObserver(context: Context, observer: ContentObserver) {
        try {
            // notifyForDescendants is false, so the observer fires only for this exact setting
            // URI.
            context.contentResolver.registerContentObserver(Settings.Secure.getUriFor(BLOCK_SWITCH), false, observer)
        } catch (e: Settings.SettingNotFoundException) {
            PhoneManagerLog.error(
                "GrayProductFeature", "[setBlockingSwitchObserver]", e
            )
        }
    }

    @JvmStatic
    fun unregisterBlockingSwitchObserver(context: Context, observer: ContentObserver) {
        try {
            context.contentResolver.unregisterContentObserver(observer)
        } catch (e: Settings.SettingNotFoundException) {
            PhoneManagerLog.error(
                "GrayProductFeature", "[setBlockingSwitchObserver]", e
            )
        }
    }

    /**
     * 改变应用安全管家恶意组件拦截功能开关
     * @param isOn change value to isOn
     * @param fromUser 是否用户主动设置
     * @param fromAgreeUserStatement 是否来自同意用户协议
     */
    @JvmStatic
    fun setBlockingSwitchValue(isOn: Boolean, fromUser: Boolean, fromAgreeUserStatement: Boolean = false) {
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProductFeature", "setBlockingSwitchValue: $isOn")
            // fromAgreeUserStatement defaults to false, which is also what isBlockingSwitchOn
            // passes.
            injectFactory<ScanSettingsController>()?.setBlockSwitch(isOn, fromUser, fromAgreeUserStatement)
        }
    }

    @JvmStatic
    fun statisticsSyncRuleBlocked(context: Context, from: Int, code: Int) {
        if (!hasComponent) return
        injectFactory<ScanSettingsController>()?.reportSyncFailure(context, from, code)
    }

    /**
     * 当前系统是否支持灰产功能
     */
    @JvmStatic
    fun isGrayProductV1Available(): Boolean {
        // V1 also needs the Android 7 check, which isGrayProductV1Support does not do for
        // non-China regions.
        return FeatureOption.isAboveAndroid7() && isGrayProductV1Support(BaseApplication.appContext)
    }

    @JvmStatic
    fun isGrayProductV2Support(context: Context?): Boolean {
        if (context == null) return false
        if (FeatureOption.isLegacyDeviceFlag()) return false
        // Example: a China-region device on Android 12 or later where the controller resolves
        // still returns true only if the app-control activity exists and the controller reports
        // the abnormal-rule ability.
        return if (FeatureOption.isChinaRegion() && FeatureOption.isAboveAndroid12() && FeatureOption.isAboveAndroid7() && hasComponent) {
            isAppControlAppSupport(context) && isGrayProductV2BlockAbilitySupport(context)
        } else {
            PhoneManagerLog.debug("GrayProductFeature", "isGrayProductV2Support not support")
            false
        }
    }

    @JvmStatic
    fun isGrayProductV2BlockAbilitySupport(context: Context): Boolean {
        if (!hasComponent) {
            PhoneManagerLog.debug("GrayProductFeature", "isGrayProductV2BlockAbilitySupport not support")
            return false
        }
        // A failed lookup is logged as support=false.
        val support = injectFactory<ScanSettingsController>()?.isAbnormalRuleAbilitySupported(context) ?: false
        PhoneManagerLog.debug("GrayProductFeature", "isGrayProductV2BlockAbilitySupport support=$support")
        return support
    }

    /**
     * 当前系统是否支持灰产-黑名单拦截功能
     */
    @JvmStatic
    fun isGrayProductV1Support(context: Context?): Boolean {
        // China region ignores context and uses isGrayProductFeatureEnabled. Other regions need a
        // non-null context and the option flags.
        val support = if (FeatureOption.isChinaRegion()) {
            isGrayProductFeatureEnabled()
        } else {
            isGrayProductLegacySupport(context)
        }
        PhoneManagerLog.debug("GrayProductFeature", "isGrayProductV1Support support=$support")
        return support
    }

    @JvmStatic
    fun isGrayProductFeatureEnabled(): Boolean {
        // On Android 12 or later, only region and component matter. Below that, both the malicious
        // block and record flags are also needed.
        return if (FeatureOption.isAboveAndroid12() && FeatureOption.isAboveAndroid7()) {
            FeatureOption.isChinaRegion() && hasComponent
        } else {
            FeatureOption.isChinaRegion() && hasComponent && FeatureOption.isMaliciousBlockSupport() && FeatureOption.isMaliciousRecordSupport()
        }
    }

    @JvmStatic
    fun isGrayProductLegacySupport(context: Context?): Boolean {
        if (context == null) return false
        return isGrayProductOptionSupported()
    }

    @JvmStatic
    fun isGrayProductOptionSupported(): Boolean {
        // && binds tighter than ||, so this is Android 14 || activity || (block && record).
        // Example: a pre-14 device without activity support, with block true and record false,
        // gives false.
        return FeatureOption.isAndroid14OrAbove() || FeatureOption.isMaliciousActivitySupport() || FeatureOption.isMaliciousBlockSupport() && FeatureOption.isMaliciousRecordSupport()
    }

    /**
     * 当前系统是否支持灰产功能
     */
    @JvmStatic
    fun isGrayProductSupported(context: Context?): Boolean {
        // Returns the stored answer before looking at the context, so later calls with other
        // contexts reuse it.
        cachedSupport?.let { return it }
        val isSupport = BaseApplication.resolveAppContext(context)?.let {
            if (FeatureOption.isChinaRegion()) {
                FeatureOption.isAboveAndroid12() &&
                        FeatureOption.isAboveAndroid7() &&
                        hasComponent &&
                        isAppControlV2Support(it)
            } else {
                isGrayProductOptionSupported() && hasComponent && isAppControlV2Support(it)
            }
        } ?: run {
            // Returns false without caching, so a later call that has a context can still compute
            // and store the result.
            PhoneManagerLog.debug("GrayProductFeature", "getOrSetAppContext context null")
            return false
        }
        // False is cached as well.
        cachedSupport = isSupport
        return isSupport
    }

    /**
     * 灰产监控模块之应用管理
     */
    @JvmStatic
    fun isAppControlV2Support(context: Context): Boolean {
        return injectFactory<AppControlComponent>()?.isAvailable(context) ?: false
    }

    @JvmStatic
    fun isAppControlAppSupport(context: Context): Boolean {
        // Asks AppControlIntents whether the app-control activity in the securitypermission
        // package is available.
        return AppControlIntents.isActivityAvailable(
            context, APP_CONTROL_PAGE_ACTIVITY_NAME, APP_CONTROL_PAGE_PACKAGE_NAME
        ).also {
            PhoneManagerLog.debug("GrayProductFeature", "isAppControlAppSupport support=$it")
        }
    }

    @JvmStatic
    fun getAppControlOptimizePackageInfo(context: Context): Triple<String, Boolean, Boolean>? {
        // Null when the lookup fails; unlike most forwarding methods, hasComponent is not checked
        // first.
        return injectFactory<ScanSettingsController>()?.getBlockedPkgWithPermission(context)
    }


    /**
     *  返回灰产监控应用管理中的应用列表
     */
    @JvmStatic
    fun getAppControlledAppList(context: Context): List<String> {
        // A failed lookup gives an empty list rather than null.
        return injectFactory<AppControlComponent>()?.getPackages(context) ?: emptyList()
    }

    /**
     * Settings.Secure key read by isBlockingSwitchOn and watched by
     * registerBlockingSwitchObserver.
     */
    private const val BLOCK_SWITCH = "block_malicious_component_switch"

    private const val APP_CONTROL_PAGE_ACTIVITY_NAME =
        "com.oplus.safe.permission.AppControlCenterHome"

    private const val APP_CONTROL_PAGE_PACKAGE_NAME = "com.oplus.securitypermission"
}
