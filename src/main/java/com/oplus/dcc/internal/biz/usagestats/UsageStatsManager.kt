/*
 * Gathers app usage statistics and reports them as one encoded payload. collectUsageStats decides
 * whether to run and hands the work to TimeoutExecutor, where sendUsageStatsRequest collects, logs
 * and reports the stats under the key "usageStats".
 */
package com.oplus.dcc.internal.biz.usagestats

import android.content.Context
import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUsageStatsCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.DccLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.DccService
import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadEncoder
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkState
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeoutExecutor

object UsageStatsManager {

    private const val LOG_TAG = "DCS-DCC-UsageStatsManager"

    /**
     * Both lists are optional; when params itself is null, the collector receives null for
     * packages and for fields.
     */
    @Keep
    class RequestParams(
        var packages: MutableList<String>? = null,
        var fields: MutableList<String>? = null
    )

    private fun sendUsageStatsRequest(
        context: Context,
        params: RequestParams?
    ) {
        try {
            val usageStats = AppUsageStatsCollector.collect(
                context,
                params?.packages,
                params?.fields
            )
            DccLogger.info(LOG_TAG, "usageStats request: $usageStats")
            DccService.getInstance().report(
                "usageStats",
                PayloadEncoder.encode(usageStats.toString())
            )
        } catch (t: Throwable) {
            // A failure in collecting, encoding or reporting is logged here instead of propagating
            // out of the executor task.
            DccLogger.error(LOG_TAG, "request", t)
        }
    }

    fun collectUsageStats(
        context: Context,
        params: RequestParams?,
        force: Boolean
    ) {
        // A null from isEnabled counts as disabled, while force skips the check entirely.
        if (force || SdkState.isEnabled() == true) {
            TimeoutExecutor.execute {
                sendUsageStatsRequest(context, params)
            }
        }
    }
}
