/*
 * Declares the storage operations for balance event records. Records are inserted in a batch and
 * cleared all at once. Upload and create counts are updated by event time and upload type. Three
 * completeness views are read back as entity lists.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness

interface BalanceDao {

    /** 增 */
    fun insertBalances(balanceList: List<EventRecord>)

    /** 删 */
    fun clearBalances()

    /** 改 */
    fun updateUpload(eventTime: Long, uploadNum: Long, uploadType: Int)

    fun updateCreate(eventTime: Long, createNum: Long, uploadType: Int)

    /** 查 */
    fun queryCompleteness(): List<BalanceCompleteness>

    fun queryHashCompleteness(): List<BalanceHashCompleteness>

    fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>
}
