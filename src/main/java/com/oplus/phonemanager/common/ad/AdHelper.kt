package com.oplus.phonemanager.common.ad

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File

object AdHelper {
    /** The personalized-service privacy policy exists where personalization does: export regions outside the EU. */
    @JvmStatic
    fun isPersonalizedServiceSupported(context: Context): Boolean = FeatureOption.isPersonalizationEnabled()

    /** The user's ad switch, set by the statement's answers; ads show only where the ad service is. */
    @JvmStatic
    fun isAdEnabled(context: Context): Boolean =
        AdUtils.isAdSupported(context) && SharedPreferencesUtil.getValue(context, "ad_switch_enabled", false)

    /** Interstitial ads are loaded ahead only where the user's ad switch lets ads show. */
    @JvmStatic
    fun isPreloadInterstitialAd(context: Context?): Boolean = context != null && isAdEnabled(context)

    /** Native ads in result lists follow the same ad switch. */
    @JvmStatic
    fun isNativeAdEnabled(): Boolean = isAdEnabled(BaseApplication.appContext)

    @JvmStatic
    fun setAdEnabled(context: Context, enabled: Boolean) = SharedPreferencesUtil.put(context, "ad_switch_enabled", enabled)

    /** The cloud's ad-slot config, kept as it came for the ad pages. */
    @JvmStatic
    fun loadAdConfig(context: Context, file: File) = SharedPreferencesUtil.put(context, "ad_config", file.readText())

    /** The cloud's ad-pull conditions (the fields of RmAdConfigEntity), kept as they came. */
    @JvmStatic
    fun loadRealmeAdConfig(context: Context, file: File) = SharedPreferencesUtil.put(context, "realme_ad_config", file.readText())

    /** The ad switch is offered where the ad service is. */
    @JvmStatic
    fun isAdSwitchSupported(context: Context): Boolean = AdUtils.isAdSupported(context)

    /** Auto clean-up starts out on: index 0 of the settings' auto-clear choices. */
    @JvmStatic
    fun getDefaultAutoClearIndex(): Int = 0

    /** Realme's own MAX ads: where the ad feature is on a realme phone. */
    @JvmStatic
    fun isRmMaxSpecialEnable(context: Context): Boolean = FeatureOption.isMaxAdEnabled()
}
