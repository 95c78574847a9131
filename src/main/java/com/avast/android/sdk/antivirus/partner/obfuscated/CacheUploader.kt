/*
 * Track beans and flushes go through the given TrackUploader on one background looper named after
 * the app id, so they run one after another in the order they were posted. Each pair of upload
 * type and data type maps to one cached Runnable. Sending one at once cancels any delayed run of
 * it, while scheduling leaves a run that is already waiting untouched. clearCache drops every
 * queued post, pending track beans included.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Handler
import android.os.HandlerThread
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import java.util.concurrent.ConcurrentHashMap

/**
 * Uploads the timing and hash events of one app id on its own thread: at once, or once their
 * interval has passed (one pending upload per upload and data type).
 */
class CacheUploader(private val appId: Long, private val uploader: TrackUploader) {

    private val handler: Handler by lazy {
        Handler(HandlerThread("track_cache_upload_$appId").apply { start() }.looper)
    }

    fun addTrackBean(trackBean: TrackBean) {
        handler.post { uploader.enqueueTrackBean(trackBean) }
    }

    fun clearCache() {
        handler.removeCallbacksAndMessages(null)
    }

    fun uploadHashNow(dataType: Int) = uploadNow(UploadType.HASH.value(), dataType)

    fun uploadTimingNow(dataType: Int) = uploadNow(UploadType.TIMING.value(), dataType)

    fun scheduleHashUpload(interval: Long, dataType: Int) = schedule(UploadType.HASH.value(), dataType, interval)

    fun scheduleTimingUpload(interval: Long, dataType: Int) = schedule(UploadType.TIMING.value(), dataType, interval)

    private val uploads = ConcurrentHashMap<String, Runnable>()

    /**
     * The key joins the two types, e.g. "1_2", and getOrPut returns the same Runnable instance
     * every time, which removeCallbacks and hasCallbacks need because they match by identity.
     */
    private fun upload(uploadType: Int, dataType: Int): Runnable = uploads.getOrPut("${uploadType}_$dataType") {
        Runnable { uploader.flushByType(uploadType, dataType) }
    }

    private fun uploadNow(uploadType: Int, dataType: Int) {
        val upload = upload(uploadType, dataType)
        // Cancels a delayed run of the same flush, so it happens now and not a second time later.
        handler.removeCallbacks(upload)
        handler.post(upload)
    }

    private fun schedule(uploadType: Int, dataType: Int, interval: Long) {
        val upload = upload(uploadType, dataType)
        // A flush that is already queued keeps its earlier deadline; later calls do not push it
        // back.
        if (handler.hasCallbacks(upload)) return
        handler.postDelayed(upload, interval)
    }
}
