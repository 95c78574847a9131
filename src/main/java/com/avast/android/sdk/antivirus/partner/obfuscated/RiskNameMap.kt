package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.R

/** Risk labels that have a name and description of their own: label to (name id to description id). */
object RiskNameMap {
    private val riskNames: Map<String?, Map<Int, Int>> by lazy {
        mapOf("无版号风险" to mapOf(R.string.vd_risk_no_isbn to R.string.vd_risk_no_game_edition_description))
    }

    @JvmStatic
    fun getMap(): Map<String?, Map<Int, Int>> = riskNames
}
