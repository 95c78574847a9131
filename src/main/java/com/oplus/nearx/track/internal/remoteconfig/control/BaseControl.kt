/*
 * Wraps a cloud-config controller for one product ID. Subclasses supply the parser and entity
 * classes, and this base builds the CloudConfigCtrl from them on first use. It then limits update
 * checks, passes on version notices for its own product, and destroys the controller. Each
 * instance checks for updates at most once per two minutes of elapsed realtime.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import android.content.Context
import android.os.SystemClock
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.BooleanCheck
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigHttpClient
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.remoteconfig.CloudConfigLogHook
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil

 abstract class BaseControl (
        appId: Long,
        private val productId: String,
        private val region: String,
        private val enableRandomTimeRequest: Boolean = false
){
    /**
     * Elapsed-realtime millis of the last attempted check. It starts at 0, so the first check
     * passes only once the device has been up more than 120000 ms.
     */
    private var lastCheckTime: Long = 0L

    /**
     * Built on the first getConfigCtrl() call. This is why getConfigParser and getEntityClasses
     * can read subclass fields such as configName, which are still unset while this base
     * constructor runs.
     */
    private val control: CloudConfigCtrl by lazy {
        newCloudConfigCtrl(
            TrackConfig.getContext(),
            productId,
            ConfigHttpClient(appId),
            getConfigParser(),
            region,
            *getEntityClasses().toTypedArray()
        )
    }


    private fun resolveEnv(): Env {
        // Only TrackEnv.TEST selects the test environment; every other value falls back to
        // release.
        return when (TrackConfig.env) {
            TrackEnv.TEST -> Env.TEST
            else -> Env.RELEASE
        }
    }

    private fun newCloudConfigCtrl(
        context: Context,
        productId: String,
        httpClient: ConfigHttpClient,
        configParser: ConfigParser,
        region: String,
        vararg clazz: Class<*>
    ): CloudConfigCtrl {
        val builder = CloudConfigCtrl.Builder()
            .apiEnv(resolveEnv())
            .logLevel(LogLevel.LEVEL_VERBOSE)
            .logHook(CloudConfigLogHook())
            .productId(productId)
            .areaHost(DynamicAreaHost())
            .defaultConfigs(configParser, *clazz)

        val map = mapOf(
            Pair(
                "C_OS_VERSION",
                PhoneMsgUtil.getOsVersion() ?: ""
            )
        )
        return builder.setBuildInfo(
            ApkBuildInfo(
                region = region,
                properties = map,
                developMode = PhoneMsgUtil.isDevelopMode()
            )
        )
            .setRetryPolicy(
                CustomRetryPolicy(
                3, 30L
                )
            )
            .networkCallback(NetworkCallback())
            .enableRandomTimeRequest(enableRandomTimeRequest)
            .setVersion(30419)
            .apply {
                // apply keeps the chain returning the builder, adding setGatewayUpdate only when
                // the flag is on.
                if (TrackConfig.gatewayUpdateEnabled) {
                    setGatewayUpdate()
                }
            }
            .setHttpClient(httpClient)
            .build(context)
    }

    abstract fun getConfigParser(): ConfigParser

    abstract fun getEntityClasses():List<Class<*>>

    /**
     * 动态触发方式检查更新
     */
    fun checkUpdate(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // With lastCheckTime 200000 and now 300000, the gap is 100000 ms, which is under 120000.
        // So no request is made and lastCheckTime is left unchanged.
        val isTimeToUpdate = kotlin.math.abs(now - lastCheckTime)  > 2 * 60 * 1000L
        LogHelper.getLogger().debug(TAG, "[$productId] [${this.javaClass.simpleName}] checkUpdate lastCheckTime=${lastCheckTime}, interval =${kotlin.math.abs(now - lastCheckTime)}, isTimeToUpdate=${isTimeToUpdate}")
        if (isTimeToUpdate) {
            // Stamped before the request, so a failed check still blocks further attempts for two
            // minutes.
            lastCheckTime = now
            if (getConfigCtrl().checkUpdate()) {
                LogHelper.getLogger().debug(TAG, "[$productId] [${this.javaClass.simpleName}] checkUpdate productId of [$productId], checkUpdate success!")
                return true
            }
            LogHelper.getLogger().debug(TAG, "[$productId] [${this.javaClass.simpleName}] checkUpdate productId of [$productId], checkUpdate fail!")
        }
        return false
    }


    protected fun getConfigCtrl(): CloudConfigCtrl = control

    fun getProductVersion(): Pair<String, Int> {
        return getConfigCtrl().productVersion()
    }

    fun onProductUpdated(productId: String, version: Int) {
        // Notices for other products are ignored, so one update can be sent to every control and
        // only the matching one reacts.
        if (this.productId == productId) {
            getConfigCtrl().notifyProductUpdated(version)
        }
    }
    open fun destroy() {
        getConfigCtrl().destroy()
    }

    private class NetworkCallback : BooleanCheck {
        override fun isTrue(): Boolean {
            // Reads TrackConfig on every call, so a change in network permission takes effect
            // without rebuilding the controller.
            return TrackConfig.canUseNetwork()
        }
    }

    companion object {
        private const val TAG = "BaseControl"
    }

}
