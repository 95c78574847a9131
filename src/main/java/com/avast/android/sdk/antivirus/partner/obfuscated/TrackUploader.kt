/*
 * TrackCountManager calls onFlushChecked after each save with the running count per data and
 * upload type; the other methods take single beans or flush.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.record.TrackBean

/** Uploads the stored events of one app id. */
interface TrackUploader {
    fun enqueueTrackBean(trackBean: TrackBean)
    fun onFlushChecked(count: Int, uploadType: Int, dataType: Int)
    fun uploadTrackBean(trackBean: TrackBean)
    fun clearUploadCache()
    fun flushAll()
    fun flushCache()
    fun flushByType(uploadType: Int, dataType: Int)
}
