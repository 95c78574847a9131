/*
 * Paces two independent streams by keeping a next-allowed time in nanoseconds for each and
 * sleeping callers whose schedule runs a second or more ahead. Each throttle call adds one
 * packet's time at the configured rate under a lock on this limiter. It then waits outside the
 * lock, re-reading the volatile next time, so increments from other threads lengthen the wait.
 * Upload takes its rate from the down settings and download from the up settings. isUploadLimited
 * and isDownloadLimited test the same conditions as the throttle guards, minus the byte count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.SystemClock

class BandwidthLimiter(
    upLimitRatio: Double = 1.0,
    downLimitRatio: Double = 1.0,
    upSpeed: Long = 0L,
    downSpeed: Long = 0L,
    minUpSpeed: Long = 1_024L,
    minDownSpeed: Long = 1_024L
) {
    @Volatile
    private var upNextTime: Long = 0L

    @Volatile
    private var downNextTime: Long = 0L

    @Volatile
    private var upLimitRatio = upLimitRatio

    @Volatile
    private var downLimitRatio = downLimitRatio

    @Volatile
    private var upSpeed = upSpeed

    @Volatile
    private var downSpeed = downSpeed

    @Volatile
    private var minUpSpeed = minUpSpeed

    @Volatile
    private var minDownSpeed = minDownSpeed

    fun throttleUpload(sentBytes: Long, packetSize: Long) {
        // && binds tighter than ||, so a positive downSpeed throttles even at zero bytes, while
        // the ratio only applies once bytes have been sent.
        if (!(sentBytes > 0 && !(downLimitRatio >= 1.0) || downSpeed > 0)) return

        val downSpeedNow = downSpeed
        val minUploadSpeedNow = Math.max(sentBytes, minDownSpeed)
        val ratio = if (downSpeedNow > 0) 1.0 else downLimitRatio
        val speed = if (downSpeedNow > 0) downSpeedNow else minUploadSpeedNow
        // With downSpeed 0, downLimitRatio 0.5, sentBytes 2048 and packetSize 1024, speed is
        // max(2048, 1024) = 2048, and 1024 * 1e9 / (2048 * 0.5) gives 1e9 ns, one second for this
        // packet.
        val nanos = (packetSize * 1000_000_000L / (speed * ratio)).toLong()
        synchronized(this) {
            val now = System.nanoTime()
            // If the schedule already lags now by more than nanos, it snaps to now instead of
            // banking idle time; otherwise it advances by nanos, so next at now + 2 s with nanos 1
            // s becomes now + 3 s.
            upNextTime += Math.max(nanos, now - upNextTime)
        }

        var nextTime = upNextTime
        var currentTime = System.nanoTime()
        // Gaps under one second never sleep, so short bursts pass freely. Otherwise the loop
        // sleeps the whole gap in milliseconds and stops early if the sleep throws
        // IllegalArgumentException.
        while (nextTime - currentTime >= 1_000_000_000L) {
            try {
                val sleepInMillis = (nextTime - currentTime) / 1_000_000L
                SystemClock.sleep(sleepInMillis)
            } catch (e: IllegalArgumentException) {
                break
            }

            nextTime = upNextTime
            currentTime = System.nanoTime()
        }
    }

    fun throttleDownload(receivedBytes: Long, packetSize: Long) {
        if (!(receivedBytes > 0 && !(upLimitRatio >= 1.0) || upSpeed > 0)) return

        val upSpeedNow = upSpeed
        val minDownloadSpeedNow = Math.max(receivedBytes, minUpSpeed)
        val ratio = if (upSpeedNow <= 0) upLimitRatio else 1.0
        val speed = if (upSpeedNow <= 0) minDownloadSpeedNow else upSpeedNow
        val nanos = (packetSize * 1000_000_000L / (speed * ratio)).toLong()
        synchronized(this) {
            val now = System.nanoTime()
            downNextTime += Math.max(nanos, now - downNextTime)
        }

        var nextTime = downNextTime
        var currentTime = System.nanoTime()
        while (nextTime - currentTime >= 1_000_000_000L) {
            try {
                val sleepInMillis = (nextTime - currentTime) / 1_000_000L
                SystemClock.sleep(sleepInMillis)
            } catch (e: IllegalArgumentException) {
                break
            }

            nextTime = downNextTime
            currentTime = System.nanoTime()
        }
    }

    /**
     * Waits like the throttle loop but adds no time, leaving only once the pending upload schedule
     * is less than a second ahead.
     */
    fun waitForUpload() {
        var nextTime = upNextTime
        var currentTime = System.nanoTime()
        while (nextTime - currentTime >= 1_000_000_000L) {
            try {
                val sleepInMillis = (nextTime - currentTime) / 1_000_000L
                SystemClock.sleep(sleepInMillis)
            } catch (e: IllegalArgumentException) {
                break
            }

            nextTime = upNextTime
            currentTime = System.nanoTime()
        }
    }

    fun waitForDownload() {
        var nextTime = downNextTime
        var currentTime = System.nanoTime()
        while (nextTime - currentTime >= 1_000_000_000L) {
            try {
                val sleepInMillis = (nextTime - currentTime) / 1_000_000L
                SystemClock.sleep(sleepInMillis)
            } catch (e: IllegalArgumentException) {
                break
            }

            nextTime = downNextTime
            currentTime = System.nanoTime()
        }
    }

    fun isUploadLimited(): Boolean = downLimitRatio < 1.0 || downSpeed > 0

    fun isDownloadLimited(): Boolean = upLimitRatio < 1.0 || upSpeed > 0

    companion object
}
