/*
 * Adapts the database's similar-cache DAO to the photo-cleaning library's
 * SimilarCacheInfoDaoInterface. Every conversion copies the same five fields, path, centerNum,
 * isCluster, isCandidate and isInResult, from the DAO's rows into SimilarCacheInfo when loading,
 * and from SimilarCacheInfo into SimilarCacheInfo2 when inserting or deleting. Each method fetches
 * the DAO anew from ClearDatabaseAccessor, and a null DAO becomes a no-op, an empty array or zero.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.SimilarCacheInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.SimilarCacheInfoDaoInterface

class SimilarCacheInfoDaoImpl : SimilarCacheInfoDaoInterface {

    override fun loadAll(): Array<SimilarCacheInfo> {
        // A missing DAO and an exception thrown while loading or mapping both yield an empty
        // array; only the exception is logged as a warning.
        return ClearDatabaseAccessor.getDatabase().getSimilarCacheInfoDao()?.runCatching {
            this.loadAll().map {
                SimilarCacheInfo(
                    it.path,
                    it.centerNum,
                    it.isCluster,
                    it.isCandidate,
                    it.isInResult
                )
            }.toTypedArray()
        }?.onFailure {
            PhoneManagerLog.warn(TAG, "loadAll throw:$it")
        }?.getOrElse { emptyArray() } ?: emptyArray()
    }

    override fun insertList(similarCacheInfoList: List<SimilarCacheInfo>) {
        // Rows are converted field by field, and unlike loadAll, exceptions from the insert are
        // not caught here and reach the caller.
        ClearDatabaseAccessor.getDatabase().getSimilarCacheInfoDao()?.insertList(
            similarCacheInfoList
                .map {
                    SimilarCacheInfo2(
                        it.path,
                        it.centerNum,
                        it.isCluster,
                        it.isCandidate,
                        it.isInResult
                    )
                }
        )
    }

    override fun deleteAll() {
        ClearDatabaseAccessor.getDatabase().getSimilarCacheInfoDao()?.deleteAll()
    }

    override fun deleteList(similarCacheInfo: List<SimilarCacheInfo>): Int {
        // Returns the DAO's result, or 0 when no DAO is available; an empty input list is still
        // passed to the DAO.
        return ClearDatabaseAccessor.getDatabase().getSimilarCacheInfoDao()?.deleteList(
            similarCacheInfo
                .map {
                    SimilarCacheInfo2(
                        it.path,
                        it.centerNum,
                        it.isCluster,
                        it.isCandidate,
                        it.isInResult
                    )
                }
        ) ?: 0
    }

    companion object {
        private const val TAG = "SimilarCacheInfoDaoInterfaceImpl"
    }
}
