/*
 * Holds one event's fields and converts them to and from a JSONObject under keys equal to the
 * property names. toJson writes every field and stores the network type as its int value. fromJson
 * requires event_group and event_id. It fills the other absent keys with the constructor's
 * defaults and rebuilds the network type from its int.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import org.json.JSONException
import org.json.JSONObject

/**
 * One event as it was tracked, before it is encrypted and stored. Its upload and data type, its
 * networks and head fields come from the event's rule; an event without a rule keeps the
 * defaults (a business event uploaded on the timer over any network, ready at once).
 */
data class TrackBean(
    var event_group: String = "",
    var event_id: String = "",
    var event_time: Long = 0,
    var property_str: String = "{}",
    var event_time_type: Int = 1,
    var is_realtime: Boolean = false,
    var head_switch: Long = 0,
    var track_type: Int = 0,
    var upload_type: Int = UploadType.TIMING.value(),
    var data_type: Int = DataType.BIZ.value(),
    var event_net_type: EventNetType = EventNetType.NET_TYPE_ALL_NET,
    var event_cache_status: Int = 1,
    var event_sample_intervals: String = ""
) {
    companion object {
        @JvmStatic
        fun toJson(bean: TrackBean): JSONObject = JSONObject().apply {
            put("event_group", bean.event_group)
            put("event_id", bean.event_id)
            put("event_time", bean.event_time)
            put("property_str", bean.property_str)
            put("event_time_type", bean.event_time_type)
            put("is_realtime", bean.is_realtime)
            put("head_switch", bean.head_switch)
            put("track_type", bean.track_type)
            put("upload_type", bean.upload_type)
            put("data_type", bean.data_type)
            // The enum is stored as its int; fromJson turns that int back into the enum.
            put("event_net_type", bean.event_net_type.value())
            put("event_cache_status", bean.event_cache_status)
            put("event_sample_intervals", bean.event_sample_intervals)
        }

        /** null when json is not a tracked event. */
        @JvmStatic
        fun fromJson(json: String): TrackBean? = try {
            // Malformed text makes this constructor throw JSONException, as getString does for a
            // missing event_group or event_id; either way the result is null.
            val obj = JSONObject(json)
            TrackBean(
                event_group = obj.getString("event_group"),
                event_id = obj.getString("event_id"),
                event_time = obj.optLong("event_time"),
                property_str = obj.optString("property_str", "{}"),
                event_time_type = obj.optInt("event_time_type", 1),
                is_realtime = obj.optBoolean("is_realtime"),
                head_switch = obj.optLong("head_switch"),
                track_type = obj.optInt("track_type"),
                upload_type = obj.optInt("upload_type", UploadType.TIMING.value()),
                data_type = obj.optInt("data_type", DataType.BIZ.value()),
                event_net_type = if (obj.optInt("event_net_type") == EventNetType.NET_TYPE_WIFI.value()) {
                    // Only the WIFI value maps back to NET_TYPE_WIFI. Any other int, including 0
                    // from an absent key, comes back as NET_TYPE_ALL_NET.
                    EventNetType.NET_TYPE_WIFI
                } else {
                    EventNetType.NET_TYPE_ALL_NET
                },
                event_cache_status = obj.optInt("event_cache_status", 1),
                event_sample_intervals = obj.optString("event_sample_intervals")
            )
        } catch (e: JSONException) {
            // Only JSONException is turned into null; other exceptions propagate.
            null
        }
    }
}
