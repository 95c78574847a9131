/*
 * Supplies one process-wide ScanDataSource whose getInfoSource and getReportSource return
 * EmptyBlockRuleDao and EmptyAppInfoProvider objects. getInstance creates the single object under
 * a lock on its first call. Each DAO is built on its first request, and that same object is
 * returned afterwards.
 */
package com.oplus.phonemanager.grayproduct.data.database

import com.avast.android.sdk.antivirus.partner.obfuscated.AllowRuleDao
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRuleDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyAppInfoProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanDataSource
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyBlockRuleDao

/**
 * Singleton data source whose DAOs are created lazily.
 */
class GrayProductDatabaseEmptyImpl private constructor() : ScanDataSource {

    companion object {

        @Volatile
        private var instance: ScanDataSource? = null

        fun getInstance(): ScanDataSource {
            // The constructor is private, so this double-checked path is the only way to get an
            // instance.
            return instance ?: synchronized(GrayProductDatabaseEmptyImpl::class.java) {
                instance ?: GrayProductDatabaseEmptyImpl().also { instance = it }
            }
        }
    }

    private val blockAppDao: BlockRuleDao by lazy { EmptyBlockRuleDao() }

    private val allowDao: AllowRuleDao by lazy { EmptyAppInfoProvider() }

    override fun getInfoSource(): BlockRuleDao {
        return blockAppDao
    }

    override fun getReportSource(): AllowRuleDao {
        return allowDao
    }
}
