package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A stored event, exposing its id, creation and upload counters, sequence id and event time.
 */
interface EventRecord {
    fun get_id(): Long

    fun getCreateNum(): Long

    fun getUploadNum(): Long

    fun getSequenceId(): String

    fun getEventTime(): Long
}
