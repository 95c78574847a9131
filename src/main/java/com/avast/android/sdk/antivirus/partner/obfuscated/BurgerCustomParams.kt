/*
 * Builds analytics custom parameters from an AnalyticsConfig and an install time, in a fixed
 * order: config version, partner id, one AB_ entry per test, then first install time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.analytics.sender.proto.CustomParam
import com.avast.android.burger.ABNTest

object BurgerCustomParams {

    @JvmStatic
    fun buildCustomParams(installationTime: Long, burgerConfig: AnalyticsConfig): List<CustomParam> {
        val customParams = ArrayList<CustomParam>()

        // configVersion is always added, passed in the third constructor slot with null in the
        // second.
        customParams.add(CustomParam("configVersion", null, burgerConfig.configVersion))

        // A null or empty partner id adds no entry.
        if (!burgerConfig.partnerId.isNullOrEmpty()) {
            customParams.add(CustomParam("partner_id", burgerConfig.partnerId))
        }
        val abnTests: List<ABNTest> = burgerConfig.abnTests
        // Null tests are dropped, and a test named color yields the key AB_color.
        for (abnTest in abnTests.asSequence().filterNotNull()) {
            customParams.add(CustomParam("AB_" + abnTest.name, abnTest.value))
        }

        // An installationTime of zero omits this entry entirely.
        if (installationTime != 0L)
            customParams.add(CustomParam("first_install_time", null, installationTime))

        return customParams
    }

}
