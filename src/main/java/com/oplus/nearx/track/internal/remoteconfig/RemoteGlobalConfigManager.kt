package com.oplus.nearx.track.internal.remoteconfig

import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalConfigControl

/**
 * The configuration shared by every app id of the tracking SDK: the backup hosts events go to
 * when an app id's own host is unknown or fails. It is read through the cloud config once the
 * SDK has a context, and again on each [fetchRemoteConfig].
 */
object RemoteGlobalConfigManager {
    private const val TAG = "RemoteGlobalConfigManager"

    @Volatile
    private var control: GlobalConfigControl? = null

    @Volatile
    private var globalConfig = GlobalConfigEntity()

    @JvmStatic
    fun isInitialized(): Boolean = control != null

    /** Subscribes to the global config, once. */
    @JvmStatic
    @Synchronized
    fun init() {
        if (control != null) return
        val globalConfigControl = GlobalConfigControl(TrackConfig.appId, TrackConfig.env == TrackEnv.TEST)
        control = globalConfigControl
        globalConfigControl.subscribe { configs ->
            configs.firstOrNull()?.let { globalConfig = it }
            LogHelper.getLogger().debug(TAG, "global config: $globalConfig")
        }
    }

    /** Reads the global config again (subscribing first if that has not happened yet). */
    @JvmStatic
    fun fetchRemoteConfig() {
        if (control == null) {
            init()
        } else {
            control?.checkUpdate()
        }
    }

    @JvmStatic
    fun getBizBackupDomain(): String = globalConfig.bizBackupDomain

    @JvmStatic
    fun getTechBackupDomain(): String = globalConfig.techBackupDomain

    @JvmStatic
    fun getBackUploadHost(): String = globalConfig.balanceBackupDomain

    @JvmStatic
    fun getProductVersion(): Pair<String, Int>? = control?.getProductVersion()

    @JvmStatic
    fun notifyUpdate(productId: String, version: Int) {
        control?.onProductUpdated(productId, version)
    }
}
