/*
 * Fetches per-entry ad layer configuration from a remote endpoint, caches it in shared
 * preferences, and answers ad display questions from that cache. updateAbTestData checks region,
 * brand, user agreement and the ad setting, then runs fetchAndStoreAbConfig at most once per 24
 * hours per enterId. That call builds the request headers, sends the request and passes the body
 * through parseAbTestResponse to saveAdConfigDetail, which stores entries under
 * "abtest_<enterId>_<configKey>". Readers such as getAbTestData build the key from
 * AbTestHolder.variant instead, so they find data only when reportFromType has set the variant to
 * the enterId used when saving. canShowSplashAd combines a startup match with a frequency check
 * against the show record stored under "abtest_<adId>_show_num".
 */
package com.oplus.phonemanager.common.abtest

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AdConfigDto
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AdStartup
import kotlinx.coroutines.GlobalScope
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageFacts
import com.avast.android.sdk.antivirus.partner.obfuscated.AdvertisingIdProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.OuidProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import okhttp3.Headers
import okhttp3.Request
import com.avast.android.sdk.antivirus.partner.obfuscated.AdFrequency
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.AbTestResponse
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import okhttp3.OkHttpClient
import com.avast.android.sdk.antivirus.partner.obfuscated.ReflectionUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AdLayerConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.SplashAdManager
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.netutils.GlobalUrl
import com.oplus.wrapper.os.SystemProperties
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * abtest分层数据获取工具类
 */
object AbTestUtil {
    private const val TAG = "AbTestUtil"

    /**
     * Keeps updateAbTestData to one background fetch at a time. The calling thread sets it, and
     * the coroutine clears it when it finishes or returns early.
     */
    private var isRequesting = false
    /**
     * Changed only through setAdAvailable; nothing else in this object reads or writes it.
     */
    private var adAvailable = false
    /**
     * The splash and interstitial loaded flags change only through setSplashLoaded and
     * setInterstitialLoaded and are read back through the matching getters.
     */
    private var splashLoaded = false
    private var interstitialLoaded = false


    /**
     * Class.forName also initializes the class when it is found. Only ClassNotFoundException maps
     * to false, so other linkage errors propagate to the caller.
     */
    private fun isClassPresent(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * True when either build class can be loaded. getSystemProperty combines this with the SDK
     * level to choose its property reader.
     */
    private fun isOplusBuild(): Boolean {
        return isClassPresent("com.color.os.ColorBuild") ||
                isClassPresent("com.oplus.os.OplusBuild")
    }

    /**
     * 判断是否为特殊入口
     * @param from 来源类型
     * @return 是否为特殊入口
     */
    @JvmStatic
    fun isSpecialEntry(from: String?): Boolean {
        // Returns true for exactly six source names, compared case-sensitively. Null or any other
        // value gives false.
        return when (from) {
            "uninstalling_prompt", "recommend_opt", "FakeActivity", "UninstallDialogActivity",
            "SuperComputingActivity", "background_scan_dialog" -> true
            else -> false
        }
    }

    /**
     * 检查 frequency 是否允许广告展示。
     * @param frequencyDto 配置的展示频率
     * @param adShowNumDto 从本地取到的展示记录（key 为 "abtest_${adId}_show_num"）
     * @param isSplash 调用场景是否是开屏广告，不满足展示条件时释放开屏广告。
     * @return 是否满足 frequency 展示条件
     */
    private fun passesFrequency(
        frequencyDto: AdFrequency,
        adShowNumDto: AdFrequency?,
        isSplash: Boolean
    ): Boolean {
        // Read once so that the window comparison below uses a single instant.
        val currentTime = System.currentTimeMillis()
        // With window W = frequencyDto.time ms and limit N = frequencyDto.count, the rules are: W <=
        // 0 always allows, N <= 0 always blocks, and no record allows. A record older than W
        // allows, and otherwise it allows only while N exceeds the recorded count. Example:
        // W=3600000, N=1 and a record with count 1 from 1000000 ms ago gives false and releases
        // the splash, while the same record from 4000000 ms ago gives true.
        val shouldShow = if (frequencyDto.time > 0) if (frequencyDto.count > 0) if (adShowNumDto == null) true else if (frequencyDto.time > currentTime - adShowNumDto.time) if (frequencyDto.count > adShowNumDto.count) true else {
            // Only the splash caller releases the splash ad, and only on the branch where the
            // limit is reached inside the window.
            if (isSplash)
                SplashAdManager.getInstance().release()
            false
        } else true else false else true
        return shouldShow
    }

    /**
     * 是否匹配启动类型：
     * 未配置 startup_type 时，仅当 AbTestHolder.variant == 1 时匹配；
     * startupType == 3 时全部匹配；
     * 否则 isCodeLaunch 为 true 时需为 1，为 false 时需为 2。
     */
    private fun matchesStartup(startupDto: AdStartup?, isCodeLaunch: Boolean): Boolean {
        // With no startup config the result depends on the entry variant and ignores isCodeLaunch.
        // For example, variant 1 gives true for both launch kinds.
        if (startupDto == null) {
            return AbTestHolder.variant == 1
        }
        // Example: isCodeLaunch=false requires type 2, so type 1 gives false and type 3 gives
        // true.
        val requiredStartup = if (isCodeLaunch) 1 else 2
        return startupDto.type == 3 || startupDto.type == requiredStartup
    }

    /**
     * Performs a blocking request on the calling thread; in this object it is called only from the
     * background coroutine in updateAbTestData. Each call builds a new client with 5 second
     * connect, read and write timeouts.
     */
    private fun fetchAndStoreAbConfig(baseUrl: String, rgId: String, adIdsStr: String, currentTime: Long) {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build()

        // adIdsStr goes into the query exactly as buildAdIds joined it, as one comma-separated
        // list.
        val abtestUrl = "https://" + baseUrl + "/phone/manager/ad/config" + "?enterId=" + rgId + "&adIds=" + adIdsStr
        PhoneManagerLog.debug(TAG, "[requestAbTestData]:enterId=" + rgId + "&adIds=" + adIdsStr)

        val request = Request.Builder()
            .url(abtestUrl)
            .headers(buildRequestHeaders(BaseApplication.getAppContext(), baseUrl))
            .build()

        try {
            // Only a 200 with a body is parsed, and other codes are just logged. An IOException or
            // JsonSyntaxException is logged and swallowed, so the save time stays unchanged and
            // the next update call fetches again.
            val response = httpClient.newCall(request).execute()
            val body = response.body
            val resStr = body?.string()
            if (response.code == 200 && resStr != null) {
                parseAbTestResponse(resStr, rgId, currentTime)
            }
            PhoneManagerLog.debug(TAG, "[requestAbTestData] response:" + response.code)
        } catch (e: IOException) {
            PhoneManagerLog.debug(TAG, "[requestAbTestData] error: " + e.message)
        } catch (e: JsonSyntaxException) {
            PhoneManagerLog.debug(TAG, "[requestAbTestData] error: " + e.message)
        }
    }

    /**
     * 存储分层配置详情
     */
    private fun saveAdConfigDetail(rgId: String, adConfigDto: AdConfigDto?) {
        PhoneManagerLog.debug(TAG, "saveAdConfigDetail")
        if (adConfigDto == null) return

        //缓存分层配置
        val configMap = adConfigDto.configs
        // Each config entry is stored separately as JSON. For example, rgId 3 and key 1004485 give
        // "abtest_3_1004485", which getAbTestData reads when the variant is 3. Existing keys are
        // overwritten, and nothing here removes keys missing from this response.
        if (configMap != null) {
            for ((key1, value) in configMap) {
                val key = "abtest_" + rgId + "_" + key1
                val gson = Gson()
                val configJson = gson.toJson(value)
                PhoneManagerLog.debug(TAG, "saveAdConfigDetail:key=$key, value=$configJson")
                SharedPreferencesUtil.put(BaseApplication.getAppContext(), key, configJson)
            }
        }
    }

    @JvmStatic
    fun updateAbTestData(enterId: String) {
        // China region returns without logging. OneP brand or EUEX region only logs, in the else
        // branch below.
        if (FeatureOption.isChinaRegion()) {
            return
        }
        if (!FeatureOption.isOnePBrand() && !FeatureOption.isEuexRegion()) {
            PhoneManagerLog.debug(TAG, "[upDataAbTestData]: enterId = $enterId, isRequesting = $isRequesting")

            if (isRequesting) {
                return
            }
            // Set before launching so calls arriving while the coroutine runs return early. The
            // coroutine clears it on the application, agreement and "FR" exits and after the fetch.
            isRequesting = true

            GlobalScope.launch(DispatcherProvider.background()) {
                val app = runCatching { BaseApplication.getAppContext() }.getOrNull()
                if (app == null) {
                    PhoneManagerLog.debug(TAG, "[upDataAbTestData]: application is null")
                    isRequesting = false
                    return@launch
                }

                val bStatementAgreed = AppSettings.isStatementAgreedLegacy(app)
                if (!bStatementAgreed) {
                    PhoneManagerLog.debug(TAG, "[upDataAbTestData]: No user agreement allowed!")
                    isRequesting = false
                    return@launch
                }

                // When ads are disabled the coroutine skips the fetch and only clears isRequesting
                // at the end.
                val adEnabled = AdUtils.isAdEnabledLegacy(app)
                if (adEnabled) {
                    // getRegionId maps every code in the EU country list to "FR", so this exit
                    // covers every listed EU region, not just one country.
                    val region = getRegionId()
                    if ("FR" == region) {
                        PhoneManagerLog.debug(TAG, "[upDataAbTestData]: eu no ads！")
                        isRequesting = false
                        return@launch
                    }
                    val currentTime = System.currentTimeMillis()
                    // The save time is kept per enterId and written only when the response code is
                    // "0". Example: a save 25 hours ago gives 90000000 ms elapsed, which is above
                    // 86400000, so a fetch runs.
                    val lastSaveTime = SharedPreferencesUtil.getValue(app, "abtest_save_time_$enterId", 0L)!!
                    val time = currentTime - lastSaveTime > (60 * 60 * 1000 * 24).toLong()

                    PhoneManagerLog.debug(TAG, "[upDataAbTestData]: saveTime = " + lastSaveTime + ",time=" + time)
                    if (lastSaveTime == 0L || currentTime - lastSaveTime > (60 * 60 * 1000 * 24).toLong()) {
                        //最近24小时没有缓存
                        val baseUrl = GlobalUrl.getGlobalUrl(
                            "global-domain_2047",
                            "abtest_ab_rule_global_url",
                            5,
                            region
                        )
                        PhoneManagerLog.debug(
                            TAG,
                            "[upDataAbTestData]: url = " + StringUtils.mask(baseUrl) + ", currentTime="
                                    + currentTime + ", regionId = " + region
                        )
                        // An empty URL skips the fetch but still falls through to clear
                        // isRequesting.
                        if (baseUrl.isNotEmpty()) {
                            fetchAndStoreAbConfig(baseUrl, enterId, buildAdIds(), currentTime)
                        }
                    }
                }
                isRequesting = false
            }
        } else {
            PhoneManagerLog.debug(TAG, "[upDataAbTestData]: No ads！")
        }
    }

    @JvmStatic
    fun reportFromType(from: String?) {
        // Sets the variant that every cache key in getAbTestData uses. recommend_opt, FakeActivity
        // and SuperComputingActivity keep the current value, while null or any unlisted source
        // resets it to 0.
        AbTestHolder.variant = when (from) {
            "notification_type" -> 4
            "com.heytap.market" -> 6
            "recommend_opt" -> AbTestHolder.variant
            "FakeActivity" -> AbTestHolder.variant
            "assistant_widget" -> 3
            "launch_shortcut_clear" -> 2
            "assistant_ai_optimize" -> 3
            "toolbar_notification" -> 4
            "launch_shortcut_sys_acceleration_opt" -> 2
            "notification" -> 4
            "SuperComputingActivity" -> AbTestHolder.variant
            "com.android.settings" -> 5
            "assistant" -> 3
            "notification_from_type" -> 4
            else -> 0
        }
    }

    /**
     * Logs the whole body. The save time is written for any "0" code, even when configs are empty,
     * which stops refetching for the next 24 hours.
     */
    private fun parseAbTestResponse(resStr: String, rgId: String, currentTime: Long) {
        PhoneManagerLog.debug(TAG, "[requestAbTestData]:resStr = $resStr")
        val gson = Gson()
        val response = gson.fromJson(resStr, AbTestResponse::class.java)
        if (response != null) {
            PhoneManagerLog.debug(TAG, "[requestAbTestData]:code=" + response.code + ",data=" + response.data)
            if ("0" == response.code) {
                //缓存分层配置
                SharedPreferencesUtil.put(BaseApplication.getAppContext(), "abtest_save_time_$rgId", currentTime)
                val adConfigDto = response.data
                if (adConfigDto?.configs.isNullOrEmpty() != true) {
                    saveAdConfigDetail(rgId, response.data)
                }
            }
        }
    }

    /**
     * 检查开屏广告展示的frequency
     * 根据广告ID获取分层配置和本地展示记录，并判断是否符合展示条件。
     * @param adId 广告ID
     * @param isCodeLaunch 启动方式，用于匹配 startup_type
     * @param skipCheckStartup 为 true 时跳过 startup_type 校验，仅校验 frequency
     */
    @JvmStatic
    fun canShowSplashAd(adId: String, isCodeLaunch: Boolean, skipCheckStartup: Boolean): Boolean {
        // Startup is checked before frequency, so a startup mismatch returns false without
        // touching the splash. Only a frequency failure can release it.
        val abTestData = getAbTestData(adId)
        if (!skipCheckStartup && !matchesStartup(abTestData?.startup, isCodeLaunch)) {
            PhoneManagerLog.debug(TAG, "[checkFrequencyDtoForSplash]:not match startup")
            return false
        }

        val adShowNum = getAdShowNum(adId)
        // A missing frequency config falls back to one show per hour from orDefaultFrequency.
        if (!passesFrequency(orDefaultFrequency(abTestData?.frequency), adShowNum, true)) {
            PhoneManagerLog.debug(TAG, "[checkFrequencyDtoForSplash]:not match frequency:" + adShowNum?.count)
            return false
        }
        PhoneManagerLog.debug(TAG, "[checkFrequencyDtoForSplash]:show ad")
        return true
    }

    @JvmStatic
    fun wrapIntentForMain(intent: Intent): Intent {
        // Redirects to the main activity only in the matched regions and only when the intent does
        // not already target it. The original action is kept in "pm_real_action" and
        // "notification_from_type" is cleared. The same intent object is changed and returned.
        if (FeatureOption.isAllExpRegionNonOnePlus() &&
            intent.action != "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
        ) {
            intent.putExtra("pm_real_action", intent.action)
            intent.putExtra("notification_from_type", "")
            intent.action = "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
            intent.setPackage("com.oplus.phonemanager")
            // CLEAR_TASK together with NEW_TASK clears the target task before the main activity
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        return intent
    }

    /**
     * 根据广告ID获取分层配置
     */
    @JvmStatic
    fun getAbTestData(adId: String): AdLayerConfig? {
        // The key depends on the current variant, so the result changes after reportFromType. An
        // empty stored value returns null, while malformed JSON throws JsonSyntaxException to the
        // caller.
        val key = "abtest_" + AbTestHolder.variant + "_" + adId
        val json = SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), key, "")
        PhoneManagerLog.debug(TAG, "[getAbTestData]:key=$key, json=$json")
        return if (json!!.isNotEmpty()) {
            val gson = Gson()
            gson.fromJson(json, AdLayerConfig::class.java)
        } else null
    }

    /**
     * 广告ID到分层实验数据的JSON映射
     */
    @JvmStatic
    fun getAdPayloadJson(adSet: List<String>): String {
        // Ids with no cached config or no payload are skipped. When nothing matches, the result is
        // an empty string rather than "{}".
        val map = HashMap<String, String>()
        for (adId in adSet) {
            val layerConfig = getAbTestData(adId)
            if (layerConfig == null) continue
            val ep = layerConfig.payload
            if (ep != null) {
                map.put(adId, ep)
            }
        }
        if (map.isNotEmpty()) {
            return Gson().toJson(map)
        }
        return ""
    }

    private fun buildAdIds(): String {
        // Seventeen ids: five literals plus twelve from AdSlotIds, joined with commas. The first
        // two are the ids that isAbTestEnabled checks.
        return "1004485" + "," + "1005438" + "," +
                AdSlotIds.getTertiaryAdId() + "," +
                AdSlotIds.getQuaternaryAdId() + "," +
                AdSlotIds.getPrimaryAdId() + "," +
                AdSlotIds.getQuinaryAdId() + "," +
                AdSlotIds.getOctonaryAdId() + "," +
                AdSlotIds.getDecimalAdId() + "," +
                AdSlotIds.getSecondaryAdId() + "," +
                AdSlotIds.getSenaryAdId() + "," +
                AdSlotIds.getSeptenaryAdId() + "," +
                AdSlotIds.getDuodecimalAdId() + "," +
                AdSlotIds.getUndecimalAdId() + "," +
                AdSlotIds.getNonaryAdId() + "," +
                "1004013" + "," +
                "1004012" + "," +
                "1004011"
    }

    /**
     * 获取上次广告展示频率
     */
    @JvmStatic
    fun getAdShowNum(adId: String): AdFrequency? {
        // Reads the show record that passesFrequency compares against; nothing in this object
        // writes this key.
        val key = "abtest_" + adId + "_show_num"
        val json = SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), key, "")
        PhoneManagerLog.debug(TAG, "[getAdShowNum]:key=$key, json=$json")
        return if (json!!.isNotEmpty()) {
            val gson = Gson()
            gson.fromJson(json, AdFrequency::class.java)
        } else null
    }

    /**
     * 全部已知广告位的实验数据
     */
    @JvmStatic
    fun getAllAdJson(): String {
        // Splitting on commas turns the buildAdIds string back into the id list, so every known id
        // is looked up.
        val adIds = buildAdIds()
        return getAdPayloadJson(adIds.split(","))
    }

    /**
     * 广告ID到扩展数据（配置ID）的JSON映射
     */
    @JvmStatic
    fun getAdExtraJson(adSet: List<String>): String {
        // Same shape as getAdPayloadJson, but maps each id to its stat.configId; ids with no
        // configId are left out.
        val map = HashMap<String, String>()
        for (adId in adSet) {
            val layerConfig = getAbTestData(adId)
            if (layerConfig == null) continue
            val statMap = layerConfig.stat
            val configId = statMap?.configId
            if (configId != null) {
                map.put(adId, configId)
            }
        }
        if (map.isNotEmpty()) {
            return Gson().toJson(map)
        }
        return ""
    }

    /**
     * Calls SystemProperties.get(String, String) by reflection, passing key and def. The result is
     * cast straight to String.
     */
    object PropertyReader {
        @JvmStatic
        fun read(key: String, def: String): String {
            val cls = ReflectionUtils.classForName("android.os.SystemProperties")
            return ReflectionUtils.invokeStaticMethod(cls, "get", arrayOf(
                String::class.java, String::class.java), arrayOf(
                key, def
            )) as String
        }
    }

    /**
     * Sent as the cpu-arch header; "uk" is returned when the property is unset.
     */
    private fun getCpuAbi(): String {
        return PropertyReader.read("ro.product.cpu.abi", "uk")
    }

    @JvmStatic
    fun buildRequestHeaders(context: Context, host: String): Headers {
        val builder = Headers.Builder()
        builder.add("traceId", UUID.randomUUID().toString())
        builder.add("Accept", "application/json; charset=UTF-8")
        builder.add("gaid", AdvertisingIdProvider.getAdvertisingId())
        builder.add("cpu-arch", getCpuAbi())
        builder.add("os_version", Build.VERSION.RELEASE)
        builder.add("User-Agent", buildUserAgent(context))
        builder.add("locale", getLocaleString())
        builder.add("TAP-APP-CONF-VER", "global-domain_2047:0")
        builder.add("uuid", UUID.randomUUID().toString())
        // A failed package lookup is logged, and the headers are still built without versionCode.
        kotlin.runCatching {
            val packageVal = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            builder.add("versionCode", packageVal.toString())
        }.onFailure {
            PhoneManagerLog.error(TAG, "getPackageInfo error: ${it.message}")
        }
        builder.add("model", Build.MODEL)
        builder.add("id", buildDeviceIdentifier(context))
        builder.add("brand", Build.BRAND)
        builder.add("rom_version", getBuildDisplayId())
        builder.add("androidid", Settings.Secure.getString(context.contentResolver, "android_id"))
        builder.add("Host", host)
        builder.add("Connection", "Keep-Alive")
        builder.add("Accept-Encoding", "gzip")
        return builder.build()
    }

    private fun buildDeviceIdentifier(context: Context): String {
        // The same provider value appears twice, in the form "//<value>/<value>".
        return "//" + OuidProvider.getSafeValue(context) + "/" + OuidProvider.getSafeValue(context)
    }

    private fun getLocaleString(): String {
        // Format is "<language>-<country>;<region>", for example "en-US;US" when the default
        // locale is en-US and AdUtils.getRegion returns US.
        val locale = getLanguageCountry() + ";" + AdUtils.getRegion()
        PhoneManagerLog.debug(TAG, "getLocale locale:$locale")
        return locale
    }

    private fun getLanguageCountry(): String {
        val locale = Locale.getDefault()
        return locale.language + "-" + locale.country
    }

    /**
     * Each of the two values falls back first to ro.build.version.oplusrom and then to "UNKNOWN".
     * The brand check chooses which one goes into the User-Agent.
     */
    private fun getRomVersion(): String {
        var displayId = getSystemProperty("ro.build.version.opporom")
        var oplusVersion = getSystemProperty("ro.rom.version")
        if (TextUtils.isEmpty(displayId)) {
            displayId = getSystemProperty("ro.build.version.oplusrom")
            if (TextUtils.isEmpty(displayId)) {
                displayId = "UNKNOWN"
            }
        }
        if (TextUtils.isEmpty(oplusVersion)) {
            oplusVersion = getSystemProperty("ro.build.version.oplusrom")
            if (TextUtils.isEmpty(oplusVersion)) {
                oplusVersion = "UNKNOWN"
            }
        }
        return if (FeatureOption.isOnePBrand()) {
            oplusVersion
        } else {
            displayId
        }
    }

    @JvmStatic
    fun getRegionId(): String {
        // The result is used both for the URL lookup and for the "FR" ad block in
        // updateAbTestData. Seven codes pass through unchanged, and US maps to "" like a missing
        // region.
        val region = AdUtils.getRegion()
        PhoneManagerLog.debug(TAG, "[upDataAbTestData]: getRegionId = $region")
        if (region == null || region.isEmpty()) return ""
        return when (region) {
            "ID" -> "ID"
            "VN" -> "VN"
            "TH" -> "TH"
            "MY" -> "MY"
            "PH" -> "PH"
            "US" -> ""
            "IN" -> "IN"
            "RU" -> "RU"
            else -> {
                // Any other code becomes "FR" when it is in the EU list and "GL" when it is not.
                val codes = AbTestHolder.EuCountries.getCountryCodes()
                if (codes.contains(region)) {
                    "FR"
                } else {
                    "GL"
                }
            }
        }
    }

    private fun getBuildDisplayId(): String {
        // Falls back to "V1.0.0" when the property is unset; the value is sent as the rom_version
        // header.
        return PropertyReader.read("ro.build.display.id", "V1.0.0")
    }

    /**
     * Default used when a layer config has no frequency: a window of 3600000 ms (one hour) and a
     * limit of 1.
     */
    private fun orDefaultFrequency(freqDto: AdFrequency?): AdFrequency {
        if (freqDto != null) return freqDto
        val numDto = AdFrequency()
        numDto.time = 3600000L
        numDto.count = 1
        return numDto
    }

    @JvmStatic
    fun getSystemProperty(key: String?): String {
        try {
            // On API 34 and above with either build class present, the wrapper is used, otherwise
            // SystemPropertiesFeature. Any exception, including a null result hitting !!, yields "".
            return if (Build.VERSION.SDK_INT >= 34 && isOplusBuild())
                SystemProperties.get(key)!!
            else SystemPropertiesFeature.getProperty(key.orEmpty())!!
        } catch (e: Exception) {
            PhoneManagerLog.debug(TAG, "getString error:" + e.message)
            return ""
        }
    }

    private fun buildUserAgent(context: Context): String {
        // Builds eight slash-separated fields, with an empty sixth field and a fixed seventh, for
        // example brand/model/34/14/rom//58106/versionCode.
        val builder = StringBuilder(FeatureOption.getBrandName())
        builder.append("/")
        builder.append(Build.MODEL)
        builder.append("/")
        builder.append(Build.VERSION.SDK_INT)
        builder.append("/")
        builder.append(Build.VERSION.RELEASE)
        builder.append("/")
        builder.append(getRomVersion())
        builder.append("/")
        builder.append("")
        builder.append("/")
        builder.append("58106")
        builder.append("/")
        builder.append(PackageFacts.getVersionCode(context, context.packageName))
        return builder.toString()
    }

    @JvmStatic
    fun isAbTestEnabled(): Boolean {
        // True when either of the first two ids from buildAdIds has backHome set for the current
        // variant. A missing config counts as false.
        val takeoverAbTestData = getAbTestData("1004485")
        val interstitialAbTestData = getAbTestData("1005438")
        val takeoverBackHome = takeoverAbTestData?.backHome == true
        val interstitialBackHome = interstitialAbTestData?.backHome == true
        return takeoverBackHome || interstitialBackHome
    }

    fun setSplashLoaded(loaded: Boolean) {
        this.splashLoaded = loaded
    }

    fun setInterstitialLoaded(loaded: Boolean) {
        this.interstitialLoaded = loaded
    }

    fun setAdAvailable(available: Boolean) {
        this.adAvailable = available
    }

    fun isSplashLoaded(): Boolean {
        return splashLoaded
    }

    fun isInterstitialLoaded(): Boolean {
        return interstitialLoaded
    }
}
