package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * How one app id uploads: the event count and the time after which timing and hash events are
 * sent (times in milliseconds), the window the hash upload time is drawn from, and the balance
 * and log switches.
 */
@Keep
data class AppConfigEntity(
    @FieldIndex(index = 1)
    val uploadIntervalCount: Int = 100,
    @FieldIndex(index = 2)
    val uploadIntervalTime: Long = 5 * 60 * 1000L,
    @FieldIndex(index = 3)
    val hashUploadIntervalCount: Int = 100,
    @FieldIndex(index = 4)
    val hashTimeFrom: Long = 30 * 60 * 1000L,
    @FieldIndex(index = 5)
    val hashTimeUntil: Long = 60 * 60 * 1000L,
    @FieldIndex(index = 6)
    val enableFlush: Boolean = true,
    @FieldIndex(index = 7)
    val disableNetConnectedFlush: Boolean = false,
    @FieldIndex(index = 8)
    val balanceSwitch: Boolean = false,
    @FieldIndex(index = 9)
    val balanceFlushIntervalTime: Long = 60 * 60 * 1000L,
    @FieldIndex(index = 10)
    val balanceHeadSwitch: Long = 0,
    @FieldIndex(index = 11)
    val enableHLog: Boolean = false
)
