/*
 * Describes a stored event's id, counters, sequence id and time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface EventRecord {
    val _id: Long

    val createNum: Long

    val uploadNum: Long

    val sequenceId: String

    val eventTime: Long
}
