package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness

/**
 * The balance counts of one app id as seen from a process that does not keep them: the count
 * updates go to the balance provider of the process that does. Counts are uploaded from that
 * process only, so the queries here find none.
 */
internal class BalanceDaoRemoteProxy(private val appId: Long, private val context: Context) : BalanceDao {

    private fun call(method: String, extras: Bundle.() -> kotlin.Unit) {
        try {
            context.contentResolver.call(
                BalanceProviderContract.CONTENT_URI, method, null, Bundle().apply { putLong("appId", appId); extras() }
            )
        } catch (e: Throwable) {
            LogHelper.getLogger().debug("BalanceDaoRemoteProxy", "$method: error=$e")
        }
    }

    override fun insertBalances(balanceList: List<EventRecord>) {
    }

    override fun clearBalances() = call("clearBalances") {}

    override fun updateUpload(eventTime: Long, uploadNum: Long, uploadType: Int) = call("updateUpload") {
        putLong("eventTime", eventTime)
        putLong("num", uploadNum)
        putInt("uploadType", uploadType)
    }

    override fun updateCreate(eventTime: Long, createNum: Long, uploadType: Int) = call("updateCreate") {
        putLong("eventTime", eventTime)
        putLong("num", createNum)
        putInt("uploadType", uploadType)
    }

    override fun queryCompleteness(): List<BalanceCompleteness> = emptyList()

    override fun queryHashCompleteness(): List<BalanceHashCompleteness> = emptyList()

    override fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness> = emptyList()
}
