/*
 * Records, per day key, a count read by reflection from a platform storage service, and stores one
 * row per day through a DAO. The readings feed two writers, both synchronized on the task:
 * updateDataByDay adds growth to that day's row, and resetDataByDay overwrites it. onTimeChanged
 * drops rows keyed after today, and deleteExpiredData caps how many rows are kept. A failed
 * reading returns -1, and both writers then return without writing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.TextUtils
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider

class DiskFragmentsTask : BaseTask() {

    companion object {
        private const val TAG = "DiskFragmentsTask"
        private const val TASK_NAME = "disk_fragments_task"

        // Maximum number of stored records kept
        const val DAY = 50
    }

    private val dao = IdleOptimizeDBProvider.selectDatabase().diskFragmentDao()

    private fun getDiskFragments(): Int {
        val fragments = try {
            // Any failure here returns -1: a missing class or method, a failed constructor, a
            // thrown invocation or a non-Int result.
            val clz = Class.forName("android.os.storage.OplusStorageManager")
            val method = clz.getMethod("getStorageData")
            val instance =
                clz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            method.invoke(instance) as Int
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getDiskFragments: error  $e")
            -1
        }
        PhoneManagerLog.debug(TAG, "getDiskFragments: $fragments")
        return fragments
    }

    override fun getTag(): String = TASK_NAME

    override fun onStart() {
        PhoneManagerLog.debug(TAG, TASK_NAME)
        super.onStart()
    }

    override fun onTimeChanged() {
        val today = TimeUtils.getToday()
        // Each row the DAO returns for keys after today is deleted one by one.
        val list = dao.findAfterKey(today)
        PhoneManagerLog.debug(TAG, "handleTimeChanged: $list")
        if (list.isNullOrEmpty()) {
            return
        }
        list.forEach { dao.deleteAll(it) }
    }

    override fun deleteExpiredData() {
        val list = dao.getAll()
        val totalSize = list.size
        if (totalSize > DAY) {
            // Deletes the first totalSize - DAY entries in the order getAll returns them. For
            // example, 53 rows means the first 3 go.
            for (i in 0 until totalSize - DAY) {
                dao.deleteAll(list[i])
            }
            PhoneManagerLog.debug(TAG, "[deleteExpiredData] delete data, totalSize: $totalSize")

        }
    }

    @Synchronized
    override fun resetDataByDay(day: String) {
        val diskFragmentEntity = dao.findByTimeKey(day)
        PhoneManagerLog.debug(TAG, "handleTimeChanged: $day = $diskFragmentEntity")
        val fragmentBytes = getDiskFragments()
        if (fragmentBytes < 0) {
            return
        }
        val entity = DiskFragmentEntity(day, fragmentBytes, 0, 0)
        PhoneManagerLog.debug(TAG, "[resetDataByDay] query time: ${diskFragmentEntity?.time}")
        try {
            // A missing row, or one with an empty time, is inserted. Otherwise the same key is
            // overwritten with the fresh reading.
            if (diskFragmentEntity == null || TextUtils.isEmpty(diskFragmentEntity.time)) {
                dao.insertAll(entity)
            } else {
                dao.updateAll(entity)
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "resetDataByDay error $e")
        }
    }

    @Synchronized
    override fun updateDataByDay(day: String) {
        val fragments = getDiskFragments()
        if (fragments < 0) {
            return
        }
        val entity = DiskFragmentEntity(
            day,
            fragments,
            updateCount = 0
        )
        val toadyDiskFragmentEntity = dao.findByTimeKey(day)
        PhoneManagerLog.debug(TAG, "doWork: $toadyDiskFragmentEntity $day")
        if (toadyDiskFragmentEntity != null) {
            // 更新数据
            val currentCount = toadyDiskFragmentEntity.currentCount
            // If the reading has not dropped, only the growth is added. For example, size 10 and
            // currentCount 40 with a reading of 55 gives size 25. If it drops to 30, the whole 30
            // is added instead, giving 40.
            if (fragments >= currentCount) {
                entity.size = toadyDiskFragmentEntity.size + (fragments - currentCount)
            } else {
                entity.size = toadyDiskFragmentEntity.size + fragments
            }
            entity.currentCount = fragments
            // Counts how many updates this day's row has had.
            entity.updateCount =
                toadyDiskFragmentEntity.updateCount + 1
            PhoneManagerLog.debug(TAG, "doWork: update $entity")
            dao.updateAll(entity)
        } else {
            // 添加数据
            val yesterdayOffsetDay = TimeUtils.getOffsetDay(-1L)
            val yesterdayDiskFragmentEntity = dao.findByTimeKey(yesterdayOffsetDay)
            PhoneManagerLog.debug(TAG, "doWork: $yesterdayDiskFragmentEntity")
            // The first row of a day stores growth since yesterday's last reading, never negative.
            // For example, yesterday 40 and now 55 gives 15. Now 30 gives 0, and no yesterday row
            // also gives 0.
            if (yesterdayDiskFragmentEntity == null) {
                entity.size = 0
            } else {
                val increaseFragments =
                    fragments - yesterdayDiskFragmentEntity.currentCount
                if (increaseFragments > 0) {
                    entity.size = increaseFragments
                } else {
                    entity.size = 0
                }
            }
            entity.currentCount = fragments
            // updateCount was built as 0, so a new row starts at 1.
            entity.updateCount = entity.updateCount + 1
            PhoneManagerLog.debug(TAG, "doWork: add $entity")
            dao.insertAll(entity)
        }
    }
}
