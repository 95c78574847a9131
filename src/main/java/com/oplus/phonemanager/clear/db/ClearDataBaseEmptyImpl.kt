/*
 * Provides one shared ClearDatabaseBase that opens no database. Five getters return store objects
 * that are built lazily on first access and reused after that. The other seven getters return
 * null. The constructor is private, so callers reach it only through the companion's instance
 * property, and they must handle null from the cache-info getters.
 */
package com.oplus.phonemanager.clear.db

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.BitmapInfoDao
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDatabaseBase
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyClearTaskStore
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyRecordDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyUnableDeleteCacheDao
import com.avast.android.sdk.antivirus.partner.obfuscated.FileListSource
import com.avast.android.sdk.antivirus.partner.obfuscated.FileOperations
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpBitmapInfoDao
import com.avast.android.sdk.antivirus.partner.obfuscated.RecordDao
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanInfoStore
import com.avast.android.sdk.antivirus.partner.obfuscated.SimilarCacheDao
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemCacheStore
import com.avast.android.sdk.antivirus.partner.obfuscated.UnableDeleteCacheDao


class ClearDataBaseEmptyImpl private constructor() : ClearDatabaseBase {

    /**
     * Each lazy delegate below builds its store on the first call of its getter. Default lazy mode
     * is synchronized, so concurrent first calls still share one object.
     */
    private val clearInfoDao by lazy { EmptyClearTaskStore() }

    private val clearRecordDao by lazy { EmptyRecordDao() }

    private val clearAllowedAppDao by lazy { EmptyAppDao() }

    private val unableDeleteCacheDao by lazy { EmptyUnableDeleteCacheDao() }

    private val bitmapInfoDao by lazy {
        NoOpBitmapInfoDao()
    }

    companion object {
        @Volatile
        private var INSTANCE: ClearDatabaseBase? = null

        val instance: ClearDatabaseBase
            get() {
                // The unlocked read skips locking once the instance exists. The second read inside
                // the lock stops two threads that both saw null from building two instances.
                var instance = INSTANCE
                if (instance == null) {
                    synchronized(ClearDataBaseEmptyImpl::class.java) {
                        instance = INSTANCE
                        if (instance == null) {
                            instance = ClearDataBaseEmptyImpl()
                            INSTANCE = instance
                        }
                    }
                }
                // The !! is needed because reassigning the local var inside the synchronized
                // lambda blocks a smart cast. Every path has set it non-null by this point.
                return instance!!
            }
    }


    override fun getClearInfoDao(): ClearTaskStore = clearInfoDao

    override fun getClearRecordDao(): RecordDao = clearRecordDao

    override fun getClearAllowedAppDao(): ClearAllowedAppDao = clearAllowedAppDao

    override fun getBitmapInfoDao(): BitmapInfoDao = bitmapInfoDao

    override fun getUnableDeleteCacheDao(): UnableDeleteCacheDao {
        return unableDeleteCacheDao
    }

    /**
     * This getter and the six below return null, so callers must null-check trash, cache-state,
     * video, document, photo, similar and system cache stores.
     */
    override fun getTrashCacheInfoDao(): ScanInfoStore? = null

    override fun getCacheStateInfoDao(): CacheInfoStore? = null

    override fun getVideoCacheInfoDao(): FileListSource? = null

    override fun getDocumentCacheInfoDao(): CacheStore? = null

    override fun getPhotoCacheInfoDao(): FileOperations? = null

    override fun getSimilarCacheInfoDao(): SimilarCacheDao? = null

    override fun getSystemCacheDao(): SystemCacheStore? = null
}
