/*
 * Holds the start time of one event; endTime is mutable and stays 0 until it is set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class EventTimer(
    val startTime: Long,
    var endTime: Long = 0
)
