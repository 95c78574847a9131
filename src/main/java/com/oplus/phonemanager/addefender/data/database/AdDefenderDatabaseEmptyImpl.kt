/*
 * Supplies an `AdDefenderDataSource` that stores nothing, used when the real database is
 * unavailable. `getInstance` creates a single instance under a class lock. Its two DAO methods
 * return no-op DAOs that are created lazily and then reused.
 */
package com.oplus.phonemanager.addefender.data.database

import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderBlockRecordDaoDsl
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderDataSource
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpAdDefenderAppSigDao
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpAdDefenderBlockRecordDao
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageListStore

class AdDefenderDatabaseEmptyImpl private constructor() : AdDefenderDataSource {
    companion object {

        @Volatile
        private var instance: AdDefenderDataSource? = null

        fun getInstance(): AdDefenderDataSource {
            // Unlike `AdDefenderDatabase.getDatabase`, this never returns null, because
            // constructing the instance cannot hit a build failure.
            return instance ?: synchronized(AdDefenderDatabaseEmptyImpl::class.java) {
                instance ?: AdDefenderDatabaseEmptyImpl().also { instance = it }
            }
        }
    }

    /**
     * Each DAO is created on first access, and `blockRecordDao()` and `appSigDao()` then return that same object on
     * every call.
     */
    private val appAdSigDao = lazy { NoOpAdDefenderAppSigDao() }
    private val adBlockRecordDao = lazy { NoOpAdDefenderBlockRecordDao() }

    private fun getAdBlockRecordDao(): NoOpAdDefenderBlockRecordDao {
        return adBlockRecordDao.value
    }

    private fun getAppAdSigDao(): NoOpAdDefenderAppSigDao {
        return appAdSigDao.value
    }

    /**
     * The concrete no-op DAO is returned as the `AdDefenderBlockRecordDaoDsl` type the interface
     * requires.
     */
    override fun blockRecordDao(): AdDefenderBlockRecordDaoDsl {
        return getAdBlockRecordDao()
    }

    /**
     * The no-op signature DAO is exposed as a `PackageListStore`.
     */
    override fun appSigDao(): PackageListStore {
        return getAppAdSigDao()
    }

}
