package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Calendar

/**
 * Session rules of the battery records.
 */
object BatteryRecordSessions {
    /**
     * The power manager's counters start again each day: two record times on different days
     * belong to different sessions, so the later one is not a difference from the earlier one.
     */
    @JvmStatic
    fun isNightSession(previousTimeMillis: Long, timeMillis: Long): Boolean {
        val previous = Calendar.getInstance().apply { timeInMillis = previousTimeMillis }
        val current = Calendar.getInstance().apply { timeInMillis = timeMillis }
        return previous.get(Calendar.YEAR) != current.get(Calendar.YEAR) ||
            previous.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)
    }
}
