/*
 * Answers device and build questions for the phone manager: which region image and brand it runs,
 * which Android SDK and Oplus OS version it has, what hardware form it takes and which optional
 * platform or app features are on. The answers come from system properties, platform feature
 * flags, the package manager, settings and app-feature lookups through the content resolver. Many
 * are held in Kotlin lazy properties, which compute once under a lock and cache the result; four
 * nullable Boolean fields are cached by hand, and the rest are read on every call. The public
 * functions mostly return one of these values or combine several, so the region, brand and form
 * flags decide many others. Any read that uses appContext needs initAppContext or setAppContext to
 * run first; otherwise the lateinit read throws, except in getAppContext, appFeature and
 * oppoCtaSupport, which check first.
 */
package com.oplus.phonemanager.common.feature

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusVersionCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.SecureSettingsAccess
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.os.OplusBuild
import com.oplus.phonemanager.common.BaseApplication

/**
 * Oplus特性管理
 */
object FeatureOption {
    private const val TAG = "FeatureOptionss"

    /**
     * Application context for the app
     * 程序上下文
     */
    private lateinit var appContext: Context

    /**
     * Null until isHummingBirdEnabled stores a value; it stays null when the context has no
     * content resolver, so the next call tries again.
     */
    private var cachedHummingBirdEnabled: Boolean? = null

    /**
     * Null until isHighEndMachine first runs; from then on it is always true or false.
     */
    private var cachedHighEndMachine: Boolean? = null

    /**
     * Set only when the reflective read in isOsVersion11_3 succeeds; a failed read leaves it null,
     * so the next call retries.
     */
    private var cachedOsVersion11_3: Boolean? = null

    /**
     * Null until isTaskbarEnabled gets a content resolver, following the same retry rule as
     * cachedHummingBirdEnabled.
     */
    private var cachedTaskbarEnabled: Boolean? = null

    /**
     * Check device support OPPO CTA or not
     */
    val oppoCtaSupport: Boolean by lazy {
        // The lazy keeps whatever this first read returns, so reading oppoCtaSupport before
        // initAppContext fixes it at false for the life of the process.
        if (!::appContext.isInitialized) {
            return@lazy false
        }
        val packageManager = appContext.packageManager ?: return@lazy false
        // Any one of the three flags suffices: either package-manager feature or the oplus feature
        // flag.
        packageManager.hasSystemFeature("oppo.cta.support") ||
                packageManager.hasSystemFeature("oplus.cta.support") ||
                FeatureCompat.hasFeature("oplus.software.cta.support")
    }

    /**
     * Check device is supported OTG or not
     * 判断设备是否支持OTG
     */
    val isSupportOtg: Boolean by lazy {
        // There is no initialization check here, so a first read before appContext is set throws;
        // Kotlin lazy does not cache a thrown exception, so a later read computes again.
        appContext.packageManager?.hasSystemFeature("android.hardware.usb.host") ?: false
    }

    @JvmStatic
    val isSupportNFCSecurityChip: Boolean by lazy {
        appContext.packageManager?.hasSystemFeature("com.oplus.hardware.secure_element.nfc_ese") ?: false
    }

    @JvmStatic
    val isSupportAIEngineV2: Boolean by lazy {
        OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.enable_aiengine_v2")
    }

    /**
     * Inverted flag: multiple apps count as supported unless the device declares the disabled
     * feature; isMultiUserSupport below follows the same rule.
     */
    val isMultiAppSupport: Boolean by lazy {
        !FeatureCompat.hasFeature("oplus.software.multi_app_disabled")
    }

    val isMultiUserSupport: Boolean by lazy {
        !FeatureCompat.hasFeature("oplus.software.multiuser_entry_disabled")
    }

    val isHideStorage: Boolean by lazy {
        FeatureCompat.hasFeature("oplus.all.client_hide_storage")
    }

    /**
     * Pure 纯净模式
     */
    val isSupportPureMode: Boolean by lazy {
        FeatureCompat.hasFeature("oplus.software.system_pure_mode")
    }

    val disableTMEngine: Boolean by lazy {
        // Read through appContext's content resolver, so initialization must come first;
        // isLocalScanSupported returns the inverse.
        AppFeatureProviderUtils.l(appContext.contentResolver, "com.oplus.phonemanager.disable.TMEngine")
    }

    /**
     * 查看是否为信息保护模式版本
     */
    val isConfidentialVersion: Boolean by lazy {
        // A missing property reads as false; isFeedbackRestricted returns this value.
        SystemPropertiesFeature.getBooleanProperty("persist.version.confidential", false)
    }

    /**
     * china region
     * 是否是国内包
     */
    private val chinaRegion by lazy {
        // Fixed at false, so isUsRegion and isUsCaRegion never return early, isChinaNonRealme is
        // false and supportsDelayedNotification is true.
        false
    }

    /**
     * exp region
     * 是否是海外包
     */
    private val allExpRegion by lazy {
        // Fixed at true, so each check that ANDs it with another flag depends only on that other
        // flag.
        true
    }

    /**
     * 是否是海外区域
     */
    private val expRegion by lazy {
        // isLegacyDevice returns false, so the image type decides: a type of "EXPORT" starts with
        // "export" ignoring case and gives true.
        if (isLegacyDevice()) {
            !isAospGdprRegion()
        } else {
            SystemPropertiesFeature.getProperty("ro.oplus.image.my_stock.type").startsWith("export", true)
        }
    }

    private val eUEXRegion by lazy {
        // With allExpRegion true this is the inverse of expRegion: an image type starting with
        // export gives false, any other type gives true.
        allExpRegion && !expRegion
    }

    private val qELogOn by lazy {
        // This and qELogOnMTK are passed to PhoneManagerLog.init by initCompatService; a missing
        // property reads as false.
        SystemPropertiesFeature.getBooleanProperty("persist.sys.assert.panic", false)
    }

    private val qELogOnMTK by lazy {
        SystemPropertiesFeature.getBooleanProperty("persist.sys.assert.enable", false)
    }

    /**
     *  是否是平板
     */
    private val tablet by lazy {
        FeatureCompat.hasFeature("oplus.hardware.type.tablet")
    }

    /**
     *  是否是可折叠设备
     */
    private val isFoldable by lazy {
        FeatureCompat.hasFeature("oplus.hardware.type.fold")
    }

    /**
     * A true value here is a disabled flag, so isFoldableWithRemap requires it to be false.
     */
    private val remapDisplay by lazy {
        FeatureCompat.hasFeature("oplus.software.fold_remap_display_disabled")
    }

    private val brand by lazy {
        Build.BRAND
    }

    private val currentSdkVersion by lazy {
        // Read once; the Android checks compare this number, e.g. 34 passes isAndroid13OrAbove (>=
        // 33) and isAndroid14OrAbove (> 33) but not the SDK test of isAndroid15OrAbove (> 34).
        Build.VERSION.SDK_INT
    }

    private val sellMode by lazy {
        FeatureCompat.hasFeature("oplus.software.pms_sellmode")
    }

    private val rmBrand by lazy {
        "realme".equals(brand, true)
    }

    /**
     * Fixed at true, so isOnePBrandOutsideChina is true and isAllExpRegionNonOnePlus is false.
     */
    private val onePBrand by lazy {
        true
    }

    /**
     * && binds tighter than ||, so the OPPO and OnePlus brands qualify on their own, realme also
     * needs an Oplus ROM version, and any other brand never qualifies.
     */
    private val compatDevice by lazy {
        "OPPO".equals(brand, true) || "OnePlus".equals(brand, true) ||
                "realme".equals(brand, true) && isOplusRomVersion()
    }

    private val onePlusWithDiffCompanyName by lazy {
        // Reads appContext, so isOnePlusDiffCompany needs initialization first; isContextSupported
        // returns true, so the value follows onePBrand.
        onePBrand && isContextSupported(appContext)
    }

    /**
     * 是否支持电话能力
     */
    private val gSMDevice by lazy {
        // Cached after the first read, which needs appContext through hasTelephonyFeature.
        hasTelephonyFeature()
    }

    private val hiddenInLauncher by lazy {
        // The reflection runs once; a failure is logged in checkHiddenInLauncher and cached as
        // false.
        checkHiddenInLauncher()
    }

    private val roProductModel by lazy {
        // Empty when the property is missing, and isSupportedModel then returns false.
        SystemPropertiesFeature.getPropertyOrDefault("ro.product.model", "")
    }

    private val roProductMarket by lazy {
        // isHighEndMachine matches on the prefix of this name.
        SystemPropertiesFeature.getPropertyOrDefault("ro.vendor.oplus.market.name", "")
    }

    private val maliciousBlockSupport by lazy {
        // Each malicious flag reads its property once; an unsupported API is logged and cached as
        // false.
        readMaliciousBlockConfig()
    }

    private val maliciousRecordSupport by lazy {
        readMaliciousRecordConfig()
    }

    private val maliciousActivitySupport by lazy {
        readMaliciousActivityConfig()
    }

    private val voiceCallNCSupport by lazy {
        // The five voice flags feed hasVoiceFeatures, which takes any of them, and
        // hasEnhancedVoiceFeatures, which takes only the v2 and v3 ones.
        OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.audio.voice_isolation_support")
    }

    private val voiceCallNCSupportV2 by lazy {
        OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.audio.voice_isolation_support_v2")
    }

    private val voiceCallNCSupportV3 by lazy {
        OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.audio.voice_isolation_support_v3")
    }

    private val voiceDenoiseSupport by lazy {
        OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.audio.voice_denoise_support")
    }

    private val voiceDenoiseSupportV2 by lazy {
        OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.audio.voice_denoise_support_v2")
    }

    private val roBuildVersionRelease by lazy {
        // Parsed as an int with 0 as default; isAndroid15OrAbove compares it with 15, which a
        // default of 0 never reaches.
        SystemPropertiesFeature.getIntProperty("ro.build.version.release", 0)
    }

    private val roOplusPipelineCarrier by lazy {
        SystemPropertiesFeature.getPropertyOrDefault("ro.oplus.pipeline.carrier", "")
    }

    private val persistSysChannelInfo by lazy {
        SystemPropertiesFeature.getPropertyOrDefault("persist.sys.channel.info", "")
    }

    private val persistSysChannelCountryInfo by lazy {
        SystemPropertiesFeature.getPropertyOrDefault("persist.sys.channel.country.info", "")
    }

    private val carrierAdConfigPublicAreaCode by lazy {
        SystemPropertiesFeature.getPropertyOrDefault("ro.oplus.pipeline.region", "")
    }

    private val roBoardPlatform by lazy {
        // Empty when missing, and isSupportedPlatform then returns false.
        SystemPropertiesFeature.getPropertyOrDefault("ro.board.platform", "")
    }

    val isAIVoiceDetectSupport: Boolean by lazy {
        // Tablets are excluded before the lookup runs; otherwise the c lookup for the
        // ai_voice_detect key, called with 0, must return a nonzero value.
        !isTablet() &&
                AppFeatureProviderUtils.c(appContext.contentResolver, "com.oplus.phonemanager.ai_voice_detect", 0) != 0
    }

    /**
     * 是否支持偶极子喇叭
     */
    val isDipoleSpeakerSupport: Boolean by lazy {
        // Read through appContext, so initialization must come first.
        AppFeatureProviderUtils.l(appContext.contentResolver, "oplus.hardware.audio.dipole_speaker_support")
    }

    @JvmStatic
    fun readMaliciousActivityConfig(): Boolean {
        // Only UnSupportedApiVersionException is caught here; any other exception reaches the
        // caller and, through the lazy, is thrown again on the next read.
        return try {
            SystemPropertiesFeature.getBooleanProperty("sys.support.malicious.activity", false)
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.error(TAG, "getMaliciousActivitySupportConfig error:$e")
            false
        }
    }

    @JvmStatic
    fun isFoldableWithRemapOrTablet(): Boolean = isFoldableWithRemap() || tablet

    /**
     * 获取喇叭清洁是否支持
     */
    @JvmStatic
    fun isSpeakerCleanSupported(): Boolean = try {
        "true" == SystemPropertiesFeature.getPropertyOrDefault("ro.oplus.audio.speaker_clean", "")
    } catch (e: UnSupportedApiVersionException) {
        PhoneManagerLog.error("AdUtils", "getSettingsRegion exception:$e")
        false
    }

    @JvmStatic
    fun isTabletVoiceCallNcV2(): Boolean = isTablet() && voiceCallNCSupportV2

    @JvmStatic
    fun readMaliciousBlockConfig(): Boolean {
        return try {
            SystemPropertiesFeature.getBooleanProperty("sys.support.malicious.prevent.feature", false)
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.error(TAG, "getMaliciousBlockSupportConfig error:$e")
            false
        }
    }

    @JvmStatic
    fun isEuexRegion(): Boolean = eUEXRegion

    @JvmStatic
    fun isTaskbarEnabled(context: Context): Boolean {
        // Checked first, so once a value is stored the content resolver is not queried again in
        // this process.
        if (cachedTaskbarEnabled == null) {
            context.applicationContext?.contentResolver?.let {
                cachedTaskbarEnabled = AppFeatureProviderUtils.l(it, "com.android.launcher.TASKBAR_ENABLE")
            }
        }
        // A cache still null, from a missing resolver, reads as false.
        return cachedTaskbarEnabled == true
    }

    @JvmStatic
    fun isSdk32AndAbove(): Boolean = currentSdkVersion >= 32 && isOsVersionAtLeast29()

    @JvmStatic
    fun isUserSetupComplete(context: Context): Boolean {
        // 0 is both the default for a missing setting and the fallback given to
        // executeWithDefault; only a stored 1 counts as complete.
        val setupComplete = TaskExecutor.executeWithDefault({
            Settings.Secure.getInt(context.contentResolver, "user_setup_complete", 0)
        }, 0)
        return setupComplete == 1
    }

    @JvmStatic
    fun readMaliciousRecordConfig(): Boolean {
        return try {
            SystemPropertiesFeature.getBooleanProperty("persist.sys.support.malicious.record.feature", false)
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.error(TAG, "getMaliciousRecordSupportConfig error:$e")
            false
        }
    }

    @JvmStatic
    fun isExpRegion(): Boolean = expRegion

    /**
     * Application context, or null if not initialized yet.
     */
    @JvmStatic
    fun getAppContext(): Context? {
        // Checks the lateinit first, so callers get null instead of the exception that a bare read
        // of appContext throws.
        if (::appContext.isInitialized) {
            return appContext
        }
        return null
    }

    /**
     * 是否支持通话降噪相关特性
     */
    @JvmStatic
    fun hasVoiceFeatures(): Boolean {
        // isLegacyDevice is false, so this is true when any voice flag is; || stops at the first
        // true flag, so later flags may stay unread.
        return !isLegacyDevice() && (voiceCallNCSupport || voiceDenoiseSupport || voiceCallNCSupportV2 ||
                voiceDenoiseSupportV2 || voiceCallNCSupportV3)
    }

    @JvmStatic
    fun isGsmDevice(): Boolean = gSMDevice

    @JvmStatic
    fun hasEnhancedVoiceFeatures(): Boolean =
        voiceCallNCSupportV2 || voiceDenoiseSupportV2 || voiceCallNCSupportV3

    /**
     * check if in GrayProduct mode in this custom
     */
    @JvmStatic
    fun isGrayProduct(): Boolean {
        // Uses BaseApplication.appContext, not the context stored here, and passes it to all three
        // checks as it is.
        return GrayProductFeature.isGrayProductV1Support(BaseApplication.appContext)
                || GrayProductFeature.isGrayProductV2Support(BaseApplication.appContext)
                || GrayProductFeature.isGrayProductSupported(BaseApplication.appContext)
    }

    @JvmStatic
    fun isVoiceCallNcV3Supported(): Boolean = voiceCallNCSupportV3

    /**
     * check if GrayProduct is supported in this custom
     */
    @JvmStatic
    fun isGrayProductSupported(context: Context): Boolean {
        // The V1 check gets the context as given; the V2 and general checks get its application
        // context, or the context itself when that is null.
        return GrayProductFeature.isGrayProductV1Support(context)
                || GrayProductFeature.isGrayProductV2Support(context.applicationContext ?: context)
                || GrayProductFeature.isGrayProductSupported(context.applicationContext ?: context)
    }

    @JvmStatic
    fun isVoiceDenoiseSupported(): Boolean = voiceDenoiseSupport || voiceDenoiseSupportV2

    @JvmStatic
    fun getProductModel(): String = roProductModel

    @JvmStatic
    fun isHiddenInLauncher(): Boolean = hiddenInLauncher

    @JvmStatic
    fun updateAdvanceFeatureState(isAdvanceFeatureOn: Boolean, fromAgreeUserStatement: Boolean) {
        // The gray-product switch follows isAdvanceFeatureOn directly, while the ad defender turns
        // on only when its white list is also opened; both receive true and fromAgreeUserStatement
        // as their other arguments.
        GrayProductFeature.setBlockingSwitchValue(isAdvanceFeatureOn, true, fromAgreeUserStatement)
        AdDefenderFeature.setDefenderSwitch(
            isAdvanceFeatureOn && isAdDefenderWhiteListSupported(),
            true,
            fromAgreeUserStatement
        )
    }

    @JvmStatic
    fun isHighEndMachine(): Boolean {
        // The market name is matched against both prefixes ignoring case, so an upper-case name
        // also matches; any other name, including an empty one, stores false.
        if (cachedHighEndMachine == null) {
            cachedHighEndMachine = false
            if (roProductMarket.startsWith("oppo find", true) || roProductMarket.startsWith("realme gt", true)) {
                cachedHighEndMachine = true
            }
            PhoneManagerLog.debug(TAG, "isHighEndMachine $cachedHighEndMachine")
        }
        return cachedHighEndMachine == true
    }

    /**
     *   获取Region标志位
     */
    @JvmStatic
    fun getRegionMark(): String = SystemPropertiesFeature.getPropertyOrDefault("ro.vendor.oplus.regionmark", "")

    @JvmStatic
    fun isFoldableWithRemap(): Boolean = isFoldable && !remapDisplay

    @JvmStatic
    fun isHummingBirdEnabled(context: Context): Boolean {
        // Follows the same one-time read and retry rule as isTaskbarEnabled, for the humming bird
        // key.
        if (cachedHummingBirdEnabled == null) {
            context.applicationContext?.contentResolver?.let {
                cachedHummingBirdEnabled = AppFeatureProviderUtils.l(it, "com.oplus.humming_bird_enable")
            }
        }
        return cachedHummingBirdEnabled == true
    }

    @JvmStatic
    fun isMaliciousActivitySupport(): Boolean = maliciousActivitySupport

    @JvmStatic
    fun isMaliciousBlockSupport(): Boolean = maliciousBlockSupport

    @JvmStatic
    fun isMaliciousRecordSupport(): Boolean = maliciousRecordSupport

    @JvmStatic
    fun isTabletScreen(context: Context): Boolean {
        // Reads the configuration on each call, unlike the cached tablet flag: 600 gives true and
        // 411 gives false.
        return context.resources.configuration.smallestScreenWidthDp >= 480
    }

    @JvmStatic
    fun getRegion(): String {
        // The oppo property is tried first; only an empty result or an unsupported API falls
        // through to the oplus property.
        var ret: String = try {
            SystemPropertiesFeature.getPropertyOrDefault("persist.sys.oppo.region", "")
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.error(TAG, "UnSupportedApiVersionException ")
            ""
        }
        // With the oppo region empty and the oplus region "IN" the result is "IN"; when both are
        // empty it is an empty string, never null.
        if (!TextUtils.isEmpty(ret)) {
            PhoneManagerLog.debug(TAG, "getRegion 1 :$ret")
            return ret
        }
        try {
            // An exception here leaves ret at the empty value from the first read.
            ret = SystemPropertiesFeature.getPropertyOrDefault("persist.sys.oplus.region", "")
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.error(TAG, "UnSupportedApiVersionException ")
        }
        if (!TextUtils.isEmpty(ret)) {
            PhoneManagerLog.debug(TAG, "getRegion 2 :$ret")
            return ret
        }
        PhoneManagerLog.debug(TAG, "getRegion : null")
        return ""
    }

    /**
     * 是否是美国或加拿大Region
     */
    @JvmStatic
    fun isUsCaRegion(): Boolean {
        if (isChinaRegion()) {
            return false
        }
        // Matches either the region or the region mark, ignoring case: region "" with mark "ca"
        // still gives true.
        val regions = listOf("US", "CA")
        val region = getRegion()
        val regionMark = getRegionMark()
        return regions.any { it.equals(region, true) || it.equals(regionMark, true) }
    }

    @JvmStatic
    fun isLegacyDeviceFlag(): Boolean = isLegacyDevice()

    @JvmStatic
    fun isAndroid14(): Boolean {
        // Combines the Android SDK (33 or later) with the Oplus build SDK version (34 or later);
        // isLegacyDevice is false, so that term does not decide.
        return currentSdkVersion >= 33 && !isLegacyDevice() && OplusBuild.VERSION.SDK_VERSION >= 34
    }

    /**
     * The OS version checks read the Oplus OS version on each call with no caching; this one is
     * strict, so 25 gives false and 26 gives true.
     */
    @JvmStatic
    fun isOsVersionAbove25(): Boolean = OplusVersionCompat.getOplusOsVersion() > 25

    @JvmStatic
    fun isOsVersionAtLeast29(): Boolean = OplusVersionCompat.getOplusOsVersion() >= 29

    @JvmStatic
    fun isOsVersionAtLeast34(): Boolean = OplusVersionCompat.getOplusOsVersion() >= 34

    @JvmStatic
    fun isOsVersionAtLeast35(): Boolean = OplusVersionCompat.getOplusOsVersion() >= 35

    @JvmStatic
    fun checkDisableVirusAutoUpdate(context: Context): Boolean {
        // Auto update is disabled when the app feature says so; only when it does not is the
        // operator read, and an operator equal to TELSTRA in any case disables it too.
        var disabled = AppFeatureProviderUtils.l(
            context.contentResolver,
            "com.oplus.phonemanager.disable_virus_database_auto_update"
        )
        if (!disabled) {
            // runCatching catches any exception from the property read, leaving disabled false.
            runCatching {
                disabled = "TELSTRA".equals(SystemPropertiesFeature.getPropertyOrDefault("ro.vendor.oplus.operator", ""), true)
            }.onFailure {
                PhoneManagerLog.error(TAG, "checkDisableVirusAutoUpdate, SystemPropertiesFeature.get not support :$it")
            }
        }
        PhoneManagerLog.debug(TAG, "disableVirusAutoUpdate = $disabled")
        return disabled
    }

    @JvmStatic
    fun isOsVersionAtLeast37(): Boolean = OplusVersionCompat.getOplusOsVersion() >= 37

    /**
     * The complement of isOsVersionAbove25: any version below 26 gives true.
     */
    @JvmStatic
    fun isOsVersionBelow26(): Boolean = OplusVersionCompat.getOplusOsVersion() < 26

    /**
     * Check device is supported OTG or not
     */
    @JvmStatic
    fun isOTGVersion(): Boolean {
        PhoneManagerLog.debug(TAG, "isOTGVersion() $isSupportOtg")
        return isSupportOtg
    }

    @JvmStatic
    fun isOnePBrand(): Boolean = onePBrand

    @JvmStatic
    fun isAdDefenderWhiteListSupported(): Boolean {
        return AdDefenderFeature.isAdDefenderWhiteListFunOpened()
    }

    @JvmStatic
    fun isOnePlusDiffCompany(): Boolean = onePlusWithDiffCompanyName

    /**
     * 是否为aging版本
     */
    @JvmStatic
    fun isAgingVersion(): Boolean = try {
        // A missing property and an unsupported API both give false.
        SystemPropertiesFeature.getBooleanProperty("SPECIAL_OPPO_CONFIG", false)
    } catch (e: UnSupportedApiVersionException) {
        PhoneManagerLog.error(TAG, "isAgingVersion error = $e")
        false
    }

    @JvmStatic
    fun isOnePBrandOutsideChina(): Boolean = !isChinaRegion() && isOnePBrand()

    @JvmStatic
    fun isAllExpRegion(): Boolean = allExpRegion

    /**
     * 通过判断值是否以V开头来判断是否为Oplus ROM
     */
    @JvmStatic
    private fun isOplusRomVersion(): Boolean {
        // Either property can mark the ROM: "V13.0" passes isOplusRom, while an empty value fails
        // both.
        return isOplusRom(SystemPropertiesFeature.getPropertyOrDefault("ro.build.version.oplusrom", "")) ||
                isOplusRom(SystemPropertiesFeature.getPropertyOrDefault("ro.build.version.opporom", ""))
    }

    @JvmStatic
    fun isAllExpRegionNonOnePlus(): Boolean = isAllExpRegion() && !isOnePBrand()

    @JvmStatic
    private fun isOplusRom(value: String): Boolean {
        // The match ignores case, so a lower-case v also counts.
        return value.length > 0 && value.startsWith("V", true)
    }

    @JvmStatic
    fun initAppContext(context: Context) {
        // The first context wins and later calls are ignored. The application context is stored so
        // that no activity is retained; the application, while it attaches, has none yet and is
        // stored itself.
        if (!::appContext.isInitialized) {
            appContext = context.applicationContext ?: context
        }
    }

    /**
     * 是否是美国Region
     */
    @JvmStatic
    fun isUsRegion(): Boolean {
        if (isChinaRegion()) {
            return false
        }
        // Exact, case-sensitive compare, unlike isUsCaRegion: a region of "us" gives false here.
        return "US" == getRegion()
    }

    @JvmStatic
    fun isOsVersion11_3(): Boolean {
        // Returns at once when an earlier read has succeeded.
        cachedOsVersion11_3?.let { return it }
        runCatching {
            // Reflection reads the OplusOS_11_3 constant and the current version from OplusBuild;
            // a missing class, field or method, or a value that is not an Int, ends in onFailure.
            val buildClass = Class.forName("com.oplus.os.OplusBuild")
            val version11_3 = buildClass.getField("OplusOS_11_3").get(null) as Int
            val currentVersion = buildClass.getMethod("getOplusOSVERSION").invoke(null) as Int
            // A current version equal to the constant or higher gives true; a lower one gives
            // false.
            cachedOsVersion11_3 = currentVersion >= version11_3
            PhoneManagerLog.debug(TAG, "isOsVersion11_3 = $cachedOsVersion11_3")
        }.onFailure {
            PhoneManagerLog.debug(TAG, "isOsVersion11_3 Exception")
        }
        // Still null after a failed read, so false is returned without being cached.
        return cachedOsVersion11_3 ?: false
    }

    @JvmStatic
    fun isAndroid11OrAbove(): Boolean = currentSdkVersion >= 30

    @JvmStatic
    fun isPersonalInfoProtectionEnabled(): Boolean {
        // The oplus key is checked first and the coloros key only when that is false; both reads
        // use appContext.
        return AppFeatureProviderUtils.l(
            appContext.contentResolver,
            "com.oplus.securitypermission.enable_personal_info_protection"
        ) || AppFeatureProviderUtils.l(
            appContext.contentResolver,
            "com.coloros.securitypermission.enable_personal_info_protection"
        )
    }

    /**
     * Application context for the device.
     */
    @JvmStatic
    val appContextValue: Context get() = appContext

    @JvmStatic
    fun isAndroid12OrAbove(): Boolean = currentSdkVersion >= 31

    @JvmStatic
    fun isRealme(): Boolean = rmBrand

    @JvmStatic
    fun getBoardPlatform(): String = roBoardPlatform

    @JvmStatic
    fun isAndroid14OrAbove(): Boolean = currentSdkVersion > 33

    @JvmStatic
    fun isRealmeVoiceCallNcV2(): Boolean = isRealme() && voiceCallNCSupportV2

    /**
     * Either test suffices: SDK 35 or later, or SDK 34 with a release property of 15 or more.
     */
    @JvmStatic
    fun isAndroid15OrAbove(): Boolean = currentSdkVersion > 34 || roBuildVersionRelease >= 15

    @JvmStatic
    fun isRemapDisplayDisabled(): Boolean = remapDisplay

    /**
     * Application brand name.
     * 获取应用品牌名
     */
    @JvmStatic
    fun getBrandName(): String {
        return if (isOnePBrand()) "OnePlus" else if (isRealme()) "realme" else "OPPO"
    }

    @JvmStatic
    fun isAboveAndroid12(): Boolean = currentSdkVersion > 31

    @JvmStatic
    fun isSecurePaySwitchOn(context: Context): Boolean {
        return if (isAndroid14OrAbove()) {
            // Android 14 and later read the secure setting directly, earlier versions go through
            // SecureSettingsAccess; in both a missing value reads as -1, which is not 0 and so
            // counts as on.
            Settings.Secure.getInt(context.contentResolver, "secure_pay_switch", -1) != 0
        } else {
            SecureSettingsAccess.getInt("secure_pay_switch", -1) != 0
        }
    }

    @JvmStatic
    fun isAndroid11OrBelow(): Boolean = currentSdkVersion <= 30

    @JvmStatic
    fun isSellMode(): Boolean = sellMode

    @JvmStatic
    fun isAndroid13OrAbove(): Boolean = currentSdkVersion >= 33

    @JvmStatic
    fun isSetupAndProvisioned(context: Context): Boolean {
        // Both user_setup_complete and device_provisioned must equal 1.
        return isUserSetupComplete(context) && isDeviceProvisioned(context)
    }

    @JvmStatic
    fun isAboveAndroid13(): Boolean = currentSdkVersion > 33

    @JvmStatic
    fun isNonTabletAndroid11OrAbove(): Boolean = !isTablet() && currentSdkVersion >= 30

    /**
     * Returns false, so each check that branches on it takes its other path, e.g. expRegion reads
     * the image type rather than the GDPR region mark.
     */
    @JvmStatic
    fun isLegacyDevice(): Boolean = false

    /**
     * 系统所属区域，是否是国内区域
     */
    @JvmStatic
    fun isChinaRegion(): Boolean = chinaRegion

    @JvmStatic
    fun isAllExpRegionNonOnePlusStatic(): Boolean = isAllExpRegionNonOnePlus()

    @JvmStatic
    fun isChinaNonRealme(): Boolean = isChinaRegion() && !isRealme()

    /**
     * 是否支持电话能力
     */
    @JvmStatic
    fun hasTelephonyFeature(): Boolean {
        // No initialization check, so calling this before appContext is set throws.
        return appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }

    @JvmStatic
    fun isCompatDevice(): Boolean = compatDevice

    @JvmStatic
    fun isChinaRegionCheck(): Boolean = chinaRegion

    /**
     * Any failure in loading, creating or invoking is logged and returns false, and
     * hiddenInLauncher keeps that result.
     */
    private fun checkHiddenInLauncher(): Boolean {
        var hidden = false
        runCatching {
            val packageManagerClass = Class.forName("android.content.pm.OplusPackageManager")
            val packageManager = packageManagerClass.newInstance()
            // Asks about this app's package with the argument 4; the result is cast to Boolean
            // directly.
            hidden = packageManagerClass.getDeclaredMethod(
                "inUninstallableAppConfig",
                Int::class.javaPrimitiveType,
                String::class.java
            ).invoke(packageManager, 4, "com.oplus.phonemanager") as Boolean
        }.onFailure {
            PhoneManagerLog.error(TAG, "isHiddenInLauncher() throw:$it")
        }
        return hidden
    }

    @JvmStatic
    fun isDeviceProvisioned(context: Context): Boolean {
        // Read from global settings, while user_setup_complete comes from per-user secure
        // settings.
        return Settings.Global.getInt(context.contentResolver, "device_provisioned", 0) == 1
    }

    @JvmStatic
    fun isTablet(): Boolean = tablet

    private fun isContextSupported(context: Context): Boolean {
        return true
    }

    @JvmStatic
    fun isFoldableOrTablet(): Boolean = isFoldable || tablet

    fun setAppContext(context: Context) {
        // Replaces any stored context, including one from initAppContext, and keeps the context as
        // given rather than its application context.
        appContext = context
    }

    fun initCompatService() {
        // Returns early only for a device that is neither compat nor legacy; isLegacyDevice is
        // false, so compatDevice decides.
        if (!isCompatDevice() && !isLegacyDevice()) {
            PhoneManagerLog.warn(TAG, "init is not compat service")
            return
        }
        try {
            // The two log flags are lazy and preload does not touch them, so their properties are
            // first read here; an unsupported API while reading them is caught as well.
            PhoneManagerLog.init(qELogOn, qELogOnMTK)
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.error(TAG, "init UnSupportedApiVersionException!")
        }
    }

    /**
     * To check if process is running in GDPR(General Data Protection Regulation) mode or not.
     * @return true if device is AOSP GDPR mode
     */
    fun isAospGdprRegion(): Boolean {
        // Matched as substrings ignoring case, so a mark of "euex", or any mark containing "EEA",
        // counts.
        val gdprRegions = arrayOf("EUEX", "TR", "EEA")
        var regionMark: String? = SystemPropertiesFeature.getProperty("ro.vendor.oplus.regionmark")
        // Falls back from the oplus mark to the oppo mark, then to the boot mark, each only when
        // the one before is null or empty.
        if (regionMark.isNullOrEmpty()) {
            regionMark = SystemPropertiesFeature.getProperty("ro.vendor.oppo.regionmark")
        }
        if (regionMark.isNullOrEmpty()) {
            regionMark = SystemPropertiesFeature.getProperty("ro.boot.regionmark")
        }
        PhoneManagerLog.debug(TAG, "isAospGdprRegion region=$regionMark")
        if (!regionMark.isNullOrEmpty()) {
            for (gdprRegion in gdprRegions) {
                if (regionMark.contains(gdprRegion, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * An app-level switch that the device's app-feature list turns on for this app.
     */
    private fun appFeature(name: String): Boolean {
        // Not cached: each call checks initialization and queries again, returning false before
        // appContext is set.
        if (!::appContext.isInitialized) {
            return false
        }
        // The name is appended to the package prefix: "orientation_locked" becomes
        // com.oplus.phonemanager.orientation_locked.
        return AppFeatureProviderUtils.l(appContext.contentResolver, "com.oplus.phonemanager.$name")
    }

    /**
     * Reads the device values once, off the main thread, so that later checks do not wait for
     * them.
     */
    @JvmStatic
    fun preload() {
        // Each call forces a lazy value; none of these reads uses appContext, so preload can run
        // before initAppContext, and hasVoiceFeatures reads the voice flags only until one is
        // true.
        isExpRegion()
        isEuexRegion()
        isTablet()
        isFoldableWithRemap()
        isCompatDevice()
        isHiddenInLauncher()
        isMaliciousBlockSupport()
        isMaliciousRecordSupport()
        isMaliciousActivitySupport()
        hasVoiceFeatures()
    }

    /**
     * A device of the maker with every feature of the app. The app does no work on other devices.
     */
    @JvmStatic
    fun isFullFeatureDevice(): Boolean = isCompatDevice() && !isLiteFeatureDevice()

    /**
     * A device of the maker that runs the app with its lite feature set.
     */
    @JvmStatic
    fun isLiteFeatureDevice(): Boolean = isCompatDevice() && FeatureCompat.hasFeature("oplus.software.phonemanager_lite")

    @JvmStatic
    fun isAndroid16OrAbove(): Boolean = currentSdkVersion >= 36

    /**
     * Strictly above 24, so SDK 25 is the first that passes.
     */
    @JvmStatic
    fun isAboveAndroid7(): Boolean = currentSdkVersion > 24

    /**
     * The com.oplus.wrapper APIs, which take the place of the compat ones from Android 14.
     */
    @JvmStatic
    fun isWrapperApiSupported(): Boolean = isAndroid14OrAbove()

    /**
     * The external storage path comes from OplusUsbEnvironment before the wrapper APIs exist.
     */
    @JvmStatic
    fun isWrapperApiUnsupported(): Boolean = !isWrapperApiSupported()

    /**
     * Shares the SDK 33 test with isNewTaskRequired and isNotificationPermissionRequestSupported.
     */
    @JvmStatic
    fun isReceiverExportFlagNeeded(): Boolean = isAndroid13OrAbove()

    @JvmStatic
    fun isNewTaskRequired(): Boolean = isAndroid13OrAbove()

    /**
     * True on SDK 30 and later only when no voice flag is set.
     */
    @JvmStatic
    fun isAndroid11PlusNonVoice(): Boolean = isAndroid11OrAbove() && !hasVoiceFeatures()

    @JvmStatic
    fun useSdkAdapter(): Boolean = isAndroid14OrAbove()

    /**
     * onePBrand is true, so this holds exactly when isCompatDevice is false.
     */
    @JvmStatic
    fun isOnePlusNonCompat(): Boolean = isOnePBrand() && !isCompatDevice()

    @JvmStatic
    fun isPartnerBrandEnabled(): Boolean = isOnePlusDiffCompany()

    @JvmStatic
    fun isOnePlusGallery(): Boolean = isOnePBrand() && isAllExpRegion()

    @JvmStatic
    fun isRealmeDialogDisabled(): Boolean = appFeature("realme_dialog_disabled")

    /**
     * A business edition of the brand.
     */
    val isBrandBusini: Boolean by lazy {
        // An empty value when the property is missing does not start with business, so it gives
        // false.
        SystemPropertiesFeature.getPropertyOrDefault("ro.oplus.image.my_company.type", "").startsWith("business", true)
    }

    @JvmStatic
    fun isSupportedModel(): Boolean = roProductModel.isNotEmpty() && isCompatDevice()

    @JvmStatic
    fun isSupportedPlatform(): Boolean = roBoardPlatform.isNotEmpty() && isCompatDevice()

    /**
     * Either ad defender version suffices.
     */
    @JvmStatic
    fun isAdDefenderEnabled(): Boolean =
        AdDefenderFeature.isAdDefenderV1Support() || AdDefenderFeature.isAdDefenderV2Support()

    @JvmStatic
    fun isSecurityCheckSupported(): Boolean = FeatureCompat.hasFeature("oplus.software.security_check")

    @JvmStatic
    fun isSecurityCheckDisabled(): Boolean = appFeature("security_check_disabled")

    @JvmStatic
    fun isAdvanceStatementSupported(): Boolean = isAllExpRegion()

    /**
     * Checks only user_setup_complete, not device provisioning as isSetupAndProvisioned does.
     */
    @JvmStatic
    fun isNewFunctionSupported(context: Context): Boolean = isUserSetupComplete(context)

    @JvmStatic
    fun isAdvanceFunctionRequired(): Boolean = isAdvanceStatementSupported()

    /**
     * allExpRegion is true, so this equals !isEuexRegion, which is the value of expRegion.
     */
    @JvmStatic
    fun isPersonalizationEnabled(): Boolean = isAllExpRegion() && !isEuexRegion()

    @JvmStatic
    fun isPreloadEnabled(): Boolean = !isLiteFeatureDevice()

    @JvmStatic
    fun isEmbeddingRuleEnabled(): Boolean = isFoldableOrTablet()

    @JvmStatic
    fun isDefaultUpdateOverridden(context: Context): Boolean =
        AppFeatureProviderUtils.l(context.contentResolver, "com.oplus.phonemanager.default_auto_update_override")

    /**
     * The inverse of disableTMEngine, so its first read needs appContext.
     */
    @JvmStatic
    fun isLocalScanSupported(): Boolean = !disableTMEngine

    @JvmStatic
    fun useRiskLevelSaveRule(): Boolean = isAllExpRegion()

    @JvmStatic
    fun getRiskAppConfig(): String = SystemPropertiesFeature.getPropertyOrDefault("persist.sys.oplus.risk_app_config", "")

    @JvmStatic
    fun isAiDetectSupported(): Boolean = isAIVoiceDetectSupport

    val isAiEngineFeatureEnabled: Boolean by lazy {
        FeatureCompat.hasFeature("oplus.software.aiengine")
    }

    // voice-call noise cancellation
    @JvmStatic
    fun isVoiceCallNcAppCheckEnabled(): Boolean = appFeature("voice_call_nc_app_check")

    /**
     * Only the v2 and v3 voice flags count here.
     */
    @JvmStatic
    fun isVoiceCallNcAppSupported(): Boolean = hasEnhancedVoiceFeatures()

    @JvmStatic
    fun isVoiceCallNcPrivacySupported(): Boolean = isAllExpRegion()

    @JvmStatic
    fun isVoiceCallFcSupported(): Boolean = isVoiceCallNcV3Supported()

    @JvmStatic
    fun isVocalProminenceV2(): Boolean = voiceCallNCSupportV2

    @JvmStatic
    fun isCallSuspensionSupported(): Boolean = FeatureCompat.hasFeature("oplus.software.audio.call_suspension_support")

    /**
     * The inverse of isVoiceCallNcAppSupported.
     */
    @JvmStatic
    fun isAppListNotSupported(): Boolean = !hasEnhancedVoiceFeatures()

    @JvmStatic
    fun isPrivacyNoiseFeatureSupported(): Boolean = voiceDenoiseSupportV2

    @JvmStatic
    fun shouldDisablePercentIndent(): Boolean = isRealme()

    @JvmStatic
    fun isCallSecuritySupported(): Boolean = FeatureCompat.hasFeature("oplus.software.call_security")

    // screen and window
    @JvmStatic
    fun isOrientationLocked(): Boolean = appFeature("orientation_locked")

    /**
     * A missing navigation_mode reads as 0, which is not 2, so the result is false.
     */
    @JvmStatic
    fun isGestureNavigation(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0) == 2

    @JvmStatic
    fun isTaskbarSupported(): Boolean = isFoldableOrTablet()

    @JvmStatic
    fun isNavBarAdaptive(): Boolean = isAndroid11OrAbove()

    @JvmStatic
    fun isNavBarInsetForced(): Boolean = isTablet()

    @JvmStatic
    fun isFlexibleWindowSupported(): Boolean = FeatureCompat.hasFeature("oplus.software.flexible_window")

    // splash ads and ads
    @JvmStatic
    fun isSplashAdSupported(): Boolean = isAllExpRegion() && !isLiteFeatureDevice() && !isEuexRegion()

    @JvmStatic
    fun isSplashAdDisabled(): Boolean = appFeature("splash_ad_disabled")

    @JvmStatic
    fun isResumeInitDisabled(): Boolean = appFeature("resume_init_disabled")

    /** The application context that initAppContext stored. */
    @JvmStatic
    fun getInitConfig(): Context = appContext

    /**
     * The shared base for isMaxPlatformCheckEnabled and isAdPlatformCheckEnabled; it equals
     * isPersonalizationEnabled.
     */
    @JvmStatic
    fun isAdFeatureEnabled(): Boolean = isAllExpRegion() && !isEuexRegion()

    /**
     * Also needs the realme brand.
     */
    @JvmStatic
    fun isMaxAdEnabled(): Boolean = isAdFeatureEnabled() && isRealme()

    @JvmStatic
    fun isMaxPlatformCheckEnabled(): Boolean = isAdFeatureEnabled()

    @JvmStatic
    fun isAdPlatformCheckEnabled(): Boolean = isAdFeatureEnabled()

    @JvmStatic
    fun isAppStoreRecommendFeature(): Boolean = appFeature("app_store_recommend")

    @JvmStatic
    fun isRecommendOptDisabled(): Boolean = appFeature("recommend_opt_disabled")

    // entries, shortcuts and widgets
    @JvmStatic
    fun isShortcutSwitchStyle(): Boolean = isAndroid13OrAbove()

    /**
     * The complement of isShortcutSwitchStyle, so exactly one of the two holds on any SDK.
     */
    @JvmStatic
    fun isShortcutNoticeSupported(): Boolean = !isAndroid13OrAbove()

    @JvmStatic
    fun isCardShortcutSupported(): Boolean = FeatureCompat.hasFeature("oplus.software.card_shortcut")

    @JvmStatic
    fun isRedPointSupported(): Boolean = !isLiteFeatureDevice()

    @JvmStatic
    fun isAppUninstallVisible(): Boolean = !isHiddenInLauncher()

    @JvmStatic
    fun isWidgetEntryDisabled(): Boolean = appFeature("widget_entry_disabled")

    @JvmStatic
    fun hasWidgetRestriction(): Boolean = isLiteFeatureDevice()

    @JvmStatic
    fun isClearCardEntryHidden(): Boolean = appFeature("clear_card_entry_hidden")

    @JvmStatic
    fun isSystemOptShortcutHidden(): Boolean = appFeature("system_opt_shortcut_hidden")

    @JvmStatic
    fun isSystemOptDisabled(): Boolean = appFeature("system_opt_disabled")

    /**
     * True on devices without telephony; the first use reads appContext through gSMDevice.
     */
    @JvmStatic
    fun isSimSettingsFallbackDisabled(): Boolean = !isGsmDevice()

    @JvmStatic
    fun isLauncherHidden(): Boolean = isHiddenInLauncher()

    /**
     * The complement of isLauncherHidden.
     */
    @JvmStatic
    fun isLauncherBadgeSupported(): Boolean = !isHiddenInLauncher()

    @JvmStatic
    fun useActivityLauncher(): Boolean = isAndroid14OrAbove()

    @JvmStatic
    fun isLaunchFallbackEnabled(): Boolean = true

    // settings, notifications and feedback
    @JvmStatic
    fun isNotificationSettingsHidden(): Boolean = appFeature("notification_settings_hidden")

    @JvmStatic
    fun isNotificationPermissionRequestSupported(): Boolean = isAndroid13OrAbove()

    /**
     * chinaRegion is false, so this returns true.
     */
    @JvmStatic
    fun supportsDelayedNotification(): Boolean = !isChinaRegion()

    @JvmStatic
    fun skipsDelayedNotification(): Boolean = appFeature("delayed_notification_skipped")

    @JvmStatic
    fun shouldKeepSettingsRunning(): Boolean = isFoldableOrTablet()

    @JvmStatic
    fun isSettingsKeepSupported(): Boolean = isAndroid12OrAbove()

    @JvmStatic
    fun isGrayProductUpdateSupported(): Boolean = isGrayProduct()

    @JvmStatic
    fun isFeedbackUrlHidden(): Boolean = isEuexRegion()

    @JvmStatic
    fun isFeedbackUnsupported(): Boolean = appFeature("feedback_unsupported")

    @JvmStatic
    fun isFeedbackRestricted(): Boolean = isConfidentialVersion

    @JvmStatic
    fun isDevOptionNotifyEnabled(): Boolean = appFeature("dev_option_notify")

    @JvmStatic
    fun isOplusAthenaSupported(): Boolean = FeatureCompat.hasFeature("oplus.software.athena")

    @JvmStatic
    fun isEseFeatureEnabled(): Boolean = FeatureCompat.hasFeature("oplus.hardware.ese")

    /**
     * The same test as isFoldableWithRemap.
     */
    @JvmStatic
    fun isAnyProtectionSupported(): Boolean = isFoldableWithRemap()
}
