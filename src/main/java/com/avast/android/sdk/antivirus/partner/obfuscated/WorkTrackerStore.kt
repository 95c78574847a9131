/*
 * Keeps at most one TaskToken per WorkInfoData key in an in-memory map, creating it on first
 * lookup and dropping it by key or by workSpecId.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class WorkTrackerStore : WorkScheduler {
    private val trackers = mutableMapOf<WorkInfoData, TaskToken>()

    override fun getWorkInfo(id: WorkInfoData): TaskToken {
        return trackers.getOrPut(id) { TaskToken(id) }
    }

    override fun observeWorkInfo(id: WorkInfoData): TaskToken? {
        // Returns null when absent; after removal, getWorkInfo for the same id creates a fresh
        // token.
        return trackers.remove(id)
    }

    override fun hasWork(id: WorkInfoData): Boolean {
        return trackers.containsKey(id)
    }

    override fun remove(workSpecId: String): List<TaskToken> {
        // Matches are gathered first and removed afterwards, so the map is not changed while
        // forEach iterates it.
        val removedTrackers = mutableMapOf<WorkInfoData, TaskToken>()
        trackers.forEach { (key, value) ->
            if (key.workSpecId == workSpecId) {
                removedTrackers[key] = value
            }
        }
        removedTrackers.keys.forEach(trackers::remove)
        return removedTrackers.values.toList()
    }
}
