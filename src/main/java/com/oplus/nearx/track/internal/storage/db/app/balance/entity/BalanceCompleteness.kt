/*
 * A database row counting the events created and uploaded for one event time; toString turns it
 * into a JSON name-and-value fragment, so several rows joined with commas inside braces can form
 * one object.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.entity

import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.DbColumn
import com.avast.android.sdk.antivirus.partner.obfuscated.DbTable
import com.avast.android.sdk.antivirus.partner.obfuscated.EventRecord

/** How many timing events of one minute were created and uploaded. */
@Keep
@DbTable(addedVersion = 1, tableName = "balance_completeness")
data class BalanceCompleteness(
    override var _id: Long = 0,
    @DbColumn
    override val eventTime: Long = 0,
    @DbColumn
    override var createNum: Long = 0,
    @DbColumn
    override var uploadNum: Long = 0,
    @DbColumn
    override var sequenceId: String = "0"
) : EventRecord {

    /**
     * The row is keyed by eventTime. For example, time 1000 with counts 5 and 3 and sequence "7"
     * gives "1000":{"createNum":5, "uploadNum":3, "sequence_id":"7"}.
     */
    override fun toString(): String {
        return "\"$eventTime\":{\"createNum\":$createNum, \"uploadNum\":$uploadNum, \"sequence_id\":\"$sequenceId\"}"
    }
}
