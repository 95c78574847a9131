// Stand-in for the maker's tracking SDK: one event (type, id and values) to commit to a tracker.
package com.heytap.nearx.track.event

import com.heytap.nearx.track.TrackContext

class TrackEvent(val eventType: String, val eventId: String) {
    private val values = LinkedHashMap<String, String>()

    fun add(key: String, value: String): TrackEvent = apply { values[key] = value }

    fun values(): Map<String, String> = values

    fun commit(context: TrackContext) {
        context.track(this)
    }

    override fun toString(): String = "TrackEvent(eventType=$eventType, eventId=$eventId, values=$values)"
}
