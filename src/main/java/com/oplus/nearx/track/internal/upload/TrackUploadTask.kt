/*
 * Uploads locally stored tracking events for one appId and data type in batches, and deletes them
 * from the event store once the server accepts them. prepareUpload picks the primary host from
 * remote config. It stops if upload is disabled or no host is known at all, and otherwise runs
 * uploadTrackEvents. Each batch goes through loadTrackEvents and then sendUploadRequest, which
 * decrypts every event, rewrites its JSON through parseTrackData and posts the array to the
 * primary host, falling back to a backup domain. A batch counts as sent only on an HTTP success
 * whose body has code 200. lastEventId and uploadTryCount are mutable state kept between batches,
 * and nothing in the class synchronizes access to them.
 */
package com.oplus.nearx.track.internal.upload

import android.os.SystemClock
import com.avast.android.sdk.antivirus.partner.obfuscated.AesUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.EventDao
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackExt
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackUploadRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * eventNetType is used only to derive eventClass; the other parameters drive the database queries,
 * host selection and logging.
 */
class TrackUploadTask(private val appId: Long, private val uploadType: Int, private val dataType: Int, eventNetType: EventNetType, private val trackEventDao: EventDao, private val remoteConfigManager: RemoteConfigProvider) {
    /**
     * Lower bound of _id for the next query. It starts at 0, moves to one past the last uploaded
     * event after each successful batch and is never reset, so a later uploadTrackEvents call on
     * the same instance resumes from there.
     */
    private var lastEventId = 0L
    private var uploadHost = ""

    //上传失败重试次数
    private var uploadTryCount = 0
    private val balanceManager: TrackBalanceManager = TrackApi.getInstance(appId).getTrackBalanceManager()

    /**
     * Derived from the net type and upload type; it filters the database query and names the event
     * class in log lines.
     */
    private val eventClass = TrackExt.getEventClass(eventNetType.value(), uploadType)

    /**
     * Built on first send, so an instance that never uploads never creates a request object.
     */
    private val trackUploadRequest by lazy { TrackUploadRequest(appId) }
    /**
     * Re-read from RemoteGlobalConfigManager on every call rather than cached, and chosen by
     * whether dataType is BIZ.
     */
    private fun selectBackupDomain() = if (dataType == DataType.BIZ.value()) RemoteGlobalConfigManager.getBizBackupDomain() else RemoteGlobalConfigManager.getTechBackupDomain()

    /** 读取数据库中待上传的事件列表，每次最多100条  */
    private fun loadTrackEvents(): List<TrackEvent> {
        return trackEventDao.queryEvents(lastEventId, 100, dataType, 1, eventClass)
    }

    /**
     * 从数据库中删除发送成功的数据
     * @param dataList 发送成功的事件列表
     * @return true 数据库操作成功， false  数据库操作失败
     */
    private fun removeTrackEvents(dataList: List<TrackEvent>): Boolean {
        // An empty list or zero deleted rows counts as failure.
        val removeSuccess = trackEventDao.deleteEvents(dataList) > 0
        LogHelper.getLogger().debug(TAG, "appId[$appId] removeTrackEventList removeSuccess=$removeSuccess")
        return removeSuccess
    }

    private fun sendUploadRequest(listData: List<TrackEvent>): Boolean {
        var isRequestSucc = false
        var postTime = 0L
        // postTime stays 0 unless this callback has run by the time buildPackData reads it on the
        // next line.
        NtpHelper.getTime { ntpTime, _ ->
            postTime = ntpTime
        }
        val array = buildPackData(postTime, listData)
        var userUploadHost = uploadHost
        //uploadHost为空时使用备用域名
        var response = if (userUploadHost.isNullOrBlank()) {
            runIfDebug {
                if (dataType == DataType.BIZ.value()) {
                    LogHelper.getLogger().debug(TAG, "appId=[$appId] bizGlobalDomain is not configured, use bizBackupDomain uploadHost=${selectBackupDomain()}")
                } else {
                    LogHelper.getLogger().debug(TAG, "appId=[$appId] techGlobalDomain is not configured, use techBackupDomain uploadHost=${selectBackupDomain()}")
                }
            }
            userUploadHost = selectBackupDomain()
            trackUploadRequest.sendRequest(userUploadHost, array.toString())
        } else {
            val primaryResponse = trackUploadRequest.sendRequest(userUploadHost, array.toString())
            //接口失败，上传备用域名
            if (!primaryResponse.isSuccessful) {

                runIfDebug {
                    if (dataType == DataType.BIZ.value()) {
                        LogHelper.getLogger().debug(TAG, "appId=[$appId] bizGlobalDomain uploadHost=${uploadHost} request error ${primaryResponse.message}, " + "use bizBackupDomain uploadHost=${selectBackupDomain()}")
                    } else {
                        LogHelper.getLogger().debug(TAG, "appId=[$appId] techGlobalDomain uploadHost=${uploadHost} request error =${primaryResponse.message}, " + "use techBackupDomain uploadHost=${selectBackupDomain()}")
                    }
                }
                if (!selectBackupDomain().isNullOrBlank()) {
                    userUploadHost = selectBackupDomain()
                    trackUploadRequest.sendRequest(userUploadHost, array.toString())
                } else {
                    primaryResponse
                }
            } else {
                primaryResponse
            }
        }
        // Success needs both an HTTP success and a JSON body whose code field is 200; a body that
        // cannot be parsed leaves isRequestSucc false instead of throwing.
        var resultMessage: String = String(response.body, Charsets.UTF_8)
        try {
            isRequestSucc = response.isSuccessful && JsonWrapper.parse(resultMessage).getInt("code") == 200
        } catch (e: Exception) {
            LogHelper.getLogger().error("UploadTask", LogHelper.getStackTraceString(e))
        }
        // The response message and the host used are appended only inside runIfDebug.
        var logResult = "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}]" +
                ", size=[${listData.size}]" +
                ", result=[code:${response.code}"

        runIfDebug {
            logResult += ",  msg:\"${response.message}\"]"
            logResult += " uploadHost=[$userUploadHost]"
        }
        LogHelper.getLogger().info(TAG, logResult)
        return isRequestSucc
    }

    fun initRemoteConfig() {
        // The global config is only subscribed to when that has not happened yet, so repeated calls
        // do not subscribe again.
        if (!RemoteGlobalConfigManager.isInitialized()) {
            RemoteGlobalConfigManager.init()
        }
    }

    /**
     * 从内存中获取对应的key，对传输数据进行解密
     * @param item 数据实体
     */
    fun decryptTrackData(item: TrackEvent): String? {
        val startTime = SystemClock.elapsedRealtime()
        // The key is fetched from the TrackApi instance on every call, and each event's own
        // encryptType is passed with it.
        val decryptData = AesUtils.decrypt(item.data, TrackApi.getInstance(appId).getAesKey(), item.encryptType)
        LogHelper.getLogger().debug(TAG, "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] event data do AES Decode spends time=" + (SystemClock.elapsedRealtime() - startTime))
        // A null or empty result is only logged here and returned unchanged; buildPackData skips
        // such events.
        if (decryptData == null || decryptData.isEmpty()) {
            LogHelper.getLogger().debug(TAG, "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] decryptData is null}")
        }
        return decryptData
    }

    /** 将body中的$event_access移到head，并按head_switch补充head字段；解析失败返回null  */
    fun parseTrackData(trackData: String, postTime: Long): JSONObject? {
        return try {
            val trackObject = JSONObject(trackData)
            val headObject = trackObject.optJSONObject("head")
            val dataObject = trackObject.optJSONObject("body")
            // Example: head {} with body {"$event_access":"x","head_switch":3} ends as head
            // {"$event_access":"x", plus fields from fillHeadFields with switch 3} and a body
            // holding neither key. Without both objects nothing is moved.
            if (headObject != null && dataObject != null) {
                val eventAccessString = dataObject.optString("\$event_access")
                if (eventAccessString.isNotEmpty()) {
                    dataObject.remove("\$event_access")
                }
                // An $event_access already present in head wins, while the body copy is still
                // removed.
                if (!headObject.has("\$event_access") && eventAccessString.isNotEmpty()) {
                    headObject.put("\$event_access", eventAccessString)
                }
                if (dataObject.has("head_switch")) {
                    val headSwitch = dataObject.optLong("head_switch")
                    TrackParseUtil.fillHeadFields(appId, headObject, postTime, headSwitch)
                    dataObject.remove("head_switch")
                }
            }
            LogHelper.getLogger().debug(TAG, "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] dataJson=${JsonFormatter.format(trackObject)}")

            // Returned even when head or body was missing, in which case the object is unchanged.
            trackObject
        } catch (t: Throwable) {
            LogHelper.getLogger().error("UploadTask", LogHelper.getStackTraceString(t))
            null
        }
    }

    /**
     * Output keeps the order of listData but omits events that fail decryption or parsing, so the
     * array can be shorter than the list.
     */
    fun buildPackData(postTime: Long, listData: List<TrackEvent>): JSONArray {
        val array = JSONArray()
        for (item in listData) {
            val decryptData = decryptTrackData(item)
            //空指针or空字符串 不上传当前数据
            if (decryptData == null || decryptData.isEmpty()) {
                continue
            }
            try {
                parseTrackData(decryptData, postTime)?.let {
                    array.put(it)
                }
            } catch (exception: Exception) {
                LogHelper.getLogger().error("UploadTask", LogHelper.getStackTraceString(exception))
            }
        }
        return array
    }

    /**
     * Sequence numbers are the events' eventTime values, one per event in list order; nothing is
     * posted when the balance switch is off.
     */
    private fun reportBalanceEvent(dataList: List<TrackEvent>, eventType: Int) {
        if (remoteConfigManager.isBalanceSwitch()) {
            val obtain = BalanceEvent.obtain()
            obtain.uploadType = eventType
            val sequenceNumberList: MutableList<Long> = ArrayList()
            for (trackEvent in dataList) {
                sequenceNumberList.add(trackEvent.eventTime)
            }
            obtain.sequenceNumbers = sequenceNumberList
            balanceManager.postEvent(obtain)
        }
    }

    fun prepareUpload() {
        // uploadHost is assigned before the enable check, so it is refreshed even when this call
        // returns early; sendUploadRequest reads it later.
        uploadHost = if (dataType == DataType.BIZ.value()) {
            remoteConfigManager.getBizUploadHost()
        } else {
            remoteConfigManager.getTechUploadHost()
        }
        if (!remoteConfigManager.isEnableUploadTrack()) {
            LogHelper.getLogger().debug("UploadTask", "appId[$appId] dataType[$dataType] enableUploadTrack is false")
            return
        }

        // 兜底域名、global域名都为空时不执行上传逻辑
        if (uploadHost.isNullOrBlank() && selectBackupDomain().isNullOrBlank()) {
            LogHelper.getLogger().error("TrackUpload", "appId[$appId] dataType[$dataType] backupHost is null or blank")
            //拉取配置
            RemoteGlobalConfigManager.fetchRemoteConfig()
            return
        }

        // Remote config is initialized only once a usable host exists, just before the batches
        // start.
        initRemoteConfig()
        uploadTrackEvents()
    }


    fun uploadTrackEvents() {
        // The loop ends after three failures with no success between them. Fail, fail, success
        // (count back to 0), fail keeps going, while three failures in a row stop it.
        uploadTryCount = 0
        while (uploadTryCount < 3) {
            val listData = loadTrackEvents()
            //当没有数据要上传的时候，break
            if (listData.isEmpty()) {
                LogHelper.getLogger().debug("UploadTask", "埋点数据库为空")
                break
            }
            //isRequestSuccess, true 请求成功（http请求成功，200）且解析返回数据成功
            val isRequestSuccess = sendUploadRequest(listData)
            //当上传失败后，继续上传，最多失败3次
            if (!isRequestSuccess) {
                uploadTryCount++
                LogHelper.getLogger().debug(TAG, "appId[$appId] dataIndex[$lastEventId] uploadTryCount[$uploadTryCount] upload fail, and go on to upload")
            } else {
                uploadTryCount = 0
                //lastEventId更新为本次上传后最新的一个数据的_id
                lastEventId = listData.last()._id + 1
                val removeResult = removeTrackEvents(listData)
                // Balance reporting requires the delete to have removed rows and is skipped for
                // TECH data.
                if (removeResult && dataType != DataType.TECH.value()) {
                    reportBalanceEvent(listData, uploadType)
                }
                // 上报成功，把appId+数据类型+上传类型 作为参数传入
                TrackApi.getInstance(appId).getTrackCountManager().getCounter().onUploadSuccess(appId, dataType, uploadType)
                //当上传成功后，数据返回数量小于100则退出上传流程
                if (listData.size < 100) {
                    LogHelper.getLogger().debug(TAG, "appId[$appId] upload success, but size less than 100, upload end!")
                    break
                }
            }
        }
    }



    companion object {
        /**
         * Most log calls use this tag, while a few pass literal tags instead.
         */
        private const val TAG = "TrackUpload"
    }
}
