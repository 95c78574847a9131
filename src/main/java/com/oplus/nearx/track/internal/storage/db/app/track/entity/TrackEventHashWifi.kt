/*
 * Describes one row of the track_event_hash_wifi table: the annotated columns and _id hold the
 * row's values. The class fixes the Wi-Fi network rule and the hash upload rule. Its fields and
 * defaults match the other event tables, so moving an event between tables changes only these two
 * derived values.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.entity

import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.DbColumn
import com.avast.android.sdk.antivirus.partner.obfuscated.DbTable
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEvent
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType

/** An event uploaded in hash batches over Wi-Fi only. */
@Keep
@DbTable(tableName = "track_event_hash_wifi")
data class TrackEventHashWifi(
    override var _id: Long = 0,
    @DbColumn
    override var data: String = "",
    @DbColumn
    override var eventTime: Long = 0,
    @DbColumn
    override var encryptType: Int = 0,
    @DbColumn
    override var dataType: Int = DataType.BIZ.value(),
    @DbColumn
    override var eventCacheStatus: Int = 0
) : TrackEvent() {
    /**
     * The Wi-Fi rule makes this the one hash table of the two that needs Wi-Fi, the counterpart of
     * TrackEventHashAllNet.
     */
    override val netType: Int
        get() = EventNetType.NET_TYPE_WIFI.value()
    /**
     * Fixed per class, like netType; parseEvent carries it into upload_type.
     */
    override val uploadType: Int
        get() = UploadType.HASH.value()
}
