package com.oplus.phonemanager.grayproduct.data.syncer

import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRule

/**
 * Implementations are picked by syncer type through SyncerUtil.createSyncer.
 */
interface BlockRuleSyncer {
    /**
     * Sync components to datasync when allowedApps are removed from allowedList.
     *
     * @param blockRuleList a list of blocking rules.
     * @return 2 means syncing is disabled; otherwise the converted sync result.
     */
    suspend fun syncOnAppsRemovedFromAllowed(blockRuleList: List<BlockRule>): Int

    /**
     * Sync components to datasync when allowedApps are added to allowedList.
     *
     * @param allowedList a list of allowed apps.
     * @return 2 means syncing is disabled; otherwise the converted sync result.
     */
    suspend fun syncOnAppsAllowed(allowedList: List<String>): Int

    /**
     * Sync components to datasync when setting changed.
     *
     * @param isOn current setting status.
     * @return 2 means syncing is disabled; otherwise the converted sync result.
     */
    suspend fun syncSettings(isOn: Boolean): Int

    /**
     * Sync blocking rules together with the allowed apps to datasync.
     *
     * @param blockRuleList a list of blocking rules; the allowed apps are appended to it.
     * @param safeApps the list of allowed apps.
     * @param replaceAll replace or not
     * @return 2 means syncing is disabled; otherwise the converted sync result.
     */
    suspend fun syncBlockRules(
        blockRuleList: MutableList<BlockRule>,
        safeApps: List<String>,
        replaceAll: Boolean
    ): Int

    /**
     * @return whether this syncer should push rules; true by default.
     */
    fun isSyncEnabled(): Boolean {
        // When an override returns false, ComponentBlockRuleSyncer's sync methods return 2 and
        // send nothing.
        return true
    }
}
