package com.oplus.phonemanager.update

/**
 * Downloads and syncs the rules that belong to the given config code.
 */
internal suspend fun UpdateManager.syncRulesForConfig(
    configCode: String,
    cloudVersion: Long
) {
    // Any code other than the two fixed names is treated as an app config code.
    when (configCode) {
        "common_rules" -> downloadAndSynCommonRules(cloudVersion)
        "residual_rules" -> downloadAndSyncResidualRules(cloudVersion)
        else -> downloadAndSyncAppRules(configCode, cloudVersion)
    }
}
