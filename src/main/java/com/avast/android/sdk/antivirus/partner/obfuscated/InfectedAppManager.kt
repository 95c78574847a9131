/*
 * Gives process-wide access to the infected app table. Most methods forward to InfectedAppDao; the
 * rest filter rows by VirusCommonUtils.isInfectedAppInstalled, keep one entry per appIdentify and
 * count those passing isRiskyAtLevel or isGameNoISBN. getOrCreate builds the single instance
 * lazily and then reuses it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.database.Cursor
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.util.FalseVirusFixUtil
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils

class InfectedAppManager private constructor(
    private val dao: InfectedAppDao,
) {
    companion object {
        @Volatile
        private var instance: InfectedAppManager? = null

        /**
         * Double-checked locking on the class object with a volatile field; the dao argument is
         * used only by the call that creates the instance, and later calls get the existing one
         * whatever dao they pass.
         */
        fun getOrCreate(infectedAppDao: InfectedAppDao): InfectedAppManager =
            instance ?: synchronized(InfectedAppManager::class.java) {
                instance ?: InfectedAppManager(infectedAppDao).also {
                    instance = it
                }
            }
    }

    fun addInfectedApps(infectedApps: List<InfectedApp>) {
        // Hands the dao a fresh copy, so later changes to the caller's list do not reach it.
        dao.insertOrUpdate(infectedApps.toList())
    }

    /**
     * With reserveAllowed true the row is deleted via deleteByIdentify; with the default false it
     * is marked allowed instead.
     */
    fun reserveApp(appIdentify: String, reserveAllowed: Boolean = false) {
        if (reserveAllowed) {
            dao.deleteByIdentify(appIdentify)
        } else {
            dao.markAsAllowed(appIdentify)
        }
    }

    fun removeAppsByIdentify(appIdentifyList: List<String>) {
        dao.deleteByIdentifiers(appIdentifyList)
    }

    fun setAppsType(infectedApp: List<InfectedApp>, type: Int, reserveAllowed: Boolean = false) {
        if (reserveAllowed) {
            dao.replaceUnallowedByType(infectedApp, type)
        } else {
            dao.replaceByType(infectedApp, type)
        }
    }

    fun deleteAppsByType(type: Int, reserveAllowed: Boolean = false): Int {
        return if (reserveAllowed) {
            dao.deleteUnallowedByType(type)
        } else {
            dao.deleteByType(type)
        }
    }

    /**
     *  memo:            按应用标识去重后的病毒应用列表
     */
    fun getUniqueInfectedApps(): List<InfectedApp> {
        return dao.getAllUnhandledApps().distinctBy { it.appIdentify }
    }

    fun queryInfectedAppsCursor(context: Context): Cursor? {
        // Runs removeFalseVirus before querying, so the cursor reflects that cleanup, and passes
        // the GrayProductFeature list to the region-specific query. The caller owns the returned
        // Cursor and must close it.
        FalseVirusFixUtil.removeFalseVirus(context)
        val protectedAppsByConfig = GrayProductFeature.getAppControlledAppList(context)
        return if (FeatureOption.isChinaRegion()) {
            dao.queryCursorByIdentifiers(protectedAppsByConfig)
        } else {
            dao.queryCursorByFilters(protectedAppsByConfig)
        }
    }

    fun countInstalledApps(): Int {
        return getInfectedAppsByInstall(true).count { it.isRiskyAtLevel() }
    }

    fun countUninstalledApps(): Int {
        return getInfectedAppsByInstall(false).count { it.isRiskyAtLevel() }
    }

    fun countVisibleApps(): Int {
        return getVisibleInfectedApps().count { it.isRiskyAtLevel() }
    }

    fun getVisibleInfectedApps(): List<InfectedApp> {
        // Filters before deduplicating, so an appIdentify stays if any of its rows passes the
        // installed check.
        return dao.getAllUnhandledApps().filter { VirusCommonUtils.isInfectedAppInstalled(app = it) }.distinctBy { it.appIdentify }
    }

    /**
     *  memo:             已安装查询类型 0，未安装查询类型 2
     */
    fun getInfectedAppsByInstall(isInstall: Boolean): List<InfectedApp> {
        return dao.getAppsByType(if (isInstall) 0 else 2).filter {
            VirusCommonUtils.isInfectedAppInstalled(app = it)
        }.distinctBy { it.appIdentify }
    }

    fun countFlaggedApps(): Int {
        // Counts by isGameNoISBN rather than isRiskyAtLevel, over the same visible list.
        return getVisibleInfectedApps().count { it.isGameNoISBN() }
    }

    fun removeInfectedApps(infectedApp: List<InfectedApp>) {
        dao.replaceAll(infectedApp)
    }

    fun getSortedInfectedApps(): List<InfectedApp> {
        // Rows come back ordered by descending _id; the four flags are passed to the dao
        // unchanged.
        return dao.queryInfectedApps(
            true, false, true, true,
            "_id desc"
        )
    }

    fun getUninstalledSortedApps(): List<InfectedApp> {
        return dao.queryApps(false, true, false, "_id desc")
    }

    fun getInstalledSortedApps(): List<InfectedApp> {
        return dao.queryApps(true, false, false, "_id desc")
    }

    fun getAllInfectedApps(): List<InfectedApp> {
        return dao.getAllApps()
    }

    fun getCachedInfectedApps(): List<InfectedApp> {
        return dao.getAllVirusApps()
    }

    /**
     *  memo:            将不可用的应用交给 addInfectedApps，返回剩余可用应用的个数
     */
    fun purgeInvalidApps(): Int {
        // Example: 5 unique apps, 2 failing isInfectedAppInstalled: those 2 go to addInfectedApps
        // and the result is 3, the count that passed.
        val allApps = getUniqueInfectedApps()
        val validApps = ArrayList<InfectedApp>()
        allApps.forEach {
            if (VirusCommonUtils.isInfectedAppInstalled(app = it)) {
                return@forEach
            }
            validApps.add(it)
        }
        addInfectedApps(validApps)
        return allApps.size - validApps.size
    }

    fun deleteApps(apps: List<InfectedApp>) {
        dao.insertAll(apps)
    }
}
