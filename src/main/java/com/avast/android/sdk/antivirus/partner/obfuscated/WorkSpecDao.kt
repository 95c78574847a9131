/*
 * Declares storage operations on WorkSpec records addressed by a string id. These cover insert and
 * update, setters for single fields, lookups by id, tag and unique name, and counting, pruning and
 * deleting. Single-id lookups return nullable types, so an unknown id can yield null, while the
 * list queries return lists.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint

import androidx.work.Data
import androidx.work.WorkInfo

/**
 * Silences the lint check that asks for nullness annotations on a public API that Java can see.
 */
@SuppressLint("UnknownNullness")
public interface WorkSpecDao {
    public fun insertWorkSpec(workSpec: WorkSpec)

    public fun updateWorkSpec(workSpec: WorkSpec)

    /**
     * Returns an Int as well as making the write, as do the run-attempt and start-time updates
     * below.
     */
    public fun setState(state: WorkInfo.State, id: String): Int

    public fun getWorkSpec(id: String): WorkSpec?

    public fun getEligibleWorkSpecs(maxLimit: Int): List<WorkSpec>

    public fun getScheduledWorkSpecs(schedulerLimit: Int): List<WorkSpec>

    public fun getRunningWorkSpecs(): List<WorkSpec>

    public fun getAllEligibleWorkSpecsForScheduling(): List<WorkSpec>

    public fun getAllEligibleWorkSpecsForSchedulingWithContentUris(): List<WorkSpec>

    public fun getWorkSpecsSince(startingAt: Long): List<WorkSpec>

    public fun getWorkInfoPojo(id: String): WorkSpec.WorkInfoPojo?

    public fun getWorkInfoPojos(ids: List<String>): List<WorkSpec.WorkInfoPojo>

    public fun getState(id: String): WorkInfo.State?

    public fun getWorkInfoPojosForName(name: String): List<WorkSpec.WorkInfoPojo>

    public fun getWorkInfoPojosForTag(tag: String): List<WorkSpec.WorkInfoPojo>

    public fun getIdAndStatesForUniqueWork(name: String): List<WorkSpec.IdAndState>

    public fun getWorkSpecIdsForTag(tag: String): List<String>

    public fun getWorkSpecIdsForName(name: String): List<String>

    /**
     * Returns only ids, unlike the scheduling queries above, which return full WorkSpec objects.
     */
    public fun getAllEligibleWorkSpecsForReschedule(): List<String>

    public fun setEnqueueTime(id: String, enqueueTime: Long)

    public fun markWorkSpecScheduled(id: String)

    public fun setOutput(id: String, output: Data)

    public fun getOutputs(id: String): List<Data>

    public fun observeHasUnfinished(): i62<Boolean>

    public fun incrementWorkSpecRunAttemptCount(id: String): Int

    public fun resetWorkSpecRunAttemptCount(id: String): Int

    public fun setGeneration(id: String, overrideGeneration: Int)

    public fun getPeriodCount(id: String): Int

    public fun setStopReason(id: String, stopReason: Int)

    public fun getScheduledWorkCount(): Int

    public fun getWorkCount(): Int

    public fun pruneLeastRecentlyUsedWorkSpecs()

    public fun deleteWorkSpec(id: String)

    public fun updateStartTime(id: String, startTime: Long): Int
}
