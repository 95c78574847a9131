/*
 * Carries ad and market-recommendation remote configuration read by Gson, mapping each JSON key to
 * a property through @SerializedName. Every field is nullable, so a missing key leaves null and
 * readers must supply their own defaults.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Because this is a data class, equality and copy cover all eleven properties, including the
 * maxAdSizeType map.
 */
data class RmAdConfigEntity(
    @SerializedName("version")
    var version: Long?,
    /**
     * adPlatformType类型
     */
    @SerializedName("ad_platform_type")
    var adPlatformType: String?,
    /**
     * 常规机型的保护期
     */
    @SerializedName("ad_protection_time")
    var machineProtectionTime: Int?,

    /**
     * Narzo机型的保护期
     */
    @SerializedName("ad_protection_time_narzo")
    var narzoProtectionTime: Int?,

    /**
     * 除去插广告的interstitial广告其他页面插广告的间隔次数
     */
    @SerializedName("ad_interstitial_count")
    var interstitialCount: Int?,

    /**
     * 首页内插原生广告的夜间主题控制
     */
    @SerializedName("ad_night_theme_native")
    var nativeNightThemeShow: Int?,

    /**
     * 插广告时的夜间主题控制
     */
    @SerializedName("ad_night_theme_interstitial")
    var interstitialNightThemeShow: Int?,

    @SerializedName("ad_max_size_type")
    var maxAdSizeType: HashMap<String, String>?,

    /**
     * 应用市场下载推荐按钮开控
     */
    @SerializedName("market_recommend_switch")
    var marketRecommendSwitch: Int?,

    /**
     * 应用市场下载推荐区域控制
     */
    @SerializedName("market_recommend_region")
    var marketRecommendRegion: String?,
    /**
     * 专删开控
     */
    @SerializedName("special_clean_enable")
    var specialCleanEnable: Int?,
)
