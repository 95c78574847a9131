package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The clear database's stores. The Room database gives all of them; the stand-in used when the
 * data partition is too full to open it gives only the first five, as stores that hold nothing.
 */
interface ClearDatabaseBase {
    fun getClearInfoDao(): ClearTaskStore

    fun getClearRecordDao(): RecordDao

    fun getClearAllowedAppDao(): ClearAllowedAppDao

    fun getBitmapInfoDao(): BitmapInfoDao

    fun getUnableDeleteCacheDao(): UnableDeleteCacheDao

    fun getTrashCacheInfoDao(): ScanInfoStore?

    fun getCacheStateInfoDao(): CacheInfoStore?

    fun getVideoCacheInfoDao(): FileListSource?

    fun getDocumentCacheInfoDao(): CacheStore?

    fun getPhotoCacheInfoDao(): FileOperations?

    fun getSimilarCacheInfoDao(): SimilarCacheDao?

    fun getSystemCacheDao(): SystemCacheStore?
}
