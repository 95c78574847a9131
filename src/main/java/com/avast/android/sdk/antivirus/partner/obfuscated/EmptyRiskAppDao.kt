/*
 * Implements RiskAppDao as a no-op: saves are discarded, every query returns an empty list, count
 * and delete return 0, and queryCursor returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.Cursor

class EmptyRiskAppDao : RiskAppDao {
    override fun saveRiskApp(riskApp: RiskApp) {}

    override fun queryRiskApps(appIdentify: String): List<RiskApp> {
        return emptyList()
    }

    override fun queryRiskAppsByLabels(appIdentify: String, riskLabels: String, categoryLabels: String): List<RiskApp> {
        return emptyList()
    }

    override fun countRiskApps(appIdentify: String): Int {
        return 0
    }

    override fun queryCursor(appIdentify: String): Cursor? {
        return null
    }

    override fun deleteRiskApps(appIdentify: String): Int = 0
}
