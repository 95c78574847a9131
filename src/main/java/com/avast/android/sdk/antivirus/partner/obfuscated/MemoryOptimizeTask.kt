/*
 * Keeps a per-day count of memory optimizations in a database row keyed by today's day value, and
 * getTag names the task.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider

class MemoryOptimizeTask: BaseTask() {

    override fun getTag(): String = "memory_optimize_task"

    companion object {
        private const val TAG = "MemoryOptimizeTask"

        fun updateDataByDay() {
            val database = IdleOptimizeDBProvider.selectDatabase()
            val memoryOptimizeEntityDao = database.memoryOptimizeDao()
            val currentDay = TimeUtils.getToday()
            // Starts with zero counts, and both fields are set below before this object is stored.
            var memoryOptimizeEntity = MemoryOptimizeEntity(currentDay, 0, 0)
            val entityInDB = memoryOptimizeEntityDao.findByDay(currentDay)
            // The first call of a day inserts a row with both counts set to 1.
            if (entityInDB == null) {
                memoryOptimizeEntity.memoryOptimizeCount = 1
                memoryOptimizeEntity.updateCount = 1
                PhoneManagerLog.debug(TAG, "[updateDataByDay]: insertItem $memoryOptimizeEntity")
                memoryOptimizeEntityDao.insert(memoryOptimizeEntity)
            } else {
                // Each later call adds one to each stored count, so 3 and 3 become 4 and 4. The
                // counts are written through the new object, which carries the same day.
                entityInDB.memoryOptimizeCount = entityInDB.memoryOptimizeCount + 1
                memoryOptimizeEntity.memoryOptimizeCount = entityInDB.memoryOptimizeCount
                entityInDB.updateCount = entityInDB.updateCount + 1
                memoryOptimizeEntity.updateCount = entityInDB.updateCount
                PhoneManagerLog.debug(TAG, "[updateDataByDay]: update $memoryOptimizeEntity")
                memoryOptimizeEntityDao.update(memoryOptimizeEntity)
            }
        }
    }

}
