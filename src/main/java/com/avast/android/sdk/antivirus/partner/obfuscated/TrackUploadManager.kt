/*
 * Decides where and how tracked events for one appId are uploaded. When TrackConfig allows
 * uploading in this process, beans go to realtimeUploader or cacheUploader, and each flush builds
 * a TrackUploadTask per upload type and network type over trackEventDao. Otherwise each request is
 * forwarded to another process through ContentResolver.call on TrackProviderUri's authority, using
 * the methods flushCheck, flush or flushWithTrackBean. Flush entry points first require canUpload
 * and then canUploadInProcess, which forwards the flush itself when it refuses. Thresholds and
 * intervals are read from remoteConfigManager on each call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Bundle

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadTask
import com.oplus.nearx.track.internal.upload.TrackUploadWithTrackBeanTask
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil

class TrackUploadManager(
    private val appId: Long,
    private val trackEventDao: EventDao,
    private val remoteConfigManager: RemoteConfigProvider
) : TrackUploader {

    /**
     * Takes non-realtime beans and handles the hash and timing upload-now and scheduling requests
     * made by onFlushChecked.
     */
    val cacheUploader = CacheUploader(appId, this)

    /**
     * Takes realtime beans and is flushed per data type, including ahead of the hash and timing
     * uploads in flushByType and flushDataType.
     */
    val realtimeUploader = RealtimeUploader(appId, this)

    /**
     * Read once at construction and used only for the contentResolver calls; canUpload fetches the
     * context again on each call.
     */
    private val context: Context = TrackConfig.getContext()

    /**
     * Requires both the global upload switch and an available network. On false, only a debug line
     * is logged and callers return silently.
     */
    private fun canUpload(): Boolean {
        val isCanUpload =
            TrackConfig.isUploadEnabled() && NetworkUtil.isNetworkAvailable(TrackConfig.getContext())
        if (!isCanUpload) {
            LogHelper.getLogger().debug("UploadTaskStart",
                "appId=[$appId], flush isCanUpload:$isCanUpload"
            )
        }
        return isCanUpload
    }

    override fun enqueueTrackBean(
        trackBean: TrackBean
    ) {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessUtil.isMainProcess}, enableUploadProcess =${TrackConfig.isUploadProcessEnabled()}"
        )
        // Checks only canUpload, not the process setting, so the bean is uploaded directly from
        // whichever process calls this.
        if (!canUpload()) return
        val dataType = trackBean.data_type
        // The config and global config are resolved per bean from its data_type.
        TrackUploadWithTrackBeanTask(
            appId,
            TrackConfigResolver.getConfig(dataType, remoteConfigManager),
            TrackConfigResolver.getGlobalConfig(dataType),
            trackBean,
            remoteConfigManager
        ).upload()
    }

    /**
     * 检查数据是否达到上传
     * @param count 现在条数
     * @param uploadType 上传方式
     * @param dataType 数据类型
    */
    override fun onFlushChecked(count: Int, uploadType: Int, dataType: Int) {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${TrackConfig.isUploadProcessEnabled()}"
        )
        // Realtime data is flushed at once. Hash and timing compare count with their remote
        // interval counts: with an interval count of 50, a count of 50 uploads now and a count of
        // 49 schedules an upload after the interval time. Any type other than realtime or hash
        // takes the timing path.
        if (TrackConfig.isUploadProcessEnabled()) {
            if (uploadType == UploadType.REALTIME.value()) {
                realtimeUploader.flush(dataType)
            } else if (uploadType == UploadType.HASH.value()) {
                if (count >= remoteConfigManager.getHashUploadIntervalCount()) {
                    cacheUploader.uploadHashNow(dataType)
                } else {
                    cacheUploader.scheduleHashUpload(remoteConfigManager.getHashUploadIntervalTime(), dataType)
                }
            } else {
                if (count >= remoteConfigManager.getUploadIntervalCount()) {
                    cacheUploader.uploadTimingNow(dataType)
                } else {
                    cacheUploader.scheduleTimingUpload(remoteConfigManager.getUploadIntervalTime(), dataType)
                }
            }
        } else {
            // Passes the same values to the other process unchanged.
            checkFlushRemote(appId, count, uploadType, dataType)
        }
    }

    override fun uploadTrackBean(trackBean: TrackBean) {
        // Any upload_type other than REALTIME, including unknown ones, goes to the cache uploader.
        if (TrackConfig.isUploadProcessEnabled()) {
            if (trackBean.upload_type == UploadType.REALTIME.value()) {
                realtimeUploader.addTrackBean(trackBean)
            } else {
                cacheUploader.addTrackBean(trackBean)
            }
        } else {
            flushTrackBeanRemote(appId, trackBean)
        }
    }

    override fun clearUploadCache() {
        cacheUploader.clearCache()
    }

    override fun flushAll() {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] flushAll isMainProcess=${ProcessUtil.isMainProcess}, enableUploadProcess =${TrackConfig.isUploadProcessEnabled()}"
        )
        // Both guards must pass. When canUploadInProcess returns false, it has already requested a
        // whole-app flush remotely.
        if (!canUpload()) return
        if (!canUploadInProcess()) return
        // BIZ is flushed before TECH.
        flushDataType(DataType.BIZ.value())
        flushDataType(DataType.TECH.value())
    }

    override fun flushCache() {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] flushCache isMainProcess=${ProcessUtil.isMainProcess}, enableUploadProcess =${TrackConfig.isUploadProcessEnabled()}"
        )
        if (!canUpload()) return
        if (!canUploadInProcess()) return
        // Only realtime tasks run here, built directly rather than through realtimeUploader.
        uploadRealtime(DataType.BIZ.value())
        uploadRealtime(DataType.TECH.value())
    }

    override fun flushByType(uploadType: Int, dataType: Int) {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtil.isMainProcess}, enableUploadProcess =${TrackConfig.isUploadProcessEnabled()}, uploadType=$uploadType"
        )
        if (!canUpload()) return
        if (!canUploadInProcess()) return
        if (uploadType == UploadType.REALTIME.value()) {
            uploadRealtime(dataType)
        } else if (uploadType == UploadType.HASH.value()) {
            // Pending realtime data for this data type is flushed before the hash tasks. The
            // Wi-Fi-only task runs only if Wi-Fi is connected at that moment.
            realtimeUploader.flush(dataType)
            uploadHashAllNet(dataType)
            if (NetworkUtil.isWifiConnected(TrackConfig.getContext())) {
                uploadHashWifi(dataType)
            }
        } else if (uploadType == UploadType.TIMING.value()) {
            realtimeUploader.flush(dataType)
            uploadTimingAllNet(dataType)
            if (NetworkUtil.isWifiConnected(TrackConfig.getContext())) {
                uploadTimingWifi(dataType)
            }
        } else {
            // An unknown type reaches this point only after both guards have passed, so nothing is
            // uploaded or forwarded.
            LogHelper.getLogger().warn("TrackUploadManager",
                "uploadType=[$uploadType] is error"
            )
        }
    }

    /**
     * The order per data type is: realtime flush, then timing and hash over any network, then the
     * timing and hash Wi-Fi-only tasks if Wi-Fi is connected.
     */
    private fun flushDataType(dataType: Int) {
        realtimeUploader.flush(dataType)
        uploadTimingAllNet(dataType)
        uploadHashAllNet(dataType)
        if (NetworkUtil.isWifiConnected(TrackConfig.getContext())) {
            uploadTimingWifi(dataType)
            uploadHashWifi(dataType)
        }
    }

    /**
     * Each upload helper builds a new TrackUploadTask that differs only in upload type and network
     * type, then calls prepareUpload on it.
     */
    private fun uploadHashAllNet(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.HASH.value(),
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).prepareUpload()
    }

    private fun uploadHashWifi(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.HASH.value(),
            dataType,
            EventNetType.NET_TYPE_WIFI,
            trackEventDao,
            remoteConfigManager
        ).prepareUpload()
    }

    private fun uploadRealtime(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.REALTIME.value(),
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).prepareUpload()
    }

    private fun uploadTimingAllNet(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.TIMING.value(),
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).prepareUpload()
    }

    private fun uploadTimingWifi(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.TIMING.value(),
            dataType,
            EventNetType.NET_TYPE_WIFI,
            trackEventDao,
            remoteConfigManager
        ).prepareUpload()
    }

    /**
     * The appId parameter shadows the property. The result of the call is ignored, and any thrown
     * failure is only logged at debug level.
     */
    fun checkFlushRemote(appId: Long, num: Int, uploadType: Int, dataType: Int) {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] flushCheckRemote count=$num, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${TrackConfig.isUploadProcessEnabled()}"
        )
        runCatching {
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "flushCheck",
                null,
                Bundle().apply {
                    putLong(
                        "appId",
                        appId
                    )
                    putInt(
                        "num",
                        num
                    )
                    putInt(
                        "uploadType",
                        uploadType
                    )
                    putInt(
                        "dataType",
                        dataType
                    )
                }
            )
        }.onFailure {
            LogHelper.getLogger().debug("TrackUploadManager",
                "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it"
            )
        }
    }

    private fun canUploadInProcess(): Boolean {
        // Returning false stops the caller after a flush for the whole appId has been requested
        // remotely; that request carries no upload type or data type.
        return if (TrackConfig.isUploadProcessEnabled()) {
            true
        } else {
            LogHelper.getLogger().debug("TrackUploadManager",
                "appId=[$appId] not allow upload in this process, it will be execute in main process"
            )
            flushRemote(appId)
            false
        }
    }

    /**
     * Failures are caught by runCatching and logged at debug level, so callers never see them.
     */
    fun flushRemote(appId: Long) {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] flushRemote"
        )
        runCatching {
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "flush",
                null,
                Bundle().apply { putLong("appId", appId) }
            )
        }.onFailure {
            LogHelper.getLogger().debug("TrackUploadManager",
                "appId=[$appId] flushRemote: error=$it"
            )
        }
    }

    private fun flushTrackBeanRemote(appId: Long, trackBean: TrackBean) {
        LogHelper.getLogger().debug("TrackUploadManager",
            "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${TrackConfig.isUploadProcessEnabled()}"
        )
        runCatching {
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "flushWithTrackBean",
                null,
                Bundle().apply {
                    putLong(
                        "appId",
                        appId
                    )
                    // The bean travels as the string form of TrackBean.toJson(trackBean), so the
                    // receiving side must parse that same form.
                    putString(
                        "trackBean",
                        TrackBean.toJson(trackBean).toString()
                    )
                }
            )
        }.onFailure {
            // Failure here is logged at error level, whereas the other two remote calls log at
            // debug level.
            LogHelper.getLogger().error("TrackUploadManager",
                "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$it"
            )
        }
    }

    companion object
}
