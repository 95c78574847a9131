/*
 * Fetches cloud-config files by code and returns them to callers of the SuspendFileProvider
 * interface. Every override passes a config code to downloadFile. That method subscribes to a
 * CloudConfigCtrl's FileService, blocks until the first success or error callback or until
 * TIME_OUT_TIME passes, and resumes with the File or null. The two controllers are built lazily on
 * first use with identical settings, the same region and the same statement-accepted check, and
 * differ only in product id.
 */
package com.oplus.phonemanager.update.service

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.BooleanCheck
import com.avast.android.sdk.antivirus.partner.obfuscated.SuspendFileProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.FileService
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.pmdtool.getEnvType
import com.oplus.phonemanager.update.constants.Constants
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/**
 * Each public method here fetches one named config file and returns it, or null when nothing
 * arrived in time. Only getIndexFile() uses the widget controller; all others go through the clean
 * controller.
 */
class Downloader(private val context: Context) : SuspendFileProvider {

    /**
     * Config codes sent to the controllers. The constant names do not always match the getter that
     * uses them (getBinaryFile sends "notification_config"), so go by the value when tracing which
     * file a getter returns.
     */
    companion object {
        private const val TAG = "Downloader"

        private const val PRODUCT_ID_CLEAN = "mdp_2047"
        private const val PRODUCT_ID_WIDGET = "mdp_2296"

        /**
         * Wait limit in milliseconds for one download callback: 10,000 ms is 10 seconds. After
         * that downloadFile resumes with null.
         */
        private const val TIME_OUT_TIME = 10_000L

        private const val DOWNLOAD_CODE_STATEMENT_CONFIG = "notification_config"
        private const val DOWNLOAD_CODE_REMOVE_DETACE_AD_CONFIG = "common_function_config"
        private const val DOWNLOAD_CODE_AD_CLOUD_CONTROL_CONFIG = "rules_package"
        private const val DOWNLOAD_CODE_AD_CLOUD_CONFIG = "deepfake_call_config"
        private const val DOWNLOAD_CODE_NOTIFICATION_RESOURCES = "notification_resources"
        private const val DOWNLOAD_CODE_REALME_AD_CONFIG = "realme_ad_config"

        private const val DOWNLOAD_CODE_REMOVE_REALME_GLOBAL_AD_CONFIG = "whitelist"
        private const val DOWNLOAD_CODE_REMOVE_AD_CONFIG = "booting_popup_config"
        private const val DOWNLOAD_MS_POP_CONFIG = "ad_config"
        private const val DOWNLOAD_EUP_INTERPOSITION_CONFIG = "clear_dialog_config"

        private const val DOWNLOAD_CODE_SCAN_VIRUS_DB = "common_rules"
        private const val DOWNLOAD_CODE_SCAN_VIRUS_ENGINE_CONFIG = "virus_scan_config"

        private const val DOWNLOAD_CODE_CARRIER_AD_SUPPORT_CONFIG = "carrier_ad_support_config"
        private const val DOWNLOAD_CODE_SYSTEM_CLEAR_RULE = "system_clear_rule"
        private const val DOWNLOAD_CODE_TRASH_SCAN_CONFIG = "trash_scan_config"

        private const val DOWNLOAD_CODE_CLEAN_BREAK_VIDEO_RULE = "video_rules"

        private const val DOWNLOAD_CODE_CLEAN_SIDE_RULE = "index_rules"

        private const val DOWNLOAD_CODE_SIMILAR_PKG_COMPARE_CONFIG = "similar_pkg_compare_config"

        private const val DOWNLOAD_CODE_CLEAN_IMAGE_VIDEO_RULE = "index_video_rules"

        private const val DOWNLOAD_CODE_CLEAN_CACHE_RULE = "residual_rules"

        private const val DOWNLOAD_CODE_TOP_APP_CLEAN_COUNT_RULE = "top_app_clean_rules"

        // widget
        private const val DOWNLOAD_CODE_WIDGET_CLOUD_CONFIG = "widgets_clean_config"
    }

    /**
     * Computed once on first access and then reused by both controllers' build info. On non-legacy
     * devices it is always the empty string.
     */
    private val region by lazy {
        if (FeatureOption.isLegacyDeviceFlag()) {
            // The three properties are read in order and the first non-null, non-empty value wins.
            // If all three are empty, ret keeps whatever the last lookup returned.
            var ret = SystemPropertiesFeature.getProperty("ro.vendor.oplus.regionmark")
            if (ret.isNullOrEmpty()) {
                ret = SystemPropertiesFeature.getProperty("ro.vendor.oppo.regionmark")
            }
            if (ret.isNullOrEmpty()) {
                ret = SystemPropertiesFeature.getProperty("ro.boot.regionmark")
            }

            ret
        } else {
            ""
        }
    }

    /**
     * Built on first use, so nothing is set up until a getter other than getIndexFile runs. Any
     * env type other than exactly "ENV_TEST" selects Env.RELEASE. Fetched files land under
     * context.cacheDir, which Android may clear when storage runs low.
     */
    private val cleanCloudConfigCtrl by lazy {
        CloudConfigCtrl.Builder()
            .apiEnv(
                when (getEnvType()) {
                    "ENV_TEST" -> Env.TEST
                    else -> Env.RELEASE
                }
            )
            .productId(PRODUCT_ID_CLEAN)
            .areaHost(DynamicAreaHost())
            .fireUntilFetched()
            .configDir(context.cacheDir.absolutePath)
            .setRetryPolicy(CustomRetryPolicy(3, 5000))
            .networkCallback(object : BooleanCheck {
                // The builder is given this check; it reports true only while
                // AppSettings.isStatementAccepted(context) returns true.
                override fun isTrue(): Boolean {
                    return AppSettings.isStatementAccepted(context)
                }
            })
            .setBuildInfo(ApkBuildInfo("exportall", region = region))
            .setAppName("com.oplus.phonemanager")
            .logLevel(
                LogLevel.LEVEL_NONE
            )
            .build(context)
    }

    /**
     * Same build chain as cleanCloudConfigCtrl except for PRODUCT_ID_WIDGET. A setting changed in
     * one builder has to be copied to the other to keep them in step.
     */
    private val widgetCloudConfigCtrl by lazy {
        CloudConfigCtrl.Builder()
            .apiEnv(
                when (getEnvType()) {
                    "ENV_TEST" -> Env.TEST
                    else -> Env.RELEASE
                }
            )
            .productId(PRODUCT_ID_WIDGET)
            .areaHost(DynamicAreaHost())
            .fireUntilFetched()
            .configDir(context.cacheDir.absolutePath)
            .setRetryPolicy(CustomRetryPolicy(3, 5000))
            .networkCallback(object : BooleanCheck {
                override fun isTrue(): Boolean {
                    return AppSettings.isStatementAccepted(context)
                }
            })
            .setBuildInfo(ApkBuildInfo("exportall", region = region))
            .setAppName("com.oplus.phonemanager")
            .logLevel(
                LogLevel.LEVEL_NONE
            )
            .build(context)
    }

    /**
     * Runs the whole fetch inside the suspendCancellableCoroutine block and blocks the calling
     * thread on a latch for up to 10 seconds before resuming. Callers should therefore invoke it
     * from a dispatcher that tolerates blocking. The result is the File from the first success
     * callback, or null on error, timeout or interrupt.
     */
    private suspend fun downloadFile(configCode: String, cloudConfig: CloudConfigCtrl = cleanCloudConfigCtrl): File? =
        suspendCancellableCoroutine { continuation ->
            Constants.logDebug(TAG, "downloadFile $configCode")
            // Set only by the success callback. It stays null when the error callback fires first
            // or no callback arrives in time.
            var ret: File? = null
            // A count of one lets whichever callback comes first, success or error, release the
            // waiting thread.
            val latch = CountDownLatch(1)
            cloudConfig
                .create(FileService::class.java)
                .observeFile(configCode).subscribe(
                    {
                        Constants.logDebug(TAG, "downloadFile $configCode success ${it.name}")
                        ret = it
                        latch.countDown()
                    },
                    {
                        Constants.logWarning(TAG, "downloadFile $configCode", it)
                        latch.countDown()
                    }
                )
            try {
                // The boolean returned by await is ignored, so a timeout and an error both end
                // with ret still null.
                latch.await(TIME_OUT_TIME, TimeUnit.MILLISECONDS)
                Constants.logDebug(TAG, "downloadFile $configCode finished with ${ret?.name}")
            } catch (e: InterruptedException) {
                PhoneManagerLog.error(TAG, "downloadFile $configCode", e)
            }
            // Resumes exactly once, on the thread that waited, after the wait has ended by
            // callback, timeout or interrupt.
            continuation.resume(ret)
        }

    override suspend fun getBinaryFile(): File? {
        return downloadFile(DOWNLOAD_CODE_STATEMENT_CONFIG)
    }

    override suspend fun getSignatureFile(): File? {
        return downloadFile(DOWNLOAD_CODE_REMOVE_DETACE_AD_CONFIG)
    }

    override suspend fun getVirusDbFile(): File? {
        return downloadFile(DOWNLOAD_CODE_AD_CLOUD_CONTROL_CONFIG)
    }

    override suspend fun getHeuristicFile(): File? {
        return downloadFile(DOWNLOAD_CODE_AD_CLOUD_CONFIG)
    }

    override suspend fun getScriptFile(): File? {
        return downloadFile(DOWNLOAD_CODE_NOTIFICATION_RESOURCES)
    }

    override suspend fun getRealmeAdFile(): File? {
        return downloadFile(DOWNLOAD_CODE_REALME_AD_CONFIG)
    }

    override suspend fun getLogFile(): File? {
        return downloadFile(DOWNLOAD_CODE_CLEAN_CACHE_RULE)
    }

    override suspend fun getTempFile(): File? {
        return downloadFile(DOWNLOAD_CODE_SCAN_VIRUS_DB)
    }

    override suspend fun getCertFile(): File? {
        return downloadFile(DOWNLOAD_CODE_CARRIER_AD_SUPPORT_CONFIG)
    }

    override suspend fun getCacheFile(): File? {
        return downloadFile(DOWNLOAD_CODE_SYSTEM_CLEAR_RULE)
    }

    override suspend fun getBackupFile(): File? {
        return downloadFile(DOWNLOAD_CODE_TOP_APP_CLEAN_COUNT_RULE)
    }

    override suspend fun getStateFile(): File? {
        return downloadFile(DOWNLOAD_CODE_REMOVE_REALME_GLOBAL_AD_CONFIG)
    }

    /**
     * Passes the caller's code through unchanged to the clean controller. An unknown code goes
     * through the same wait and yields null.
     */
    override suspend fun getAppConfigFile(appConfigCode: String): File? {
        return downloadFile(appConfigCode)
    }

    override suspend fun getReportFile(): File? {
        return downloadFile(DOWNLOAD_CODE_SCAN_VIRUS_ENGINE_CONFIG)
    }

    /**
     * The only getter that fetches through widgetCloudConfigCtrl. Calling it first builds that
     * controller and leaves the clean one unbuilt.
     */
    override suspend fun getIndexFile(): File? {
        return downloadFile(DOWNLOAD_CODE_WIDGET_CLOUD_CONFIG, cloudConfig = widgetCloudConfigCtrl)
    }

    override suspend fun getPluginFile(): File? {
        return downloadFile(DOWNLOAD_CODE_CLEAN_IMAGE_VIDEO_RULE)
    }

    override suspend fun getUpdateFile(): File? {
        return downloadFile(DOWNLOAD_CODE_CLEAN_SIDE_RULE)
    }

    override suspend fun getWhitelistFile(): File? {
        return downloadFile(DOWNLOAD_CODE_REMOVE_AD_CONFIG)
    }

    override suspend fun getResourceFile(): File? {
        return downloadFile(DOWNLOAD_CODE_CLEAN_BREAK_VIDEO_RULE)
    }

    override suspend fun getRulesFile(): File? {
        return downloadFile(DOWNLOAD_EUP_INTERPOSITION_CONFIG)
    }

    override suspend fun getLibFile(): File? {
        return downloadFile(DOWNLOAD_CODE_TRASH_SCAN_CONFIG)
    }

    override suspend fun getSampleFile(): File? {
        return downloadFile(DOWNLOAD_MS_POP_CONFIG)
    }

    override suspend fun getQuarantineFile(): File? {
        return downloadFile(DOWNLOAD_CODE_SIMILAR_PKG_COMPARE_CONFIG)
    }
}
