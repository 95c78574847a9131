package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import java.util.concurrent.Executors

/** Uploads the realtime events of one app id at once, on its own thread. */
class RealtimeUploader(private val appId: Long, private val uploader: TrackUploader) {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "track_realtime_upload_$appId") }

    fun addTrackBean(trackBean: TrackBean) {
        executor.execute { uploader.enqueueTrackBean(trackBean) }
    }

    fun flush(dataType: Int) {
        executor.execute { uploader.flushByType(UploadType.REALTIME.value(), dataType) }
    }

    /** Uploads the realtime events of both data types. */
    fun upload() {
        flush(DataType.BIZ.value())
        flush(DataType.TECH.value())
    }
}
