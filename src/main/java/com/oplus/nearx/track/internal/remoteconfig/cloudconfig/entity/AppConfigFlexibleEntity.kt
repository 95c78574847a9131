package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/** The switches of one app id that may change at any time: whether its events are uploaded. */
@Keep
data class AppConfigFlexibleEntity(
    @FieldIndex(index = 1)
    val enableUploadTrack: Boolean = true
)
