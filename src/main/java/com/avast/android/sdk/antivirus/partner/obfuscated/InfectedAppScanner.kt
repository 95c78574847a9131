/*
 * Fetches all infected apps from the repository, keeps those passing isRiskyAtLevel, and converts
 * each in order to an OplusScanResultEntity; an empty repository gives an empty list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity

object InfectedAppScanner {
    @JvmStatic
    fun collectInfectedApps(): List<OplusScanResultEntity> {
        val list = mutableListOf<OplusScanResultEntity>()
        val allInfectedApps = RiskRepositoryProvider.getInfectedAppManager().getAllInfectedApps()
            .filter { it.isRiskyAtLevel() }
        for (app in allInfectedApps) {
            list.add(ScanEntityConverter.toScanResult(app))
        }
        return list
    }
}
