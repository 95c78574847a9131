package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager

/**
 * Uploads the tracking SDK's stored events when the network comes back: for every app id on
 * this device whose app config does not turn that off (or for all when forced), on the SDK's
 * background thread.
 */
object TrackNetworkFlush {
    @JvmStatic
    fun flush(force: Boolean) {
        LogHelper.execute {
            ContextManager.getAppIds().forEach { appId ->
                val api = TrackApi.getInstance(appId)
                if (force || !api.getRemoteConfigManager().getDisableNetConnectedFlush()) {
                    api.flush()
                }
            }
        }
    }
}
