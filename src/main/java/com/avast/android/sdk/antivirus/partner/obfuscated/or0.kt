package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.R

/**
 * The risk labels that the rule-based scan gives an item and the texts the virus pages show for
 * them: label id to (title, description). A label not listed shows the generic risk texts.
 */
object or0 {
    private val riskLabelTexts: Map<String?, Map<Int, Int>> = mapOf(
        "17" to mapOf(R.string.vd_risk_scan_label to R.string.risk_label_desc_17)
    )

    @JvmStatic
    fun d(): Map<String?, Map<Int, Int>> = riskLabelTexts
}
