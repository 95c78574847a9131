/*
 * Records analytics events for one appId and later settles the cache status of stored realtime
 * events. The public track method builds a TrackBean on one of two single-thread executors. The
 * bean passes the blacklist and event filters, and its JSON is encrypted and inserted into one of
 * five event tables. The manager then posts balance and count updates and may run bitmap
 * processing. After event rules are fetched, one of the two updateEventCacheStatus methods pages
 * through cached realtime rows, marks them or deletes them, and then starts the realtime uploader.
 */
package com.oplus.nearx.track.internal.record

import com.avast.android.sdk.antivirus.partner.obfuscated.AesUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BitmapProcessor
import com.avast.android.sdk.antivirus.partner.obfuscated.BlacklistFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceStorageUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.EventDao
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEventFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackExt
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackUploadManager
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import org.json.JSONObject
import java.util.concurrent.Executors

internal class TrackRecordManager(
    private val appId: Long,
    private val trackEventDao: EventDao,
    private val remoteConfigManager: RemoteConfigProvider
) {

    /**
     * Created lazily inside saveEvent under synchronized(this), because both executors can reach
     * saveEvent at the same time.
     */
    private var bitmapProcessor: BitmapProcessor? = null

    /**
     * Non-realtime events run here one at a time, so their order is kept and they never delay
     * events on the realtime executor.
     */
    private val timingExecutor = Executors.newSingleThreadExecutor {
        Thread(it, "track_timing_task_$appId")
    }

    /**
     * Events that TrackEventFilter classes as realtime get their own thread, so a backlog of
     * timing events cannot hold them up.
     */
    private val realTimeExecutor = Executors.newSingleThreadExecutor {
        Thread(it, "track_realTime_task_$appId")
    }

    /**
     * Returns null only when encryption fails; otherwise the entity class picks the table.
     * REALTIME goes to TrackEventRealTime whatever the net type. HASH goes to the hash all-net or
     * hash wifi table, and every other upload type goes to the plain all-net or wifi table. _id is
     * 0 so the DAO assigns the row id, and encryptType is always 1.
     */
    private fun buildTrackEntity(
        trackBean: TrackBean,
        dataJson: JSONObject
    ): TrackEvent? {

        // Only NET_TYPE_ALL_NET counts as all-net; any other net type lands in a wifi table. For
        // example, HASH with all-net gives TrackEventHashAllNet, and HASH with any other net type
        // gives TrackEventHashWifi.
        val isAllNet = trackBean.event_net_type.value() == EventNetType.NET_TYPE_ALL_NET.value()
        val uploadType = trackBean.upload_type
        val dataType = trackBean.data_type

        LogHelper.getLogger().debug(
            TAG, "appId=[$appId] event_group: ${trackBean.event_group}," +
                    " event_id: ${trackBean.event_id}"
        )
        LogHelper.getLogger().debug(
            TAG, "appId=[$appId] uploadType[$uploadType]," +
                    " track event unencrypted data=[${JsonFormatter.format(dataJson)}]"
        )

        // 加密后再落库
        val eventStr = AesUtils.encrypt(
            dataJson.toString(),
            TrackApi.getInstance(appId).getAesKey()
        )
        // Nothing is stored for an event that cannot be encrypted; saveEvent reports this with
        // code -101.
        if (eventStr == null) {
            LogHelper.getLogger().info(
                TAG, "appId=[$appId], result=[success:false, " +
                        "msg:\"event encrypt failed\"], data=[$dataJson.toString()]"
            )
            return null
        }

        return if (uploadType == UploadType.REALTIME.value()) {
            TrackEventRealTime(
                _id = 0L, data = eventStr, eventTime = trackBean.event_time, encryptType = 1,
                dataType = dataType, eventCacheStatus = trackBean.event_cache_status
            )
        } else if (uploadType == UploadType.HASH.value()) {
            if (isAllNet) {
                TrackEventHashAllNet(
                    _id = 0L, data = eventStr, eventTime = trackBean.event_time, encryptType = 1,
                    dataType = dataType, eventCacheStatus = trackBean.event_cache_status
                )
            } else {
                TrackEventHashWifi(
                    _id = 0L, data = eventStr, eventTime = trackBean.event_time, encryptType = 1,
                    dataType = dataType, eventCacheStatus = trackBean.event_cache_status
                )
            }
        } else {
            if (isAllNet) {
                TrackEventAllNet(
                    _id = 0L, data = eventStr, eventTime = trackBean.event_time, encryptType = 1,
                    dataType = dataType, eventCacheStatus = trackBean.event_cache_status
                )
            } else {
                TrackEventWifi(
                    _id = 0L, data = eventStr, eventTime = trackBean.event_time, encryptType = 1,
                    dataType = dataType, eventCacheStatus = trackBean.event_cache_status
                )
            }
        }
    }

    /**
     * Returns null, after logging, when BlacklistFilter returns null. Otherwise the apply block
     * returns straight from this function with TrackEventFilter.filterTrackBean applied to the
     * original trackBean. The private track method treats a null result from either filter as
     * blacklisted.
     */
    private fun filterBlacklist(trackBean: TrackBean): TrackBean? {
        return BlacklistFilter.filter(trackBean, appId)?.apply {
            return TrackEventFilter.filterTrackBean(
                trackBean,
                appId
            )
        }
            ?: run {
                LogHelper.getLogger().info(
                    TAG,
                    "appId=[$appId], result=[success:false, " +
                            "msg:\"event is filtered by the blacklist\"], data=[$trackBean]"
                )
                return null
            }
    }

    /**
     * The callback codes are -101 with id 0 when encryption fails, -200 with the DAO's -1 when the
     * insert fails, and 200 with the counter's value on success. Bitmap processing runs afterwards
     * in the success and -101 cases, but not after -200, which returns early.
     */
    private fun saveEvent(
        trackBean: TrackBean,
        callBack: (id: Int, isRealTime: Boolean, isSuccess: Boolean, retCode: Int) -> Unit
    ) {
        val realTime = trackBean.is_realtime
        val uploadType = trackBean.upload_type
        val dataType = trackBean.data_type

        // The same unencrypted JSON feeds both the stored entity and the bitmap processor below.
        val jsonObject: JSONObject = TrackParseUtil.toJsonObject(trackBean, appId)

        val trackEntity = buildTrackEntity(
            trackBean, jsonObject
        )
        if (trackEntity == null) {
            // the event could not be encrypted
            callBack(0, realTime, false, -101)
        } else {
            val eventId = trackEventDao.insertEvents(
                listOf(trackEntity)
            )
            // insertEvents signals failure with -1.
            val saveEventSuccess = eventId != -1
            if (!saveEventSuccess) {
                LogHelper.getLogger().info(
                    TAG,
                    "appId=[$appId], result=[success:false, msg:\"event save database failed\"], " +
                            "data=[$trackBean]"
                )
                callBack(eventId, realTime, false, -200)
                return
            }
            // Balance events go out now only for rows stored with eventCacheStatus 1 that are not
            // TECH data. Rows stored with status 0 get their balance event later, when an
            // updateEventCacheStatus method sets them to 1.
            val isCulEventData = dataType == DataType.TECH.value()
            if (saveEventSuccess && trackEntity.eventCacheStatus == 1
                && !isCulEventData
            ) {
                sendBalanceEvent(listOf(trackEntity), uploadType)
            }

            // The id passed to the callback is whatever onEventSaved returns, not the inserted row
            // id.
            val count = TrackApi.getInstance(appId).getTrackCountManager().getCounter()
                .onEventSaved(
                    appId, dataType, uploadType, eventId
                )
            callBack(count, realTime, true, 200)
        }

        // When the local rule is enabled, the local bitmap config for this group and id is used
        // instead of the regular one.
        val bitMapConfig = if (TrackApi.getInstance(appId).getEventConfigManager().isLocalRuleEnabled()) {
            TrackApi.getInstance(appId).getEventConfigManager()
                .getLocalBitmapConfig(trackBean.event_group, trackBean.event_id)
        } else {
            TrackApi.getInstance(appId).getEventConfigManager()
                .getBitmapConfig(trackBean.event_group, trackBean.event_id)
        }

        LogHelper.getLogger().debug(
            TAG, "appId=[$appId] event_group: ${trackBean.event_group}," +
                    " event_id: ${trackBean.event_id} bitMapConfig= $bitMapConfig"
        )
        if (bitMapConfig.isEnabled()) {
            // The null check sits inside the lock so that only one processor is created. The
            // process call itself runs outside the lock.
            synchronized(this) {
                if (bitmapProcessor == null) {
                    bitmapProcessor = BitmapProcessor(TrackConfig.getContext())
                }
            }
            bitmapProcessor?.process(jsonObject, bitMapConfig.getValue())
        }
    }

    /**
     * Logs every incoming event before filtering. A blacklisted event is reported with id 0,
     * isRealTime false and code -100. Otherwise saveEvent's results are forwarded together with
     * the filtered bean, not the original one.
     */
    private fun track(
        trackBean: TrackBean,
        callBack: (trackBean: TrackBean, id: Int, isRealTime: Boolean, isSuccess: Boolean, retCode: Int) -> Unit
    ) {
        LogHelper.getLogger().info(
            "TrackEvent", "appId=[$appId], " +
                    "data=[$trackBean]]"
        )
        val filterResult = filterBlacklist(trackBean)
        if (null == filterResult) {
            // the event was filtered by the blacklist
            callBack(trackBean, 0, false, false, -100)
        } else {
            saveEvent(filterResult) { id, isRealTime, isSuccess, retCode ->
                callBack(filterResult, id, isRealTime, isSuccess, retCode)
            }
        }
    }

    /**
     * Does nothing while the remote balance switch is off. Otherwise one BalanceEvent carries the
     * event times of every entry in dataList, in list order, with a single upload type for all of
     * them.
     */
    private fun sendBalanceEvent(
        dataList: List<TrackEvent>,
        uploadType: Int
    ) {
        if (remoteConfigManager.isBalanceSwitch()) {
            val event = BalanceEvent.obtain()
            event.uploadType = uploadType
            event.timestamps = (
                dataList.map {
                    it.eventTime
                }
            )

            TrackApi.getInstance(appId).getTrackBalanceManager().postEvent(event)
        }
    }

    /**
     * @param eventGroup 事件组名
     * @param eventId 事件id
     * @param properties 附加属性信息
     * @param callBack 事件回调
     */
    fun track(
        eventGroup: String,
        eventId: String,
        properties: JSONObject,
        callBack: (
            trackBean: TrackBean,
            id: Int,
            isRealTime: Boolean,
            isSuccess: Boolean,
            retCode: Int
        ) -> Unit
    ) {
        // The bean is built on the executor thread, so the event time, the property string and the
        // realtime flag are all read when the task runs.
        val runnable = Runnable {
            // These defaults remain in place unless the NtpHelper callback below has set them
            // before the bean is built.
            var eventTime: Long = 0
            var eventTimeType: Int = 1

            // In the main process the flag comes from TrackApi. In other processes it is read from
            // shared preferences, and a missing key counts as true.
            val isSendSuccess =
                if (TrackConfig.isMainProcess()) TrackApi.getInstance(appId).isFirstRequestEventRule()
                else SharePreferenceHelper.getPreferences(appId).getBoolean(
                    "is_first_request_event_rule", true
                )

            // If the properties cannot be serialized, the event is still recorded with an empty
            // JSON object.
            val propertyStr = try {
                properties.run {
                    TrackParseUtil.toPropertyString(properties)
                }
            } catch (e: Exception) {
                LogHelper.getLogger().error("TrackExt", e.toString())
                "{}"
            }

            NtpHelper.getTime { time, timeType ->
                eventTime = time
                eventTimeType = timeType
            }

            val bean = TrackBean(
                event_group = eventGroup, event_id = eventId,
                event_time = eventTime, property_str = propertyStr,
                event_time_type = eventTimeType,
                is_realtime = isSendSuccess
            )

            track(bean, callBack)
        }

        // The executor is chosen on the caller's thread using only appId, group and id.
        if (TrackEventFilter.isRealtimeEvent(
                appId, eventGroup, eventId
            )
        ) {
            realTimeExecutor.execute(runnable)
        } else {
            timingExecutor.execute(runnable)
        }
    }

    /**
     * Promotes every cached realtime row with status 0 to status 1 as BIZ data, without checking
     * any rule. Called on the main thread, it only logs and returns. Rows are read 100 at a time.
     * For example, 250 pending rows give pages of 100, 100 and 50, and the loop stops after the
     * short page. With exactly 200 rows, a third, empty query ends the loop.
     */
    fun updateEventCacheStatusWhenEventRuleError() {
        val func = "updateEventCacheStatusWhenEventRuleError"
        if (DeviceStorageUtil.isMainThread()) {
            LogHelper.getLogger().debug(
                TAG,
                "appId=$appId, $func should not run on main thread!"
            )
            return
        }
        val consumeStart = System.currentTimeMillis()
        var offset = 0L

        var shouldContinue = true

        while (shouldContinue) {

            val data =
                trackEventDao.queryEventsByStatus(
                    offset, 100, 0, TrackEventRealTime::class.java
                )

            // With shouldContinue now false, the continue leads to the while check, which exits
            // the loop.
            if (data.isNullOrEmpty()) {
                shouldContinue = false
                LogHelper.getLogger().debug(
                    TAG,
                    "appId=$appId, $func queryEvent return empty data"
                )
                continue
            }

            // The same upload type, derived from the realtime table class, is used for every page.
            val uploadType = TrackExt.getUploadType(
                TrackEventRealTime::class.java
            )

            System.currentTimeMillis()

            val updateSize = trackEventDao.updateEventStatus(
                data.map { it._id },
                1, DataType.BIZ.value(),
                TrackEventRealTime::class.java
            )

            LogHelper.getLogger().debug(
                TAG,
                "appId=$appId, trackEventDao $func event size=[${data.size}]," +
                        " really updateSize=[${updateSize}]"
            )

            // These rows just moved to status 1, so their balance events are sent here, the same
            // way saveEvent does for events stored as cached.
            sendBalanceEvent(data, uploadType)
            // The next page starts one past the last returned _id. For example, if the last row
            // has _id 357, the next offset is 358.
            offset = data.last()._id + 1

            // A page shorter than 100 is taken as the last page.
            shouldContinue = data.size >= 100
        }
        // The cast throws ClassCastException if the upload manager is any other implementation.
        val uploadManager =
            (TrackApi.getInstance(appId).getTrackUploadManager()) as TrackUploadManager
        uploadManager.realtimeUploader.upload()
        LogHelper.getLogger().debug(
            TAG,
            "appId=$appId, $func consume times=[${System.currentTimeMillis() - consumeStart}]"
        )
    }

    /**
     * Same paging as the error case, but each cached realtime row is first parsed back into an
     * event and checked against the current rules. Status 1 promotes the rows to BIZ with status 1
     * and sends balance events. Status -1 deletes the rows. Any other status leaves them
     * untouched, still at status 0. Called on the main thread, it only logs and returns.
     */
    fun updateEventCacheStatusWhenEventRuleSuccess() {
        val func = "updateEventCacheStatusWhenEventRuleSuccess"
        if (DeviceStorageUtil.isMainThread()) {
            LogHelper.getLogger().debug(
                TAG,
                "appId=$appId, $func should not run on main thread!"
            )
            return
        }
        val consumeStart = System.currentTimeMillis()
        var offset = 0L
        var data: List<TrackEvent>
        do {
            data =
                trackEventDao.queryEventsByStatus(
                    offset,
                    100,
                    0,
                    TrackEventRealTime::class.java
                )

            if (data.isNullOrEmpty()) {
                LogHelper.getLogger().debug(
                    TAG,
                    "appId=$appId, $func queryEvent return empty data"
                )
                break
            }
            val uploadType = TrackExt.getUploadType(
                TrackEventRealTime::class.java
            )

            val consumeTrackEventStart = System.currentTimeMillis()
            // 按照规则切分缓存数据
            val filterResult = data.groupBy {
                TrackEventFilter.checkTrack(
                    appId,
                    TrackParseUtil.parseEvent(
                        appId, it
                    )
                )
            }
            filterResult.forEach { (status, list) ->
                when (status) {
                    1 -> {
                        val updateSize = trackEventDao.updateEventStatus(list.map { it._id },
                            1, DataType.BIZ.value(),
                            TrackEventRealTime::class.java
                        )
                        LogHelper.getLogger().debug(
                            TAG,
                            "appId=$appId, trackEventDao $func event size=[${list.size}]," +
                                    " really updateSize=[${updateSize}]"
                        )
                        sendBalanceEvent(list, uploadType)
                    }
                    -1 -> {
                        val removeSize = trackEventDao.deleteEvents(list)
                        LogHelper.getLogger().debug(
                            TAG,
                            "appId=$appId, trackEventDao removeEvent event size=[${list.size}]," +
                                    " really removeSize=[${removeSize}]"
                        )
                    }
                }
            }
            LogHelper.getLogger().debug(
                TAG,
                "$func consume times=[${System.currentTimeMillis() - consumeTrackEventStart}]"
            )
            // The offset advances past the whole page, including any rows left untouched, so those
            // rows are not read again in this run.
            offset = data.last()._id + 1
        } while (!data.isNullOrEmpty() && data.size >= 100)
        val uploadManager =
            (TrackApi.getInstance(appId).getTrackUploadManager()) as TrackUploadManager
        // Upload starts once, after every page has been handled, even when no rows were found.
        uploadManager.realtimeUploader.upload()
        LogHelper.getLogger().debug(
            TAG,
            "appId=$appId, updateEventCacheStatus consume times=[${System.currentTimeMillis() - consumeStart}]"
        )
    }

    companion object {

        private const val TAG = "TrackRecord"

    }

}
