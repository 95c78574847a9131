/*
 * Maps a tracking data-type code to a host string. The BIZ and TECH codes pick the matching backup
 * domain or upload host, and any other code yields an empty string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager

object TrackConfigResolver {
    // Global config value for the data type; empty for unknown types.
    fun getGlobalConfig(dataType: Int): String {
        return if (dataType == DataType.BIZ.value()) {
            RemoteGlobalConfigManager.getBizBackupDomain()
        } else if (dataType == DataType.TECH.value()) {
            RemoteGlobalConfigManager.getTechBackupDomain()
        } else {
            ""
        }
    }

    /**
     * Reads from the provider passed in instead of the global manager, so the caller decides which
     * config source answers.
     */
    fun getConfig(
        dataType: Int,
        remoteConfigManager: RemoteConfigProvider
    ): String {
        return if (dataType == DataType.BIZ.value()) {
            remoteConfigManager.getBizUploadHost()
        } else if (dataType == DataType.TECH.value()) {
            remoteConfigManager.getTechUploadHost()
        } else {
            ""
        }
    }
}
