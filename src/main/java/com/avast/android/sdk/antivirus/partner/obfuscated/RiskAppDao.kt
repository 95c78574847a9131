package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.Cursor

/** The risk_app table: the risk and category labels found for an app. */
interface RiskAppDao {
    fun saveRiskApp(riskApp: RiskApp)

    fun queryRiskApps(appIdentify: String): List<RiskApp>

    fun queryRiskAppsByLabels(appIdentify: String, riskLabels: String, categoryLabels: String): List<RiskApp>

    fun countRiskApps(appIdentify: String): Int

    fun queryCursor(appIdentify: String): Cursor?

    fun deleteRiskApps(appIdentify: String): Int
}
