package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity

object InfectedAppScanner {
    @JvmStatic
    fun collectInfectedApps(): List<OplusScanResultEntity> {
        val list = mutableListOf<OplusScanResultEntity>()
        val allInfectedApps = InfectedAppDatabase.getInstance().getAllInfectedApps()
            .filter { it.isRiskyAtLevel() }
        for (app in allInfectedApps) {
            list.add(RiskTypeMapper.toScanResult(app))
        }
        return list
    }
}
