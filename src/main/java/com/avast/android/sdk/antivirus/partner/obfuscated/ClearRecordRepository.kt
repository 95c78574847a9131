/*
 * Keeps clear records behind a RecordDao and reads them back, either for a span of days or grouped
 * by day for a seven-day view. The two trash helpers wrap a single type-to-size pair, or a whole
 * map, into a ClearRecord stamped with the current time and pass it to addRecord. addRecord hands
 * the record to the DAO and then prunes entries older than 30 days before that record's time. A
 * single instance is shared through the companion's getInstance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.format.DateUtils

class ClearRecordRepository private constructor(private val clearRecordDao: RecordDao) {
    fun addRecord(record: ClearRecord) {
        clearRecordDao.removeRecord(record)

        // Pruning is measured from the record's own time, not from the current clock.
        clearExpiredRecords(record.time)
    }

    fun addRecordFromTrashInfo(clearFrom: Int, trashType: Int, clearedSize: Long) {
        PhoneManagerLog.debug(TAG, "addClearRecordFromTrashInfo() from $clearFrom, type: $trashType, size: $clearedSize")

        addRecordFromTrashMap(clearFrom, HashMap<Int, Long>().apply { put(trashType, clearedSize) })
    }

    fun addRecordFromTrashMap(clearFrom: Int, clearedTrash: HashMap<Int, Long>) {
        PhoneManagerLog.debug(TAG, "addClearRecordFromTrashInfo() from $clearFrom, trashInfo: $clearedTrash")

        addRecord(ClearRecord(from = clearFrom, time = System.currentTimeMillis(), trashInfo = clearedTrash))
    }

    fun clearExpiredRecords(todayTime: Long) {
        // Records older than 30 days are removed
        val expireBefore = todayTime - 30 * DateUtils.DAY_IN_MILLIS
        // For todayTime T this deletes everything before T minus 2,592,000,000 ms; the count the
        // DAO returns is only logged.
        val itemCount = clearRecordDao.deleteRecordsBefore(expireBefore)
        PhoneManagerLog.debug(TAG, "clearExpiredRecords() expired before: $expireBefore, cleared count: ${itemCount}")
    }

    /**
     * Gets the records of the last [days] days, today included.
     */
    fun getRecordsForDays(todayZeroTime: Long, days: Int): List<ClearRecord> {
        val todayTime = System.currentTimeMillis()
        // With days = 1 the span starts at todayZeroTime; with days = 7 it starts six midnights
        // earlier, giving seven calendar days up to now.
        val startTime = todayZeroTime - ((days - 1) * DateUtils.DAY_IN_MILLIS)
        return clearRecordDao.queryRecords(startTime, todayTime)
    }

    /**
     * Groups the records of the last seven days by the start time of their day.
     */
    fun getRecordsForDisplay(todayZeroTime: Long): Map<Long, List<ClearRecord>> {
        val startZeroTime = todayZeroTime - (6 * DateUtils.DAY_IN_MILLIS)
        val endTime = System.currentTimeMillis()
        val originData = clearRecordDao.queryRecords(startZeroTime, endTime)
        val weeklyMap: MutableMap<Long, MutableList<ClearRecord>> = mutableMapOf()
        originData.forEach {
            // Integer division snaps each time down to the start of its day, so a record 2.5 days
            // after startZeroTime gets the key startZeroTime + 2 days. Only days that have records
            // get a key.
            val key = startZeroTime + ((it.time - startZeroTime) / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS

            val list = weeklyMap[key]?.run {
                this
            }?:kotlin.run {
                mutableListOf<ClearRecord>().also {
                    weeklyMap[key] = it
                }
            }
            list.add(it)
        }
        PhoneManagerLog.debug(TAG, "getRecordsForDisplay() todayZeroTime: $todayZeroTime, startZero: $startZeroTime, origin data count: ${originData.size}, " +
                "daily map count:${weeklyMap.size}")
        weeklyMap.forEach {(key, value) ->
            PhoneManagerLog.debug(TAG, "day ${key}, data count: ${value.size}")
        }
        return weeklyMap
    }

    companion object ClearRecordRepositoryFactory {
        private const val TAG = "ClearRecordRepository"
        @Volatile
        private var INSTANCE: ClearRecordRepository? = null

        /**
         * Double-checked locking on the volatile INSTANCE; once the instance exists, the dao
         * passed on later calls is ignored.
         */
        fun getInstance(scanRecordDao: RecordDao): ClearRecordRepository {
            return INSTANCE ?: synchronized(ClearRecordRepository::class.java) {
                INSTANCE ?: ClearRecordRepository(scanRecordDao).also {
                    INSTANCE = it
                }
            }
        }
    }
}
