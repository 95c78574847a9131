/*
 * Supplies device identifiers as a StdId; the client id and guid are always empty. With caching
 * on, getStdId returns ids from preferences at once and queues fetchStdId, which replaces them
 * with live values from ContextUtils and writes changed ones back. getOrFetchStdId instead fetches
 * inline when nothing is held. The instance lock serializes fetches, and stdIdFromCache marks a
 * held value as provisional so a fetch still overwrites it.
 */
package com.oplus.nearx.track.internal.common.content

import android.content.Context
import android.os.SystemClock
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkBuildInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.ContextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StdId
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper

class DefaultApkBuildInfo(private val context: Context, private val enableCacheStdId: Boolean) :
    ApkBuildInfo {
    private val tag = "DefaultApkBuildInfo"
    private val duidKey = "duid"
    private val ouidKey = "ouid"
    private var stdId: StdId? = null
    @Volatile
    private var stdIdFromCache = false

    private fun fetchStdId() {
        synchronized(this@DefaultApkBuildInfo) {
            // Returns early only for a live value; a value loaded from preferences falls through
            // and is replaced.
            stdId?.takeIf { !stdIdFromCache }?.run {
                LogHelper.getLogger().debug(tag, "StdIDSDK buildStdId but stdId is not null")
                return
            }
            val startTime = SystemClock.elapsedRealtime()
            // ContextUtils is initialized here and cleared after both branches, so each fetch runs
            // between init and clear.
            ContextUtils.init(context)
            if (ContextUtils.isSupported()) {
                val duid = ContextUtils.getDuid(context)
                val ouid = if (ContextUtils.getOUIDStatus(context)) {
                    ContextUtils.getOuid(context)
                } else {
                    LogHelper.getLogger().debug(tag, "getOUIDStatus is [${ContextUtils.getOUIDStatus(context)}]")
                    ""
                }
                stdId = StdId(duid, ouid)
                stdIdFromCache = false
                // The duid is written only when the stored string does not contain it. For
                // example, a stored "" and a duid "abc" triggers a write. The ouid check below
                // needs exact equality instead.
                if (enableCacheStdId && SharePreferenceHelper.getPreferences().getString(
                        duidKey,
                        ""
                    )?.contains(duid) != true
                ) {
                    SharePreferenceHelper.getPreferences().setString(duidKey, duid)
                }
                if (enableCacheStdId && SharePreferenceHelper.getPreferences().getString(
                        ouidKey,
                        ""
                    ) != ouid
                ) {
                    SharePreferenceHelper.getPreferences().setString(ouidKey, ouid)
                }
                if (TrackConfig.debugMode) {
                    LogHelper.getLogger().debug(
                        tag,
                        "stdId=[${stdId}]"
                    )
                }
            } else {
                LogHelper.getLogger().warn(
                    tag,
                    "StdIDSDK isSupported[${ContextUtils.isSupported()}]"
                )
            }
            ContextUtils.clear(context)
            val runTime = SystemClock.elapsedRealtime() - startTime
            LogHelper.getLogger().debug(tag, "StdIDSDK get time=[$runTime]")
        }
    }

    override fun getClientId(): String {
        return ""
    }

    override fun getGuid(): String {
        return ""
    }

    override fun getStdId(): StdId? {
        // Without caching, this returns whatever is held, possibly null, and never starts a fetch.
        if (enableCacheStdId && stdId == null) {
            // Use the cached ids right away and refresh them in the background.
            val duid = SharePreferenceHelper.getPreferences().getString(duidKey, "")
            val ouid = SharePreferenceHelper.getPreferences().getString(ouidKey, "")
            // The cached pair is used if either id is non-blank. If both are blank, stdId stays
            // null until the queued fetch sets it.
            if (!duid.isNullOrBlank() || !ouid.isNullOrBlank()) {
                stdIdFromCache = true
                stdId = StdId(duid, ouid)
            }
            LogHelper.execute {
                fetchStdId()
            }
        }
        return stdId
    }

    override fun getOrFetchStdId(): StdId? {
        // Any held value, including one loaded from preferences, is returned without fetching.
        stdId?.run {
            return stdId
        }
        fetchStdId()
        return stdId
    }
}
