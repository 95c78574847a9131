package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.TrackApi
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the events of one app id stored since their last upload, by data and upload type, and
 * after each save asks the upload manager whether that many are enough to upload.
 */
class TrackCountManager(private val appId: Long) {

    private val counter = Counter()

    fun getCounter(): Counter = counter

    inner class Counter {
        private val counts = ConcurrentHashMap<String, AtomicInteger>()

        private fun key(dataType: Int, uploadType: Int) = "${dataType}_$uploadType"

        /** Adds the saved events and returns how many of their kind wait for upload. */
        fun onEventSaved(appId: Long, dataType: Int, uploadType: Int, saved: Int): Int {
            val count = counts.getOrPut(key(dataType, uploadType)) { AtomicInteger() }.addAndGet(saved)
            TrackApi.getInstance(appId).getTrackUploadManager().onFlushChecked(count, uploadType, dataType)
            return count
        }

        fun onUploadSuccess(appId: Long, dataType: Int, uploadType: Int) {
            counts[key(dataType, uploadType)]?.set(0)
        }
    }
}
