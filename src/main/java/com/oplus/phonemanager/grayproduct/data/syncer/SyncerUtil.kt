/*
 * Maps a numeric syncer type to a new BlockRuleSyncer: 1 gives a ComponentBlockRuleSyncer, 2 an
 * AbnormalMaintenanceRuleSyncer, and anything else null.
 */
package com.oplus.phonemanager.grayproduct.data.syncer

object SyncerUtil {
    @JvmStatic
    fun createSyncer(syncerType: Int): BlockRuleSyncer? {
        return when (syncerType) {
            // component block rules
            1 -> {
                ComponentBlockRuleSyncer()
            }

            // abnormal maintenance rules
            2 -> {
                AbnormalMaintenanceRuleSyncer()
            }

            else -> {
                null
            }
        }
    }

    /**
     * Lists both types createSyncer accepts, built once on first access.
     */
    val syncerTypes: List<Int> by lazy {
        listOf(
            1,
            2,
        )
    }
}
