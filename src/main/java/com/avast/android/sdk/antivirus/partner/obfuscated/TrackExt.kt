/*
 * Converts track events to and from JSON and maps between event classes and their upload-type and
 * network-type codes. toTrackEvent picks the concrete class from uploadType and netType the same
 * way getEventClass does. getUploadType and getEventNetType give the reverse mapping, from class
 * to codes. stripClientFields returns a copy of a payload with three fields removed from its head
 * object.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import org.json.JSONException
import org.json.JSONObject

object TrackExt {
    /**
     * Writes every field, including isRealTime, which toTrackEvent never reads back; the class is
     * rebuilt from uploadType and netType instead.
     */
    @Throws(JSONException::class)
    fun toJson(event: TrackEvent): JSONObject {
        val json = JSONObject()
        json.put("_id", event._id)
        json.put("data", event.data)
        json.put("eventTime", event.eventTime)
        json.put("netType", event.netType)
        json.put("isRealTime", event.isRealTime)
        json.put("uploadType", event.uploadType)
        json.put("encryptType", event.encryptType)
        json.put("dataType", event.dataType)
        json.put("eventCacheStatus", event.eventCacheStatus)
        return json
    }

    /**
     * Returns null when the string is not valid JSON, when any step throws, or when uploadType
     * matches no known type.
     */
    fun toTrackEvent(jsonString: String): TrackEvent? {
        return try {
            val jsonObject = JSONObject(jsonString)
            val _id = jsonObject.optLong("_id")
            val data = jsonObject.optString("data")
            val eventTime = jsonObject.optLong("eventTime")
            // Missing codes fall back to defaults: netType to all-net, uploadType to TIMING,
            // dataType to BIZ and status to 0. Numbers read with no explicit default become 0.
            val netType = jsonObject.optInt("netType", EventNetType.NET_TYPE_ALL_NET.value())
            val uploadType = jsonObject.optInt("uploadType", UploadType.TIMING.value())
            val encryptType = jsonObject.optInt("encryptType")
            val dataType = jsonObject.optInt("dataType", DataType.BIZ.value())
            val status = jsonObject.optInt("eventCacheStatus", 0)
            // Any netType other than the all-net code, not just the Wi-Fi code, leads to a Wi-Fi
            // class.
            val isAllNet = netType == EventNetType.NET_TYPE_ALL_NET.value()

            // Example: uploadType HASH with a Wi-Fi netType gives TrackEventHashWifi. REALTIME
            // gives TrackEventRealTime whatever the netType, and no constructor receives netType
            // itself.
            when {
                uploadType == UploadType.REALTIME.value() ->
                    TrackEventRealTime(_id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = status)
                uploadType == UploadType.TIMING.value() -> if (isAllNet) {
                    TrackEventAllNet(_id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = status)
                } else {
                    TrackEventWifi(_id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = status)
                }
                uploadType == UploadType.HASH.value() -> if (isAllNet) {
                    TrackEventHashAllNet(_id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = status)
                } else {
                    TrackEventHashWifi(_id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = status)
                }
                else -> {
                    LogHelper.getLogger().warn("TrackExt", "return null uploadType=[$uploadType] is wrong")
                    null
                }
            }
        } catch (e: Throwable) {
            // Every Throwable, including one from a constructor, becomes null.
            null
        }
    }

    fun stripClientFields(dataJson: JSONObject): JSONObject {
        // Round-tripping through the string makes a deep copy, so removing keys never changes the
        // caller's object.
        val newJsonObject = JSONObject(dataJson.toString())
        // A payload without a head object comes back as an unchanged copy.
        newJsonObject.optJSONObject("head")?.run {
            // The backslash keeps the dollar sign literal, so these keys are matched by their
            // exact text and not treated as string templates.
            remove("\$client_id")
            remove("\$app_uuid")
            remove("\$carrier")
        }
        return newJsonObject
    }

    /**
     * Matches by exact class equality, so a subclass of a listed class falls to the TIMING
     * fallback. For example, TrackEventHashWifi gives HASH.
     */
    fun getUploadType(clazz: Class<out TrackEvent>): Int {
        return when {
            clazz == TrackEventRealTime::class.java -> UploadType.REALTIME.value()
            clazz == TrackEventHashAllNet::class.java -> UploadType.HASH.value()
            clazz == TrackEventHashWifi::class.java -> UploadType.HASH.value()
            clazz == TrackEventAllNet::class.java -> UploadType.TIMING.value()
            clazz == TrackEventWifi::class.java -> UploadType.TIMING.value()
            else -> {
                LogHelper.getLogger().warn("TrackExt", "return TIMING when clazz=[$clazz] is wrong")
                UploadType.TIMING.value()
            }
        }
    }

    /**
     * TrackEventRealTime and unknown classes report all-net; only the two Wi-Fi classes report
     * Wi-Fi.
     */
    fun getEventNetType(clazz: Class<out TrackEvent>): Int {
        return when {
            clazz == TrackEventRealTime::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            clazz == TrackEventHashAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            clazz == TrackEventHashWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
            clazz == TrackEventAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            clazz == TrackEventWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
            else -> {
                LogHelper.getLogger().warn("TrackExt", "return all_net when clazz=[$clazz] is wrong")
                EventNetType.NET_TYPE_ALL_NET.value()
            }
        }
    }

    /**
     * Inverse of the two getters above. For example, all-net with TIMING gives TrackEventAllNet,
     * and REALTIME ignores the network type.
     */
    fun getEventClass(eventNetType: Int, uploadType: Int): Class<out TrackEvent> {
        val isAllNet = eventNetType == EventNetType.NET_TYPE_ALL_NET.value()

        return when {
            uploadType == UploadType.REALTIME.value() -> TrackEventRealTime::class.java
            uploadType == UploadType.TIMING.value() -> if (isAllNet) {
                TrackEventAllNet::class.java
            }
            else {
                TrackEventWifi::class.java
            }
            uploadType == UploadType.HASH.value() -> if (isAllNet) {
                TrackEventHashAllNet::class.java
            }
            else {
                TrackEventHashWifi::class.java
            }
            else -> {
                // An unknown uploadType is handled like TIMING, so the network type alone picks
                // the class.
                LogHelper.getLogger().warn("TrackExt", "return TrackEventAllNet or TrackEventWifi when uploadType=[$uploadType] is wrong")
                if (isAllNet) {
                    TrackEventAllNet::class.java
                } else {
                    TrackEventWifi::class.java
                }
            }
        }
    }
}
