/*
 * Storage operations on TrackEvent lists, each returning an Int or the matching events. Status
 * updates target ids; queries page by start index and limit. Filters include data type, cache
 * status and the concrete TrackEvent class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface EventDao {
    fun insertEvents(data: List<TrackEvent>): Int
    fun deleteEvents(data: List<TrackEvent>): Int
    fun updateEventStatus(ids: List<Long>, eventCacheStatus: Int, dataType: Int, clazz: Class<out TrackEvent>): Int
    fun queryEvents(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>
    fun queryEventsByStatus(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>
    fun countEvents(dataType: Int, clazz: Class<out TrackEvent>): Int
}
