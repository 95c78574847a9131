package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/** An event (group and id) that is not tracked. */
@Keep
data class EventBlackEntity(
    @FieldIndex(index = 1)
    val eventGroup: String = "",
    @FieldIndex(index = 2)
    val eventId: String = ""
)
