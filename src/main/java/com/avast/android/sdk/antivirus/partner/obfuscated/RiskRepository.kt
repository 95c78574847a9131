package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.Cursor

/** The risk labels stored per app (risk_app table). */
class RiskRepository(private val dao: RiskAppDao) {

    fun save(riskApp: RiskApp) {
        dao.saveRiskApp(riskApp)
    }

    fun findByPackage(appIdentify: String): List<RiskApp> = dao.queryRiskApps(appIdentify)

    /** Whether a stored record of the app already carries exactly these labels. */
    fun hasSameLabels(appIdentify: String, riskLabels: List<String>, categoryLabels: List<String>): Boolean =
        dao.queryRiskAppsByLabels(appIdentify, riskLabels.joinToString(","), categoryLabels.joinToString(",")).isNotEmpty()

    fun queryCursor(appIdentify: String): Cursor? = dao.queryCursor(appIdentify)

    /** True when a record was deleted. */
    fun delete(appIdentify: String): Boolean = dao.deleteRiskApps(appIdentify) > 0
}
