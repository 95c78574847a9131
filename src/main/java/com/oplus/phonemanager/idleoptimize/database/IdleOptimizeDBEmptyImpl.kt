/*
 * Supplies a ConfigSource that holds no database and returns EmptyDayStore, EmptyDayRepository,
 * NoOpDayScheduleStore and NoOpItemStore objects from its four accessors. Each object is created
 * on its first request and then reused for the life of this instance. One shared instance is
 * published through double-checked locking, so every caller of getOrCreateInstance gets the same
 * object.
 */
package com.oplus.phonemanager.idleoptimize.database

import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigSource
import com.avast.android.sdk.antivirus.partner.obfuscated.DayScheduleStore
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskFragmentDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyDayRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyDayStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemStore
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpDayScheduleStore
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpItemStore
import com.avast.android.sdk.antivirus.partner.obfuscated.TouchDataDao

/**
 * @Description: 空版本
 */
class IdleOptimizeDBEmptyImpl private constructor() : ConfigSource {

    /**
     * Kotlin's default lazy mode is synchronized, so each store is built at most once, even under
     * concurrent calls.
     */
    private val diskFragmentDao: Lazy<EmptyDayStore> = lazy { EmptyDayStore() }
    private fun requireDiskFragmentDao(): EmptyDayStore {
        return diskFragmentDao.value
    }

    private val touchResponseDao: Lazy<EmptyDayRepository> = lazy { EmptyDayRepository() }
    private fun requireTouchResponseDao(): EmptyDayRepository {
        return touchResponseDao.value
    }

    private val memoryOptimizeDao = lazy { NoOpDayScheduleStore() }
    private fun requireMemoryOptimizeDao(): NoOpDayScheduleStore {
        return memoryOptimizeDao.value
    }

    private val storageCardDataDao = lazy { NoOpItemStore() }
    private fun requireStorageCardDataDao(): NoOpItemStore {
        return storageCardDataDao.value
    }

    /**
     * Callers reach this object through the same DiskFragmentDao type as the Room database's
     * accessor.
     */
    override fun diskFragmentDao(): DiskFragmentDao {
        return requireDiskFragmentDao()
    }

    override fun touchDataDao(): TouchDataDao {
        return requireTouchResponseDao()
    }

    override fun memoryOptimizeDao(): DayScheduleStore {
        return requireMemoryOptimizeDao()
    }

    override fun storageCardDao(): ItemStore {
        return requireStorageCardDataDao()
    }

    companion object {
        @Volatile
        private var emptyInstance: ConfigSource? = null

        fun getOrCreateInstance(): ConfigSource {
            // The outer check skips the lock once the instance is set. The inner check, inside the
            // lock, stops two threads that both saw null from creating two objects.
            return emptyInstance ?: synchronized(IdleOptimizeDBEmptyImpl::class.java) {
                emptyInstance ?: IdleOptimizeDBEmptyImpl().also {
                    emptyInstance = it
                }
            }
        }
    }

}
