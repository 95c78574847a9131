/*
 * Picks the database behind the clear feature on each call and exposes its stores. The getters all
 * call getDatabase() with the application context, so every access repeats the free-space check.
 * As a result, two stores fetched at different times may come from different implementations. Most
 * getters return a nullable store straight from the chosen database. The two repository getters
 * instead wrap a DAO by handing it to the repository's factory method.
 */
package com.oplus.phonemanager.clear.db

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDatabaseBase
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRecordRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore
import com.avast.android.sdk.antivirus.partner.obfuscated.FileListSource
import com.avast.android.sdk.antivirus.partner.obfuscated.FileOperations
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanInfoStore
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemCacheStore
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment

object ClearDatabaseAccessor {

  /*
   * Falls back to the empty implementation when the volume check fails.
   */
  @JvmStatic
  fun getDatabase(context: Context = BaseApplication.appContext): ClearDatabaseBase {
    // The check is not cached, so a later call can switch between the empty implementation and the
    // real database as free space changes.
    return if (!VolumeEnvironment.isSpaceEnoughToAccessFile(context)) {
      ClearDataBaseEmptyImpl.instance
    } else {
      ClearDatabase.getDatabase(context)
    }
  }

  fun getCacheDao(): CacheInfoStore? {
    return getDatabase().getCacheStateInfoDao()
  }

  @JvmStatic
  fun getClearAllowedAppRepository(): ClearAllowedAppRepository {
    // The DAO passed in comes from whichever database this call selected.
    return ClearAllowedAppRepository.getOrCreate(getDatabase().getClearAllowedAppDao())
  }

  fun getClearRecordRepository(): ClearRecordRepository {
    return ClearRecordRepository.getInstance(getDatabase().getClearRecordDao())
  }

  fun getCacheStore(): CacheStore? {
    // Returns the document cache DAO, although the getter's name suggests otherwise.
    return getDatabase().getDocumentCacheInfoDao()
  }

  fun getFileOperations(): FileOperations? {
    // Returns the photo cache DAO; the other getters below likewise map to the trash, system-cache
    // and video DAOs.
    return getDatabase().getPhotoCacheInfoDao()
  }

  fun getClearDataStore(): ClearTaskStore {
    return getDatabase().getClearInfoDao()
  }

  fun getScanInfoStore(): ScanInfoStore? {
    return getDatabase().getTrashCacheInfoDao()
  }
  fun getClearItemRepository(): SystemCacheStore? {
    return getDatabase().getSystemCacheDao()
  }
    fun getFileListSource(): FileListSource? {
        return getDatabase().getVideoCacheInfoDao()
    }
}
