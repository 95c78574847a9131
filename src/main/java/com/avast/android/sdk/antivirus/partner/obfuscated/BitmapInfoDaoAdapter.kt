/*
 * Bridges a bitmap-info cache interface to the database DAO reached through ClearDatabaseAccessor.
 * It copies each record's path, score, feature list, label score list and last scanned version
 * between BitmapInfo and BitmapInfoEntity in both directions. Reads swallow failures, while
 * inserts and deletes let them propagate.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfoDaoInterface

class BitmapInfoDaoAdapter : BitmapInfoDaoInterface {
    companion object {
    }

    override fun loadAll(): Array<BitmapInfo> {
        // Any failure in the database call or the mapping is logged and turned into an empty
        // array, so callers cannot tell an error from an empty table.
        return runCatching {
            ClearDatabaseAccessor.getDatabase().getBitmapInfoDao()
                .loadAll().map {
                    BitmapInfo(it.path, it.score, it.featureList, it.labelScoreList, it.lastScannedVersion)
                }.toTypedArray()
        }.onFailure {
            PhoneManagerLog.error("BitmapInfoDaoInterfaceImpl", "loadAll throw:$it")
        }.getOrElse {
            arrayOf()
        }
    }

    /**
     * Each entry is copied field by field into BitmapInfoEntity for the cache DAO. Unlike loadAll,
     * exceptions here reach the caller.
     */
    override fun insertList(bitmapInfoList: List<BitmapInfo>) {
        val insertList = bitmapInfoList.map {
            BitmapInfoEntity(it.path, it.score, it.featureList, it.labelScoreList, it.lastScannedVersion)
        }
        ClearDatabaseAccessor.getDatabase().getBitmapInfoDao().insertList(insertList)
    }

    override fun deleteList(bitmapInfo: List<BitmapInfo>): Int {
        // Returns whatever count the DAO reports; as with insertList, exceptions reach the caller.
        return ClearDatabaseAccessor.getDatabase().getBitmapInfoDao().deleteList(
            bitmapInfo.map {
                BitmapInfoEntity(it.path, it.score, it.featureList, it.labelScoreList, it.lastScannedVersion)
            }
        )
    }
}
