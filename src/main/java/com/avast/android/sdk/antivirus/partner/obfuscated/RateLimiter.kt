/*
 * Lets calls through by time; tryAcquire and runIfAllowed share one check and its two timestamps.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class RateLimiter(private val window: Long = 60000L) {
    private var lastWindow = 0L
    private var lastCallTime = 0L

    // Allows at most one call per second and one call per time window
    private fun check(): Boolean {
        val time = System.currentTimeMillis()

        if (time - lastCallTime < 1000) return false
        lastCallTime = time

        // Buckets are multiples of window since the epoch: with 60000, calls at 119000 and 121000
        // land in buckets 1 and 2, so both pass.
        val currentWindow = time / window
        val lastWin = lastWindow / window
        if (currentWindow == lastWin) {
            return false
        }
        lastWindow = time
        return true
    }

    fun tryAcquire(): Boolean = check()

    fun runIfAllowed(block: () -> Unit) {
        if (check()) {
            block()
        }
    }

    companion object
}
