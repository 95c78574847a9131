package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Remembers when each kind of background scan (by module type) last started.
 */
class BackgroundScanTracker private constructor() {
    private val startTimes = HashMap<Int, Long>()

    @Synchronized
    fun onScanStart(type: Int) {
        startTimes[type] = System.currentTimeMillis()
        PhoneManagerLog.info(TAG, "onScanStart type=$type")
    }

    companion object {
        private const val TAG = "BackgroundScanTracker"
        private val tracker by lazy { BackgroundScanTracker() }

        @JvmStatic
        fun getInstance(): BackgroundScanTracker = tracker
    }
}
