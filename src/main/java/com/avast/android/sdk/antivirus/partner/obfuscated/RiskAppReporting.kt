package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.feature.FeatureOption

/** Whether the scan reports risky apps (not only viruses): the cloud's risk verdicts, in China. */
object RiskAppReporting {
    @JvmStatic
    fun reportsRisks(): Boolean = FeatureOption.isChinaRegion()

    /** Whether the risks go out with their origin and label (the risk-app model of pure mode), in China. */
    @JvmStatic
    fun reportsRiskOrigin(): Boolean = reportsRisks() && FeatureOption.isSupportPureMode
}
