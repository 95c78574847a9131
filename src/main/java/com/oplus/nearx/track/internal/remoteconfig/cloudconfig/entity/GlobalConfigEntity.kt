package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/** The hosts every app id falls back to when its own upload host is not known or fails. */
@Keep
data class GlobalConfigEntity(
    @FieldIndex(index = 1)
    val bizBackupDomain: String = "",
    @FieldIndex(index = 2)
    val techBackupDomain: String = "",
    @FieldIndex(index = 3)
    val balanceBackupDomain: String = ""
)
