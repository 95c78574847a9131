package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType

/**
 * The rule of one event (group and id): how it is uploaded, over which networks ("WIFI" or any),
 * its data and track type, the head fields it carries, the sampling ranges it is kept in and its
 * bitmap flags.
 */
@Keep
data class EventRuleEntity(
    @FieldIndex(index = 1)
    val eventGroup: String = "",
    @FieldIndex(index = 2)
    val eventId: String = "",
    @FieldIndex(index = 3)
    val uploadType: Int = UploadType.TIMING.value(),
    @FieldIndex(index = 4)
    val dataType: Int = DataType.BIZ.value(),
    @FieldIndex(index = 5)
    val trackType: Int = 0,
    @FieldIndex(index = 6)
    val headSwitch: Long = 0,
    @FieldIndex(index = 7)
    val acceptNetType: String = "",
    @FieldIndex(index = 8)
    val samplingIntervals: String = "",
    @FieldIndex(index = 9)
    val bitMapConfig: Long = 0
)
