/*
 * Computes a delay before rescheduling. If the current local hour falls in a key range of
 * scatterMap, the delay targets a random moment in that key's mapped hour window for today.
 * Otherwise it returns 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.random.Random

class RescheduleDelayPolicy(private val scatterMap: HashMap<SpanRange, SpanRange>) {

    fun containsHour(hour: Int): Boolean {
        return scatterMap.keys.any { it.containsValue(hour) }
    }

    fun calculateDelay(nowTimeMill: Long): Long {
        // The hour and the start of the day both use the device's default time zone.
        val currentHour = LocalDateTime.ofInstant(Instant.ofEpochMilli(nowTimeMill), ZoneId.systemDefault()).hour
        PhoneManagerLog.debug("RequestScene", "rescheduleDelay at hour:$currentHour")
        if (!containsHour(currentHour)) {
            return 0
        }
        // With overlapping keys, the first key in HashMap iteration order wins.
        val slotHour = scatterMap.keys.firstOrNull { it.containsValue(currentHour) }
        val scatterConfig = scatterMap[slotHour] ?: return 0
        // The same jitter shifts both window bounds.
        val deltaForTest = TimeUtils.randomJitter(1000)
        val dayStartMill = LocalDateTime.ofInstant(Instant.ofEpochMilli(nowTimeMill), ZoneId.systemDefault())
            .toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Example: window 9 to 11, now 09:30, jitter 0. The start is max(09:00, 09:30) = 09:30 and
        // the end is 11:00, so the delay is random in [0, 90 min).
        val expectTimeMill = maxOfLong(dayStartMill + scatterConfig.start * 3600_000L + deltaForTest, nowTimeMill)
        val scatterEndTimeMillis = dayStartMill + scatterConfig.end * 3600_000L + deltaForTest
        // A window that is already over today yields no delay.
        if (scatterEndTimeMillis <= nowTimeMill) {
            return 0
        }


        val expectTime = randomTimeIn(nowTimeMill, expectTimeMill, scatterEndTimeMillis)
        val delay = expectTime - nowTimeMill
        PhoneManagerLog.debugLazy("RequestScene") { describeDelay(delay, expectTime) }
        return delay
    }

    fun randomTimeIn(nowTimeMill: Long, startTime: Long, endTime: Long): Long {
        // The end bound is exclusive, and nextLong throws unless startTime is below endTime.
        return Random.nextLong(startTime, endTime)
    }

    companion object {
        private fun describeDelay(delay: Long, expectTime: Long): String {
            return "rescheduleDelay delay $delay ms, expect time:${expectTime.formatTime()}"
        }
    }

}
