/*
 * Uploads one TrackBean to the tracking server, retrying a few times and falling back from the
 * main host to a backup host. upload checks the remote switch and that at least one host is set,
 * initialises the global remote config once, then hands off to uploadWithRetry. Each attempt
 * builds a JSON array from the bean via buildPackData and parseTrackData, posts it through
 * sendUploadRequest, and judges the reply in finishUpload. Only a successful attempt posts a
 * balance event through updateBalance, which also reads the task's own trackBean.
 */
package com.oplus.nearx.track.internal.upload

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackResponse
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackUploadRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.logE
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.utils.TrackParseUtil

import org.json.JSONArray
import org.json.JSONObject

class TrackUploadWithTrackBeanTask(
        private val appId: Long,
        private val uploadHost: String,
        private val backupHost: String,
        private val trackBean: TrackBean,
        private val remoteConfigManager: RemoteConfigProvider
) {
    /**
     * Attempt counter for uploadWithRetry, set back to 0 at the start of a run and after a
     * success.
     */
    private var tryCount = 0
    private val balanceManager: TrackBalanceManager =
            TrackApi.getInstance(appId).getTrackBalanceManager()
    private val uploader = TrackUploadRequest(appId)

    private fun sendUploadRequest(trackBean: TrackBean): Boolean {
        // postTime stays 0 unless the NTP callback runs before buildPackData reads it on the next
        // line.
        var postTime = 0L
        NtpHelper.getNtpTime { time, _ -> postTime = time }
        val data = buildPackData(postTime, trackBean)
        val response = if (uploadHost.isBlank()) {
            uploader.sendRequest(backupHost, data.toString())
        } else {
            // The return inside this also block leaves sendUploadRequest itself, so a failed
            // main-host reply is dropped and only the backup reply is judged; with a blank backup
            // host the failed main reply falls through to the final finishUpload.
            uploader.sendRequest(uploadHost, data.toString()).also { it ->
                // Retry on the backup host when the main host fails
                if (!it.isSuccessful && backupHost.isNotBlank()) {

                    return finishUpload(
                            uploader.sendRequest(backupHost, data.toString()),
                            trackBean
                    )
                }
            }
        }
        return finishUpload(response, trackBean)
    }

    private fun finishUpload(response: TrackResponse, trackBean: TrackBean): Boolean {
        var result = false
        val responseStr = String(response.body, Charsets.UTF_8)
        try {
            // Success needs both a successful HTTP response and a JSON body whose code is 200; an
            // unparsable body or a missing code throws, is logged, and leaves the result false.
            result = response.isSuccessful && JsonWrapper.parse(responseStr).getInt("code") == 200
        } catch (e: Exception) {
            LogHelper.getLogger().error(
                    TAG_PRINT,
                    e.logE()
            )
        }
        var logResult = "appId=[$appId], trackBean=[$trackBean], result=[code:${response.code}"
        runIfDebug {
            logResult += ", msg: ${response.message}"
        }
        LogHelper.getLogger().info(TAG, logResult)
        return result
    }

    private fun updateBalance(dataBean: TrackBean) {
        // Nothing is posted while the remote balance switch is off. The event takes the upload
        // type of the task's trackBean field and a one-item sequence list holding dataBean's
        // event_time.
        if (remoteConfigManager.isBalanceSwitch()) {
            balanceManager.postEvent(BalanceEvent.obtain().apply {
                uploadType = trackBean.upload_type
                sequenceNumbers = arrayListOf(dataBean.event_time)
            })
        }
    }

    fun initCache() {
        if (!RemoteGlobalConfigManager.isInitialized()) {
            RemoteGlobalConfigManager.init()
        }
    }

    fun parseTrackData(trackData: String, postTime: Long): JSONObject? {
        var trackDataJson: JSONObject? = null
        try {
            val json = JSONObject(trackData)
            val headJson = json.optJSONObject("head")
            val bodyJson = json.optJSONObject("body")
            if (headJson != null && bodyJson != null) {
                // head_switch is read from the body and is 0 when absent; the head is filled only
                // when both head and body objects exist, otherwise the parsed JSON is returned as
                // it is.
                val headSwitchFlag = bodyJson.optLong("head_switch")
                TrackParseUtil.fillHeadFields(appId, headJson, postTime, headSwitchFlag)
            }
            LogHelper.getLogger().debug(
                    TAG,
                    "appId=[$appId], dataType=[${trackBean.data_type}] dataJson=${JsonFormatter.format(json)}"
            )
            trackDataJson = json
        } catch (throwable: Throwable) {
            LogHelper.getLogger().error(
                    TAG_PRINT,
                    throwable.logE()
            )
        }
        // Any parse failure yields null, which buildPackData turns into an empty array.
        return trackDataJson
    }

    fun buildPackData(postTime: Long, trackBean: TrackBean): JSONArray {
        // The array holds at most one object, the parsed bean; if parsing failed, an empty array
        // is still sent.
        val dataPackage = JSONArray()
        val encryptedTrackData =
                TrackParseUtil.toJsonObject(trackBean, appId).toString()
        try {
            val trackData = parseTrackData(encryptedTrackData, postTime)
            trackData?.let {
                dataPackage.put(it)
            }
        } catch (exception: Exception) {
            LogHelper.getLogger().error(
                    TAG_PRINT,
                    exception.logE()
            )
        }
        return dataPackage
    }

    fun upload() {
        if (!remoteConfigManager.isEnableUploadTrack()) {
            LogHelper.getLogger().debug(
                    TAG_PRINT,
                    "appId[${appId}] dataType[${trackBean.data_type}] enableUploadTrack is false"
            )
            return
        }
        if (uploadHost.isBlank() && backupHost.isBlank()) {
            LogHelper.getLogger().error(
                    TAG,
                    "appId[${appId}] dataType[${trackBean.data_type}] uploadHost&&backupHost is null or blank"
            )
            return
        }
        initCache()
        uploadWithRetry()
    }

    fun uploadWithRetry() {
        tryCount = 0
        // At most three attempts run back to back with no delay, and each attempt may hit both
        // hosts, so one call can make up to six requests; three failed attempts end with tryCount
        // at 3 and no balance event.
        while (tryCount < TAG_MAX_RETRY_TIME) {
            if (sendUploadRequest(trackBean)) {
                updateBalance(trackBean)
                tryCount = 0
                break
            }
            tryCount++
            LogHelper.getLogger().debug(
                    "TrackUpload",
                    "appId[${appId}] uploadTryCount[$tryCount] upload fail, and go on to upload"
            )
        }
    }

    companion object {
        private const val TAG = "TrackUpload"
        private const val TAG_PRINT = "TrackUploadWithTrackBeanTask"
        private const val TAG_MAX_RETRY_TIME = 3
    }
}
