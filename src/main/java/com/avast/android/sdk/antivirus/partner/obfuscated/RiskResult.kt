/*
 * Holds the outcome of a risk check: a return code, a risk file version, a request result code,
 * and a map from key to RiskType. Equality and hashing cover all four fields, and toString is the
 * only way to read the three private strings.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.library_virus.riskdata.RiskType

class RiskResult(
    private var retCode: String = "0",
    private var riskFileVersion: String = "",
    private var requestCheckResultCode: String = "",
    val riskTypes: HashMap<String, RiskType> = hashMapOf<String, RiskType>()

) {

    /**
     * Combines the fields with the usual multiplier of 31, in the same order equals compares them,
     * so equal results hash alike.
     */
    override fun hashCode(): Int {
        var result = retCode.hashCode()
        result = 31 * result + riskFileVersion.hashCode()
        result = 31 * result + requestCheckResultCode.hashCode()
        // riskTypes is a mutable HashMap, so changing its entries changes this hash.
        result = 31 * result + riskTypes.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RiskResult) return false

        if (retCode != other.retCode) return false
        if (riskFileVersion != other.riskFileVersion) return false
        if (requestCheckResultCode != other.requestCheckResultCode) return false
        // Map equality compares entries, so it relies on how RiskType defines equals.
        if (riskTypes != other.riskTypes) return false

        return true
    }



    override fun toString(): String {
        return "RiskResult(retCode=$retCode, riskFileVersion=$riskFileVersion, requestCheckResultCode=$requestCheckResultCode, riskTypes=$riskTypes)"
    }


}
