package com.oplus.phonemanager.clear.db

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDatabaseBase
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearItemRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRecordRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.FileListSource
import com.avast.android.sdk.antivirus.partner.obfuscated.FileOperations
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanInfoStore
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment

object ClearDatabaseAccessor {

  /*
   * Falls back to the empty implementation when the volume check fails.
   */
  @JvmStatic
  fun getDatabase(context: Context = BaseApplication.appContext): ClearDatabaseBase {
    return if (!VolumeEnvironment.isSpaceEnoughToAccessFile(context)) {
      ClearDataBaseEmptyImpl.getInstance()
    } else {
      ClearDatabase.getInstance(context)
    }
  }

  fun getCacheDao(): CacheInfoStore {
    return getDatabase().cacheInfoStore()
  }

  @JvmStatic
  fun getClearAllowedAppRepository(): ClearAllowedAppRepository {
    return ClearAllowedAppRepository.getInstance(getDatabase().clearAllowedAppStore())
  }

  fun getClearRecordRepository(): ClearRecordRepository {
    return ClearRecordRepository.getInstance(getDatabase().clearRecordStore())
  }

  fun getCacheStore(): CacheStore {
    return getDatabase().cacheStore()
  }

  fun getFileOperations(): FileOperations {
    return getDatabase().fileOperations()
  }

  fun getClearDataStore(): ClearDataStore {
    return getDatabase().clearDataStore()
  }

  fun getScanInfoStore(): ScanInfoStore {
    return getDatabase().scanInfoStore()
  }
  fun getClearItemRepository(): ClearItemRepository {
    return ClearItemRepository.getInstance(getDatabase().clearItemStore())
  }
    fun getFileListSource(): FileListSource {
        return getDatabase().fileListSource()
    }
}
