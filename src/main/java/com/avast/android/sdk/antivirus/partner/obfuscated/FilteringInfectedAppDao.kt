/*
 * Wraps another InfectedAppDao and forwards every call to it, removing some entries on certain
 * reads and on replaceAll. filterInfectedApps drops an app if its lowercased certMd5 is in
 * FalseVirusFixUtil's allowed list or its appIdentify is in GrayProductFeature's controlled list.
 * The two query methods use FalseVirusFixUtil.filterLocalAllowList instead, and only when allowed
 * entries are excluded. All other methods pass straight through, so getAllApps and getAllVirusApps
 * return unfiltered rows.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.database.Cursor
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.util.FalseVirusFixUtil

class FilteringInfectedAppDao(
    private val context: Context,
    private val daoImpl: InfectedAppDao,
) : InfectedAppDao {

    // 过滤掉允许的无毒软件和受控软件
    private fun filterInfectedApps(
        infectedApps: List<InfectedApp>,
        filterAllowed: Boolean = true,
        filterControlled: Boolean = true
    ): List<InfectedApp> {
        // Both lists are fetched once per call, not once per app. Only the app's hash is
        // lowercased, so an entry matches only if it is stored in lowercase.
        val allowedCertMd5List = FalseVirusFixUtil.getAllowedCertMd5List()
        val controlledAppList = GrayProductFeature.getAppControlledAppList(context)
        return infectedApps.filter { app ->
            when {
                // An app hit by either rule is dropped, and the allowed-cert check runs first.
                // With both flags false, every app is kept.
                filterAllowed && app.certMd5.lowercase() in allowedCertMd5List -> {
                    false
                }

                filterControlled && app.appIdentify in controlledAppList -> {
                    false
                }

                else -> true
            }
        }
    }

    override fun getAllApps(): List<InfectedApp> =
        daoImpl.getAllApps()

    /**
     * Unhandled apps are filtered by both rules, so allowed-cert and controlled apps never show up
     * here.
     */
    override fun getAllUnhandledApps(): List<InfectedApp> =
        filterInfectedApps(daoImpl.getAllUnhandledApps())

    override fun deleteByIdentify(identify: String) =
        daoImpl.deleteByIdentify(identify)

    /**
     * Same two-rule filtering as the unhandled list, applied to apps of one type.
     */
    override fun getAppsByType(appType: Int): List<InfectedApp> =
        filterInfectedApps(daoImpl.getAppsByType(appType))

    override fun markAsAllowed(identify: String) =
        daoImpl.markAsAllowed(identify)

    override fun deleteByType(type: Int): Int =
        daoImpl.deleteByType(type)

    override fun insertAll(apps: List<InfectedApp>) =
        daoImpl.insertAll(apps)

    override fun deleteUnallowedByType(type: Int): Int =
        daoImpl.deleteUnallowedByType(type)

    override fun deleteByIdentifiers(identifyList: List<String>) =
        daoImpl.deleteByIdentifiers(identifyList)

    override fun queryCursorByIdentifiers(filterList: List<String>): Cursor =
        daoImpl.queryCursorByIdentifiers(filterList)

    override fun queryCursorByFilters(filterList: List<String>): Cursor =
        daoImpl.queryCursorByFilters(filterList)

    override fun getAllVirusApps(): List<InfectedApp> =
        daoImpl.getAllVirusApps()

    override fun insertOrUpdate(infectedApps: List<InfectedApp>) =
        daoImpl.insertOrUpdate(infectedApps)

    override fun upsertByType(infectedApps: List<InfectedApp>, type: Int) =
        daoImpl.upsertByType(infectedApps, type)

    override fun queryInfectedApps(
        containsInstalled: Boolean,
        containsUninstall: Boolean,
        containsAllowed: Boolean,
        containsVirus: Boolean,
        order: String
    ): List<InfectedApp> {
        // When allowed apps are wanted, the query result is returned as is. Otherwise false is
        // passed down and the result is also run through the local allow list.
        return if (containsAllowed) {
            daoImpl.queryInfectedApps(containsInstalled, containsUninstall, true, containsVirus, order)
        } else {
            FalseVirusFixUtil.filterLocalAllowList(daoImpl.queryInfectedApps(containsInstalled, containsUninstall, false, containsVirus, order))
        }
    }

    override fun queryApps(
        containsInstalled: Boolean,
        containsUninstall: Boolean,
        containsAllowed: Boolean,
        order: String
    ): List<InfectedApp> {
        // Same split as queryInfectedApps, but without the virus flag.
        return if (containsAllowed) {
            daoImpl.queryApps(containsInstalled, containsUninstall, true, order)
        } else {
            FalseVirusFixUtil.filterLocalAllowList(daoImpl.queryApps(containsInstalled, containsUninstall, false, order))
        }
    }

    override fun replaceByType(infectedApps: List<InfectedApp>, type: Int) =
        daoImpl.replaceByType(infectedApps, type)

    /**
     * Only the allowed-cert rule applies here, so controlled apps are still written while
     * allowed-cert apps are left out of the replacement set.
     */
    override fun replaceAll(infectedApps: List<InfectedApp>) =
        daoImpl.replaceAll(filterInfectedApps(infectedApps, filterControlled = false))
}
