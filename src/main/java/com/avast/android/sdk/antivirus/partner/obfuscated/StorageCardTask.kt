/*
 * Reads and writes the single storage-card row kept under the key storage_time_key.
 * updateStorageCardData applies a map of string extras to that row, creating it from zero defaults
 * when it is missing. storageCardAdviceSize reads back its clear size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider

object StorageCardTask {

    /**
     * 获取已经查询过的存储大小建议清理项
     */
    val storageCardAdviceSize: Long
        get() {
            val entity =
                IdleOptimizeDBProvider.selectDatabase().storageCardDao().get("storage_time_key")
            // A missing row and a negative clear size both read as 0.
            if (entity == null) {
                PhoneManagerLog.debug("StorageCardTsk", "[getStorageCardAdviceSize] entity is null!")
                return 0
            }
            return if (entity.clearSize >= 0) entity.clearSize else 0
        }

    // 更新状态参数
    fun updateDataParams(extras: Map<String, String?>, entity: StorageCardDataEntity): StorageCardDataEntity {
        // Mutates and returns the same entity. Keys other than the four handled here are ignored,
        // and a null value keeps the current field. A non-numeric value for a numeric key throws
        // NumberFormatException from toLong or toInt.
        extras.forEach { entry ->
            val (key, value) = entry
            PhoneManagerLog.debug("StorageCardTsk", "[updateDataParams] before update, entity: $entry")
            when (key) {
                "storage_clear_size_finish" -> entity.clearFinishSize =
                    value?.toLong() ?: entity.clearFinishSize
                "storage_common_clear_size" -> entity.clearSize =
                    value?.toLong() ?: entity.clearSize
                "show_storage_card_animation" -> entity.animationShowFlag =
                    value?.toInt() ?: entity.animationShowFlag
                "data_1" -> entity.data1 = value ?: entity.data1
            }
        }
        return entity
    }

    /**
     * update Storage Card Data
     *
     * @param extras the map which save data
     */
    @Synchronized
    fun updateStorageCardData(extras: Map<String, String?>) {
        // The method is synchronized on this object, so the read, merge and write below cannot
        // interleave between two callers in this process. For example, extras
        // {storage_common_clear_size: "1024"} on an empty table add a row with clearSize 1024.
        val storeItemDao = IdleOptimizeDBProvider.selectDatabase().storageCardDao()
        val clearBean = StorageCardDataEntity("storage_time_key", 0L, 0, 0L, 0L)
        val entity =
            storeItemDao.get("storage_time_key")
        // 更新状态参数
        if (entity == null) {
            PhoneManagerLog.debug(
                "StorageCardTsk", "[updateStorageCardData] create item")
            storeItemDao.add(updateDataParams(extras, clearBean))
        } else {
            val updateStoreItem = updateDataParams(extras, entity)
            PhoneManagerLog.debug(
                "StorageCardTsk",
                "[updateStorageCardData] after update, entity: $updateStoreItem"
            )
            storeItemDao.update(updateStoreItem)
        }
    }
}
