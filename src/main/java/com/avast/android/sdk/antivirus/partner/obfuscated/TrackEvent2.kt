/*
 * Holds an event group and id as a value. Equality and hashing use both fields, so two instances
 * with the same pair match as map keys.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class TrackEvent2(private val eventGroup: String, private val eventId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TrackEvent2
        if (eventGroup != other.eventGroup) return false
        return eventId == other.eventId
    }

    override fun hashCode(): Int {
        return eventGroup.hashCode() * 31 + eventId.hashCode()
    }

    override fun toString(): String {
        return "TrackEvent(eventGroup=$eventGroup, eventId=$eventId)"
    }
}
