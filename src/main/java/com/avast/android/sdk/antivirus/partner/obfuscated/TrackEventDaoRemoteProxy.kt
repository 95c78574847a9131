package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Bundle
import org.json.JSONArray

/**
 * The event store of one app id as seen from a process that does not keep it: each call goes to
 * the tracking provider of the process that does (method named like the call, "appId" and the
 * call's arguments in the extras, events as [TrackExt] JSON). A call that fails or is not
 * answered gives the empty result.
 */
internal class TrackEventDaoRemoteProxy(private val appId: Long, private val context: Context) : EventDao {

    private fun call(method: String, extras: Bundle.() -> kotlin.Unit): Bundle? = try {
        context.contentResolver.call(
            TrackProviderUri.getAuthorityUri(), method, null, Bundle().apply { putLong("appId", appId); extras() }
        )
    } catch (e: Throwable) {
        LogHelper.getLogger().debug(TAG, "$method: error=$e")
        null
    }

    private fun toJson(events: List<TrackEvent>): String =
        JSONArray().apply { events.forEach { put(TrackExt.toJson(it)) } }.toString()

    private fun fromJson(json: String?): List<TrackEvent> = json?.let {
        val array = JSONArray(it)
        (0 until array.length()).mapNotNull { index -> TrackExt.toTrackEvent(array.getString(index)) }
    } ?: emptyList()

    override fun insertEvents(data: List<TrackEvent>): Int =
        call("insertEvents") { putString("events", toJson(data)) }?.getInt("result", -1) ?: -1

    override fun deleteEvents(data: List<TrackEvent>): Int =
        call("deleteEvents") { putString("events", toJson(data)) }?.getInt("result") ?: 0

    override fun updateEventStatus(ids: List<Long>, eventCacheStatus: Int, dataType: Int, clazz: Class<out TrackEvent>): Int =
        call("updateEventStatus") {
            putLongArray("ids", ids.toLongArray())
            putInt("eventCacheStatus", eventCacheStatus)
            putInt("dataType", dataType)
            putString("clazz", clazz.name)
        }?.getInt("result") ?: 0

    override fun queryEvents(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent> =
        fromJson(call("queryEvents") {
            putLong("startIndex", startIndex)
            putInt("limit", limit)
            putInt("dataType", dataType)
            putInt("eventCacheStatus", eventCacheStatus)
            putString("clazz", clazz.name)
        }?.getString("result"))

    override fun queryEventsByStatus(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent> =
        queryEvents(startIndex, limit, -1, eventCacheStatus, clazz)

    override fun countEvents(dataType: Int, clazz: Class<out TrackEvent>): Int =
        call("countEvents") { putInt("dataType", dataType); putString("clazz", clazz.name) }?.getInt("result") ?: 0

    private companion object {
        const val TAG = "TrackEventDaoRemoteProxy"
    }
}
