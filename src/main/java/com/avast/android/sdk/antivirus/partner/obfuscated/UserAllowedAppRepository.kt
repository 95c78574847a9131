/*
 * Singleton repository over UserAllowedAppDao. Reads return valid entries with duplicate package
 * names removed. Removal invalidates local entries and deletes the rest. Restoring merges a list
 * into the stored valid apps inside one database transaction.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.database.VirusDetectDatabase
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp

class UserAllowedAppRepository private constructor(private val dao: UserAllowedAppDao) {

    /**
     * Keeps the first entry per package in DAO order: for valid apps A(pkg x), B(pkg x) and C(pkg
     * y) it returns [A, C], because HashSet.add returns false for x the second time.
     */
    fun getDistinctAllowedApps(): List<UserAllowedApp> {
        val pkgNameSet = HashSet<String>()
        val mergedList = mutableListOf<UserAllowedApp>()
        dao.getValidApps().forEach {
            if (pkgNameSet.add(it.pkgName)) {
                mergedList.add(it)
            }
        }
        return mergedList
    }

    fun addAllowedApp(allowedApp: UserAllowedApp) {
        dao.insertApp(allowedApp)
    }

    fun saveAllowedApp(allowedApp: UserAllowedApp) {
        // Both branches match on package name and certificate hash.
        if (allowedApp.isLocalType) {
            dao.invalidateApp(allowedApp.pkgName, allowedApp.certMd5)
        } else {
            dao.deleteApp(allowedApp.pkgName, allowedApp.certMd5)
        }
    }

    fun restoreAllowedApps(toMergeList: List<UserAllowedApp>) {
        // When the DAO is unavailable, the restore is logged and skipped without opening the
        // database.
        if (RiskRepositoryProvider.isDaoUnavailable(BaseApplication.getAppContext())) {
            PhoneManagerLog.warn("UserAllowedAppRepository", "restoreAllowedApps with EMPTY dao")
            return
        }
        // The read of existing apps and the insert run in one transaction, which is rolled back if
        // the body throws.
        VirusDetectDatabase.getDatabase(BaseApplication.getAppContext()).runInTransaction {
            mergeAllowedApps(this, toMergeList)
        }
    }

    fun overwriteAllowedApps(apps: List<UserAllowedApp>) {
        dao.updateApps(apps)
    }

    private fun insertAll(apps: List<UserAllowedApp>) {
        dao.insertApps(apps)
    }


    fun deleteByPackageName(appIdentify: String) {
        // Any Throwable is logged and not rethrown.
        try {
            dao.deleteAppsByPkg(appIdentify)
        } catch (e: Throwable) {
            PhoneManagerLog.error("UserAllowedAppRepository", "deleteAllowedAppByPkgName: error", e)
        }
    }

    companion object {
        @Volatile
        private var instance: UserAllowedAppRepository? = null

        /**
         * The DAO from the first call is kept, and the argument of any later call is ignored.
         */
        fun getOrCreate(userAllowedAppDao: UserAllowedAppDao): UserAllowedAppRepository {
            return instance ?: synchronized(UserAllowedAppRepository::class.java) {
                instance ?: UserAllowedAppRepository(userAllowedAppDao).also { instance = it }
            }
        }

        private fun mergeAllowedApps(repository: UserAllowedAppRepository, toMergeList: List<UserAllowedApp>) {
            val originAllowedApps = repository.dao.getValidApps()
            val mergedList = mutableListOf<UserAllowedApp>()
            toMergeList.forEach {
                // Compares against the stored valid apps using UserAllowedApp equality, and an
                // entry repeated within toMergeList is added each time.
                if (!originAllowedApps.contains(it)) {
                    mergedList.add(it)
                }
            }
            repository.insertAll(mergedList)
        }
    }
}
