/*
 * Decides whether the statistics SDK may run, starts it, and keeps a JSON config of traffic and
 * memory warning thresholds in system settings. initDcc first runs the eligibility checks, then
 * cancels warning notifications older than a day, and only then initializes the manager.
 * applyRemoteConfig reads thresholds from a remote notification map and converts the memory
 * percentage into bytes of total RAM. saveConfigToSettings then merges those values into the
 * stored JSON. Last-notify times live in shared preferences, where -1 means never recorded.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.google.gson.Gson
import com.oplus.dcc.internal.biz.scenetouch.push.utils.SceneTrackHelper
import com.oplus.phonemanager.common.dcc.DccDataConfig
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.cancelNotification
import com.oplus.phonemanager.common.notification.getNotificationIdForType
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.notification.shouldNotificationDelayed
import kotlin.math.ceil

object DccUtils {
    private const val DCC_APPCODE = 20092
    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    private const val DELAY_INTERVAL = 24 * 60 * 60 * 1000L
    /**
     * Despite the SETTINGS in their names, both keys are read and written through
     * SharedPreferencesUtil, not system settings.
     */
    private const val DCC_NOTIFY_SETTINGS_TRAFFIC_LAST_NOTIFY_TIME = "traffic_early_warning_notification_last_time"
    private const val DCC_NOTIFY_SETTINGS_MEMORY_LAST_NOTIFY_TIME = "memory_early_warning_notification_last_time"
    /**
     * Key in Settings.System under which the JSON-serialized DccDataConfig is stored.
     */
    private const val PHONEMANAGER_DCC_DATA_CONFIG = "phonemanager_dcc_data_config"
    /**
     * 5 × 1024 × 1024 is computed as Int (5,242,880), which fits, and the final Long factor widens
     * it to 5,368,709,120 bytes.
     */
    private const val DEFAULT_TRAFFIC_THRESHOLD = 5 * 1024 * 1024 * 1024L
    /**
     * A percentage of total RAM, turned into bytes by percentToBytes before it is stored.
     */
    private const val DEFAULT_MEMORY_THRESHOLD_PERCENT = 70
    @JvmStatic
    fun initDcc(context: Application) {
        // An ineligible device also skips the stale-notification cleanup below, not only the SDK
        // init.
        if (isDccNotNeeded("initDCCSdk", context)) return

        notifyIfThresholdExceeded(context)

        val config = DccManager.Config.Builder(DCC_APPCODE.toLong(), AdUtils.getRegion(), true, false)
            .setEnableLog(false)
            .build()
        DccManager.getInstance().init(context, config)
        PhoneManagerLog.debug("DCCUtils", "initDCCSdk success")
    }

    @JvmStatic
    private fun notifyIfThresholdExceeded(context: Context) {
        val trafficLastNotifyTime = getTrafficWarningLastTime(context)
        val memoryLastNotifyTime = getMemoryWarningLastTime(context)
        val currentTime = System.currentTimeMillis()
        if (trafficLastNotifyTime != -1L) {
            // The comparison is strict: a warning recorded at time t is cancelled only at t +
            // 86,400,001 ms or later.
            if (currentTime - trafficLastNotifyTime > DELAY_INTERVAL) {
                cancelNotification(context, getNotificationIdForType("day_all_traffic_usage"))
            }
        }
        if (memoryLastNotifyTime != -1L) {
            if (currentTime - memoryLastNotifyTime > DELAY_INTERVAL) {
                cancelNotification(context, getNotificationIdForType("trash_system_opt"))
            }
        }
    }

    @JvmStatic
    private fun isDccNotNeeded(method: String, context: Context): Boolean {
        // Checks run in order, and the first failing one logs its reason and returns true from the
        // function. isDccSupported does a package lookup, so the cheaper region, user and
        // agreement checks go before it.
        return when {
            FeatureOption.isChinaRegion() -> { // 国内
                PhoneManagerLog.warn("DCCUtils", "$method isNotNeedDCC; conditions not met, is china region")
                return true
            }
            !SystemUserChecker.isSystemUser(context) -> { // 非系统用户
                PhoneManagerLog.warn("DCCUtils", "$method isNotNeedDCC; conditions not met, is not system user")
                return true
            }
            !AppSettings.isStatementAgreedLegacy(context) -> { // 用户未同意协议
                PhoneManagerLog.warn("DCCUtils", "$method isNotNeedDCC; conditions not met, statement not agreed")
                return true
            }
            !isDccSupported(context) -> { // 不支持dcc上报
                PhoneManagerLog.warn("DCCUtils", "$method isNotNeedDCC; conditions not met, is not support")
                return true
            }
            FeatureOption.isOnePBrand() -> {
                PhoneManagerLog.warn("DCCUtils", "$method isNotNeedDCC; conditions not met, is oneplus")
                return true
            }

            else -> false
        }
    }

    @JvmStatic
    fun isDccSupported(context: Context): Boolean {
        // A missing statistics package makes getPackageInfo throw; that is caught and the device
        // is reported as unsupported.
        return try {
            val dccPkg = if (FeatureOption.isAndroid11OrBelow()) {
                "com.nearme.statistics.rom"
            } else {
                "com.oplus.statistics.rom"
            }
            val versionCode = context.packageManager.getPackageInfo(dccPkg, 0).longVersionCode
            PhoneManagerLog.debug("DCCUtils", "isSupportDCC dcc pkg: $dccPkg,version: $versionCode")
            val versionSupport = if (FeatureOption.isAndroid11OrBelow()) {
                versionCode >= 5120033
            } else {
                versionCode >= 530808303
            }
            // A new enough package version is still rejected when the detected region is in the
            // excluded list.
            versionSupport && !isRegionExcluded()
        } catch (e: Throwable) {
            PhoneManagerLog.error("DCCUtils", "isSupportDCC error:" + e.message)
            false
        }
    }

    /**
     * 不支持dcc上报国家列表
     */
    @JvmStatic
    private fun isRegionExcluded(): Boolean {
        val regions = arrayOf(
            "NZ",//新西兰
            "RS",//塞尔维亚
            "RO",//罗马尼亚
            "SK",//斯洛伐克
            "CY",//塞浦路斯
            "MK",//北马其顿
            "FI",//芬兰
            "IE",//爱尔兰
            "CH",//瑞士
            "MT",//马耳他
            "JP",//日本
            "PT",//葡萄牙
            "GR",//希腊
            "DK",//丹麦
            "BE",//比利时
            "BG",//保加利亚
            "PL",//波兰
            "CA",//加拿大
            "HR",//克罗地亚
            "LU",//卢森堡
            "DE",//德国
            "LV",//拉脱维亚
            "EE",//爱沙尼亚
            "IT",//意大利
            "TR",//土耳其
            "SE",//瑞典
            "US",//美国
            "AU",//澳大利亚
            "HU",//匈牙利
            "ME", //黑山共和国
            "UK",//英国
            "CZ",//捷克共和国
            "NL",//荷兰
            "FR",//法国
            "AT",//奥地利
            "LT",//立陶宛
            "SI",//斯洛文尼亚
            "ES",//西班牙
            "AL",//阿尔巴尼亚
            "BQ",//荷兰加勒比区(BES群岛)
            "TF",//法属南部领土
            "NO",//挪威
            "IS",//冰岛
            "LI",//列支敦士登
            "MD"//摩尔多瓦共和国
        )
        val detectRegion = AdUtils.getRegion()
        PhoneManagerLog.debug("DCCUtils", "isDCCNotSupportExportRegion region：$detectRegion")
        // A null or empty region is never treated as excluded; otherwise the code must exactly
        // match one listed code, case included.
        if (detectRegion.isNullOrEmpty()) return false
        return regions.contains(detectRegion)
    }

    @JvmStatic
    fun sendSceneIntent(intent: Intent) {
        SceneTrackHelper.handleIntent(intent)
    }

    @JvmStatic
    fun applyRemoteConfig(context: Context, configs: HashMap<String, SingleNotificationConfig>?) {
        // A null map leaves the stored config untouched.
        if (configs == null) return
        val config = configs["day_all_traffic_usage"]
        val dayTraffic = getConfigValue(config, "size", DEFAULT_TRAFFIC_THRESHOLD)
        // Read as Number so any numeric type works; for example, 80 on a device with 8,589,934,592
        // bytes total becomes 6,871,947,673 bytes.
        val memoryPercentageConfig = getConfigValue<Number>(configs["trash_system_opt"], "size", DEFAULT_MEMORY_THRESHOLD_PERCENT)
        val dayMemoryPercentage = memoryPercentageConfig.toInt()
        val isTrafficNeedDelay = shouldNotificationDelayed(context, "day_all_traffic_usage")
        val isMemoryNeedDelay = shouldNotificationDelayed(context, "trash_system_opt")
        PhoneManagerLog.debug("DCCUtils", "dayTraffic: $dayTraffic,dayMemoryPercentage: $dayMemoryPercentage,isTrafficNeedDelay: $isTrafficNeedDelay,isMemoryNeedDelay: $isMemoryNeedDelay")
        val dayMemoryBytes = percentToBytes(context, dayMemoryPercentage)
        // A notification that should be delayed is passed as load state false, and one that should
        // not is passed as true.
        saveConfigToSettings(context, dayTraffic, dayMemoryBytes, !isTrafficNeedDelay, !isMemoryNeedDelay)
    }

    @JvmStatic
    private fun getTrafficWarningLastTime(context: Context): Long {
        return SharedPreferencesUtil.getValue(context, DCC_NOTIFY_SETTINGS_TRAFFIC_LAST_NOTIFY_TIME, -1L)
    }

    @JvmStatic
    fun setTrafficWarningLastTime(context: Context, lastNotifyTime: Long) {
        SharedPreferencesUtil.put(context, DCC_NOTIFY_SETTINGS_TRAFFIC_LAST_NOTIFY_TIME, lastNotifyTime)
    }

    @JvmStatic
    private fun getMemoryWarningLastTime(context: Context): Long {
        return SharedPreferencesUtil.getValue(context, DCC_NOTIFY_SETTINGS_MEMORY_LAST_NOTIFY_TIME, -1L)
    }

    @JvmStatic
    fun setMemoryWarningLastTime(context: Context, lastNotifyTime: Long) {
        SharedPreferencesUtil.put(context, DCC_NOTIFY_SETTINGS_MEMORY_LAST_NOTIFY_TIME, lastNotifyTime)
    }

    @JvmStatic
    fun saveConfigToSettings(
        context: Context,
        trafficThreshold: Long,
        memoryThreshold: Long,
        dccTrafficLoadState: Boolean?,
        dccMemoryLoadState: Boolean?
    ) {
        // The eligibility check runs here too, so calls from applyRemoteConfig are dropped on
        // ineligible devices.
        if (isDccNotNeeded("saveConfigToSettings", context)) return
        try {
            val gson = Gson()
            // Both notification permission and agreement are required; without them every saved
            // load state becomes false, including stored ones kept during a merge.
            val statementAgreed =
                hasPostNotificationPermission(context) && AppSettings.isStatementAgreedLegacy(context)

            val dataConfigString =
                Settings.System.getString(context.contentResolver, PHONEMANAGER_DCC_DATA_CONFIG)
            var configString: String? = null
            // An existing config is merged into: positive thresholds replace the stored ones, and
            // zero or negative ones keep them. A non-null load state replaces the stored state,
            // while null keeps it. Either way the state is ANDed with statementAgreed.
            if (dataConfigString != null && dataConfigString.isNotEmpty()) {
                val dccDataConfig: DccDataConfig =
                    gson.fromJson(dataConfigString, DccDataConfig::class.java) //如果已经存在则以新的为准
                val dccDataConfigNew = dccDataConfig.copy(
                    phoneManagerDccDayTrafficThreshold = if (trafficThreshold > 0) trafficThreshold else dccDataConfig.phoneManagerDccDayTrafficThreshold,
                    phoneManagerDccMemoryUsageThreshold = if (memoryThreshold > 0)  memoryThreshold else dccDataConfig.phoneManagerDccMemoryUsageThreshold ,
                    phoneManagerDccTrafficLoadState = if (dccTrafficLoadState != null) statementAgreed && (dccTrafficLoadState == true) else dccDataConfig.phoneManagerDccTrafficLoadState && statementAgreed,
                    phoneManagerDccMemoryLoadState = if (dccMemoryLoadState != null) statementAgreed && (dccMemoryLoadState == true) else dccDataConfig.phoneManagerDccMemoryLoadState && statementAgreed
                )
                configString = gson.toJson(dccDataConfigNew)
            }

            // Used when no config was stored yet. Non-positive thresholds fall back to the
            // defaults, and a null load state becomes false.
            if (configString == null) { //新配置
                val dccDataConfig = DccDataConfig(
                    phoneManagerDccDayTrafficThreshold = if (trafficThreshold > 0) trafficThreshold else DEFAULT_TRAFFIC_THRESHOLD,
                    phoneManagerDccMemoryUsageThreshold = if (memoryThreshold > 0) memoryThreshold else percentToBytes(context, DEFAULT_MEMORY_THRESHOLD_PERCENT),
                    phoneManagerDccTrafficLoadState = statementAgreed && (dccTrafficLoadState == true),
                    phoneManagerDccMemoryLoadState = statementAgreed && (dccMemoryLoadState == true)
                )
                configString = gson.toJson(dccDataConfig)
            }

            PhoneManagerLog.info("DCCUtils", "$PHONEMANAGER_DCC_DATA_CONFIG = $configString")
            Settings.System.putString(context.contentResolver, PHONEMANAGER_DCC_DATA_CONFIG, configString)
        } catch (e: Throwable) {
            PhoneManagerLog.error("DCCUtils", "saveConfigToSettings error:" + e.message)
        }
    }

    @JvmStatic
    fun <T> getConfigValue(
        config: SingleNotificationConfig?, key: String, default: T
    ): T {
        // A null config, null thresholds map or missing key all yield the default.
        val value = config?.thresholds?.get(key)
        if (value != null) {
            return value as T
        }
        return default
    }

    @JvmStatic
    fun percentToBytes(context: Context, percentage: Int): Long {
        val totalMemory = getTotalMemory(context)
        // Dividing by 100.0 keeps the fraction, so 70 gives 0.7 rather than 0. On 8,589,934,592
        // bytes total this yields 6,012,954,214 after truncation.
        return (percentage / 100.0 * totalMemory).toLong()
    }

    @JvmStatic
    fun bytesToPercent(context: Context, memory: Long): Int {
        val totalMemory = getTotalMemory(context)
        // Rounds up: 4,294,967,296 of 8,589,934,592 bytes gives 50, and one byte more gives 51.
        return ceil((memory.toDouble() / totalMemory) * 100).toInt()
    }

    @JvmStatic
    private fun getTotalMemory(context: Context): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        // If the service is unavailable, memoryInfo keeps its default totalMem of 0, so
        // percentToBytes returns 0.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager?.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }
}
