/*
 * Converts lists of scan risks to and from JSON text with Gson.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk

class RiskInfoConverter {
    /**
     * The TypeToken subclass keeps the generic list type, so Gson builds risk objects as list
     * elements.
     */
    private class RiskListTypeToken : TypeToken<List<OplusScanResultRisk>>()

    fun fromRisks(list: List<OplusScanResultRisk>): String {
        return Gson().toJson(list)
    }

    fun toRisks(value: String): List<OplusScanResultRisk> {
        // Empty text returns a new empty list without calling Gson.
        return if (value.isEmpty()) ArrayList() else Gson().fromJson(value, RiskListTypeToken().type)
    }
}
