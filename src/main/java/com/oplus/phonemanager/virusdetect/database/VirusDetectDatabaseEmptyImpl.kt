/*
 * Supplies a single process-wide VirusDetectDatabase whose DAOs are all empty implementations, so
 * callers get every expected DAO accessor with no storage behind it. The instance is built on the
 * first read of the companion property. Each DAO is built on the first call to its accessor and is
 * returned unchanged on every later call.
 */
package com.oplus.phonemanager.virusdetect.database

import com.avast.android.sdk.antivirus.partner.obfuscated.ApkCacheDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyApkCacheDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyInfectedAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyRiskAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyUsageStatsSource
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyUserAllowedAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.InfectedAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecordDao
import com.avast.android.sdk.antivirus.partner.obfuscated.UserAllowedAppDao
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusDetectDatabase

class VirusDetectDatabaseEmptyImpl private constructor() : VirusDetectDatabase {
    /**
     * Kotlin's default lazy delegate is synchronized, so threads racing on a first accessor call
     * still share one DAO object.
     */
    private val infectedAppDao: InfectedAppDao by lazy {
        EmptyInfectedAppDao()
    }

    private val userAllowedAppDao: UserAllowedAppDao by lazy {
        EmptyUserAllowedAppDao()
    }

    private val scanRecordDao: UsageRecordDao by lazy {
        EmptyUsageStatsSource()
    }

    private val riskAppDao: RiskAppDao by lazy { EmptyRiskAppDao() }

    private val apkCacheDao: ApkCacheDao by lazy { EmptyApkCacheDao() }

    companion object {
        /**
         * Volatile plus the second null check inside the lock give double-checked initialization:
         * two threads that both see null enter the lock in turn, and only the first constructs the
         * object.
         */
        @Volatile
        var instance: VirusDetectDatabase? = null
            /**
             * The private setter and private constructor leave this getter as the only place that
             * assigns the instance.
             */
            private set
            get() {
                if (field == null) {
                    synchronized(VirusDetectDatabaseEmptyImpl::class.java) {
                        if (field == null) {
                            field = VirusDetectDatabaseEmptyImpl()
                        }
                    }
                }
                return field
            }
    }

    override fun apkCacheDao(): ApkCacheDao {
        return apkCacheDao
    }

    override fun riskAppDao(): RiskAppDao {
        return riskAppDao
    }

    override fun scanRecordDao(): UsageRecordDao {
        return scanRecordDao
    }

    override fun infectedAppDao(): InfectedAppDao {
        return infectedAppDao
    }

    override fun userAllowedAppDao(): UserAllowedAppDao {
        return userAllowedAppDao
    }
}
