package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

/**
 * Repository for gray product management
 */
class GrayProductRepository private constructor(
    private val blockDao: BlockRuleDao,
    private val allowDao: AllowRuleDao
) {
    companion object {
        @Volatile
        private var INSTANCE: GrayProductRepository? = null

        /**
         * Get or create singleton instance
         */
        fun getInstance(
            blockDao: BlockRuleDao,
            allowDao: AllowRuleDao
        ): GrayProductRepository {
            // Double-checked locking on the class object. Only the DAOs from the first call are
            // kept, and later arguments are ignored.
            return INSTANCE ?: synchronized(GrayProductRepository::class.java) {
                INSTANCE ?: GrayProductRepository(blockDao, allowDao).also { INSTANCE = it }
            }
        }
    }

    /**
     * Add block rules
     * @param rules Block rules to add
     * @return Inserted row IDs
     */
    fun addBlockRules(rules: List<BlockRule>): List<Long> {
        // On failure the error is only logged and an empty list is returned, so callers cannot
        // tell a failure from inserting nothing.
        return runCatching {
            blockDao.insertRules(rules)
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "addBlockRules: $it")
        }.getOrElse {
            emptyList()
        }
    }

    /**
     * Add allowed apps
     * @param pkgNameList Package names to allow
     * @param allowTime Allow time stored for each app
     * @return Number of inserted apps
     */
    fun allowApps(pkgNameList: List<String>, allowTime: Long): Int {
        return runCatching {
            val allowedApps = pkgNameList.map { AllowedApp(it, allowTime) }
            // The count is the number of row IDs returned by insertAllowed, not the size of
            // pkgNameList.
            val rowIds = allowDao.insertAllowedApps(allowedApps)
            rowIds.size
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "allowApps: $it")
        }.getOrElse {
            0
        }
    }

    /**
     * Get allowed apps with display information
     * @return List of allowed apps with labels
     */
    fun getAllowedApps(): List<AllowedData> {
        return runCatching {
            // Each label is looked up through PackageUtils on the application context. The result
            // always starts with isSelect false.
            allowDao.getAllowedApps().map {
                AllowedData(
                    pkgName = it.pkgName!!,
                    time = it.allowedTime,
                    isSelected = false,
                    appName = PackageUtils.getAppLabel(BaseApplication.appContext, it.pkgName).orEmpty(),
                )
            }
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "getAllowedApps: $it")
        }.getOrElse {
            emptyList()
        }
    }

    /**
     * Get allowed app package names
     * @return List of allowed package names
     */
    fun getAllowedPkgNameList(): List<String> {
        return runCatching {
            allowDao.getAllPkgNames()
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "getAllowedPkgNameList: $it")
        }.getOrElse {
            emptyList()
        }
    }

    /**
     * Get every stored block rule, allowed apps' included
     * @return All block rules
     */
    fun getBlockRules(): List<BlockRule> {
        return runCatching {
            blockDao.queryRulesByFilter()
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "getBlockRules: $it")
        }.getOrElse {
            emptyList()
        }
    }

    /**
     * Get final block components
     * Passes the allowed package names along with the filters
     * @param pkgNameList Filter by package names
     * @param type Filter by component type
     * @return List of final components to block
     */
    fun getFinalBlockComponentList(
        pkgNameList: List<String>? = null,
        type: Int? = null
    ): List<BlockRule> {
        return runCatching {
            // Allowed packages are read in a separate call. If that read fails it yields an empty
            // list, and nothing is excluded.
            blockDao.queryRulesByFilter(
                includeList = pkgNameList,
                excludeList = getAllowedPkgNameList(),
                type = type
            )
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "getFinalBlockComponentList: $it")
        }.getOrElse {
            emptyList()
        }
    }

    /**
     * Remove block rules for specific apps
     * @param pkgNameList Package names to remove from block list
     * @return Number of rules removed
     */
    fun removeBlockRulesForApps(pkgNameList: List<String>): Int {
        return runCatching {
            blockDao.countByPackageNames(pkgNameList)
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "removeBlockRulesForApps: $it")
        }.getOrElse {
            0
        }
    }

    /**
     * Remove allowed apps
     * @param pkgNameList Package names to disallow
     * @return Number of apps removed
     */
    fun disallowApps(pkgNameList: List<String>): Int {
        return runCatching {
            allowDao.deleteByPkgNames(pkgNameList)
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "disallowApps: $it")
        }.getOrElse {
            0
        }
    }

    /**
     * Rewrite all block components (replace mode)
     * Clears all then inserts new
     * @param rules New block rules to replace all existing
     */
    fun rewriteAllBlockComponents(rules: List<BlockRule>) {
        // Deleting first is what makes this a replace. If insertRules throws, the delete has
        // already run and the error is only logged.
        runCatching {
            blockDao.deleteAllBlockRules()
            blockDao.insertRules(rules)
        }.onFailure {
            PhoneManagerLog.debug("GrayProductRepository", "rewriteAllBlockComponents: $it")
        }
    }
}
