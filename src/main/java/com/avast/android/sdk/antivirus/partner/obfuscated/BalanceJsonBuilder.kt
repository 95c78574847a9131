package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import org.json.JSONObject

/**
 * The body of a balance upload: one object per upload type ("timing", "realtime", "hash"), each
 * keyed by minute with that minute's created and uploaded counts.
 */
object BalanceJsonBuilder {
    @JvmStatic
    fun build(
        completeness: List<BalanceCompleteness>?,
        realtimeCompleteness: List<BalanceRealtimeCompleteness>?,
        hashCompleteness: List<BalanceHashCompleteness>?
    ): JSONObject = JSONObject().apply {
        put("timing", JSONObject("{${completeness.orEmpty().joinToString(",")}}"))
        put("realtime", JSONObject("{${realtimeCompleteness.orEmpty().joinToString(",")}}"))
        put("hash", JSONObject("{${hashCompleteness.orEmpty().joinToString(",")}}"))
    }
}
