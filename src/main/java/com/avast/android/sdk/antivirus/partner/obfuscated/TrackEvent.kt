package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.UploadType

/**
 * One stored tracking event: its encrypted data and when it happened. The table it lies in (its
 * class) says how it is uploaded and over which networks.
 */
abstract class TrackEvent {
    abstract var _id: Long
    abstract var data: String
    abstract var eventTime: Long
    abstract var encryptType: Int
    abstract var dataType: Int

    /** 1 once the event may be uploaded; realtime events wait at 0 until the event rules are known. */
    abstract var eventCacheStatus: Int

    abstract val netType: Int
    abstract val uploadType: Int

    val isRealTime: Boolean
        get() = uploadType == UploadType.REALTIME.value()
}
