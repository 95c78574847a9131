/*
 * Uploads balance data for one appId. run resolves the primary and backup hosts into fields,
 * uploadIfNeeded checks consent and process gating and gathers three completeness sets from the
 * DAO, and uploadBalanceData sends them with a header and decides success. The host fields are
 * written only at the start of run, so the other methods depend on run having set them. On a
 * confirmed success each set is passed to insertBalances and the NTP time is stored as the last
 * upload time.
 */
package com.oplus.nearx.track.internal.balance

import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceDao
import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceJsonBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceUploadRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import org.json.JSONObject

internal class BalanceUploadTask(
        val appId: Long,
        private val balanceEventDao: BalanceDao,
        private val remoteConfigManager: RemoteConfigProvider,
        private val balanceUploadRequest: BalanceUploadRequest
) : Runnable {
    private var uploadHost: String = ""
    private var backUploadHost: String = ""

    override fun run() {

        uploadHost = remoteConfigManager.getUploadHost()
        backUploadHost = RemoteGlobalConfigManager.getBackUploadHost()

        // The task stops only when both hosts are blank; one usable host is enough because
        // uploadBalanceData falls back between them.
        if (uploadHost.isBlank() && backUploadHost.isBlank()) {
            LogHelper.getLogger().debug("TrackBalance", "appId[$appId] uploadHost and backUploadHost is blank")
            return
        }
        uploadIfNeeded()
    }

    private fun uploadIfNeeded() {

        // Nothing is queried or sent unless the CTA flag is open and this process is the one
        // allowed to upload.
        if (!TrackConfig.isCtaOpen()) {
            LogHelper.getLogger().info("TrackBalance", "appId[$appId] isCtaOpen(): false")
            return
        }
        if (!TrackConfig.isUploadProcessEnabled()) {
            LogHelper.getLogger().info("TrackBalance", "upload: appId[$appId] current process isn't upload process")
            return
        }

        val completeness = balanceEventDao.queryCompleteness()
        val realtimeCompleteness = balanceEventDao.queryRealtimeCompleteness()
        val hashCompleteness = balanceEventDao.queryHashCompleteness()

        // Upload proceeds if any of the three sets has entries; only all three null or empty skips
        // it.
        if ((completeness.isNullOrEmpty()) && (realtimeCompleteness.isNullOrEmpty()) && (hashCompleteness.isNullOrEmpty())) {
            LogHelper.getLogger().debug("TrackBalance", "appId[$appId] balance data is null, don't upload")
            return
        }

        val bodyJson = BalanceJsonBuilder.build(completeness, realtimeCompleteness, hashCompleteness)

        val result = uploadBalanceData(appId, bodyJson)
        // On failure the DAO is not called again and no upload time is recorded.
        if (result) {
            balanceEventDao.insertBalances(completeness)
            balanceEventDao.insertBalances(realtimeCompleteness)
            balanceEventDao.insertBalances(hashCompleteness)
            LogHelper.getLogger().info("TrackBalance", "appId[$appId] balance upload&&clear success\t $bodyJson")
            // Record the NTP time after a successful upload
            NtpHelper.requestNtpTime { ntpTime, _ ->
                TrackApi.getInstance(appId).getTrackBalanceManager().setLastUploadTime(ntpTime)
            }
        }
    }

    private fun uploadBalanceData(appId: Long, bodyJson: JSONObject): Boolean {
        // The request puts the header, built from appId and the remote header switch, under "head"
        // and the balance JSON under "body".
        val head = TrackParseUtil.buildHead(appId, remoteConfigManager.getBalanceHeaderSwitch())
        val data = JSONObject().apply {
            put("head", head)
            put("body", bodyJson)
        }
        var useUploadHost = uploadHost
        // A blank primary sends once to the backup; otherwise the primary is tried and, if
        // unsuccessful with a backup set, one retry goes to the backup, whose response decides.
        // Example: primary fails and backup is blank, so the failed primary response is kept.
        val response = if (useUploadHost.isBlank()) {
            runIfDebug {
                LogHelper.getLogger().info("TrackBalance", "appId=[" + appId + "]"
                        + " globalDomain is not configured, use backUploadHost=" + backUploadHost)
            }
            // useUploadHost tracks the host that produced the final response, for the summary
            // text.
            useUploadHost = backUploadHost
            balanceUploadRequest.upload(useUploadHost, data.toString())
        } else {
            val uploadResponse = balanceUploadRequest.upload(uploadHost, data.toString())
            if (!uploadResponse.isSuccessful) {
                runIfDebug {
                    LogHelper.getLogger().info("TrackBalance", "appId[$appId] " +
                            "balance uploadHost=$uploadHost request error ${uploadResponse.message}, " +
                            "use backUploadHost=$backUploadHost")
                }
                if (backUploadHost.isNotBlank()) {
                    useUploadHost = backUploadHost
                    balanceUploadRequest.upload(useUploadHost, data.toString())
                } else {
                    uploadResponse
                }
            } else {
                uploadResponse
            }
        }
        LogHelper.getLogger().info("TrackBalance", "appId[$appId] balance upload success\t $bodyJson")
        LogHelper.getLogger().info("TrackBalance", "appId[$appId] balance upload data:\n ${JsonFormatter.format(data)}")
        val bytes = response.body
        val body = String(bytes, Charsets.UTF_8)
        var result = false
        var responseContent = "code=[${response.code}]"
        // Message, body and host join the summary only inside runIfDebug; the code is always
        // included.
        runIfDebug {
            responseContent += ", msg=[${response.message}], body=[$body]"
            responseContent += ", uploadHost = [$useUploadHost]"
        }

        try {
            // Success needs a successful response and a body whose "code" equals 200; if parsing
            // or reading code throws, the exception is logged and result stays false.
            if (response.isSuccessful && (JsonWrapper.parse(body).getInt("code") == 200)) {
                result = true
            }
        } catch (e: Exception) {
            LogHelper.getLogger().debug("TrackBalance", LogHelper.getStackTraceString(e))
        }
        LogHelper.getLogger().info("TrackBalance", "appId[$appId] balance data upload success:$result    responseContent:$responseContent")
        return result
    }

    companion object
}
