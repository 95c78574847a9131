// Stand-in for the maker's statistics SDK: an app-defined event (category, event id and values).
package com.heytap.statistics.event

class CustomEvent(
    val category: String,
    val eventId: String,
    val values: Map<String, String>
) : BaseEvent() {
    override fun toString(): String = "CustomEvent(category=$category, eventId=$eventId, values=$values)"
}
