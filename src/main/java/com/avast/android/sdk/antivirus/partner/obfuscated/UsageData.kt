/*
 * Mutable record of received and transmitted byte counts split into Wi-Fi and mobile totals, plus
 * timing and SIM fields; the private fields have no getters and are exposed only in toString.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class UsageData {
    /**
     * All byte counters contain usage data in bytes.
     */
    private var totalRxBytes: Long = 0L

    private var totalTxBytes: Long = 0L

    private var wifiTotalData: Long = 0L

    var mobileTotalData: Long = 0L

    var mobileRxBytes: Long = 0L

    var mobileTxBytes: Long = 0L

    private var wifiRxBytes: Long = 0L

    private var wifiTxBytes: Long = 0L

    var beginTimeMillis: Long = 0L

    private var savedTimeMillis: Long = 0L

    private var timeWindow: Long = 0L

    private var simId: Int = 0

    /**
     * Explicit setters are the only way to write these private fields, since the properties
     * themselves are not public.
     */
    fun setSavedTimeMillis(savedTimeMillis: Long) {
        this.savedTimeMillis = savedTimeMillis
    }

    fun setSimId(simId: Int) {
        this.simId = simId
    }

    fun setTimeWindow(timeWindow: Long) {
        this.timeWindow = timeWindow
    }

    override fun toString(): String {
        // Each timestamp prints as raw milliseconds followed by a yyyy-MM-dd HH:mm:ss rendering
        // from TimeUtils, so beginTimeMillis 0 appears as "beginTimeMillis=0 = " plus whatever
        // TimeUtils formats for that instant.
        return "Usage(" +
                "totalRxBytes=${totalRxBytes}, " +
                "totalTxBytes=${totalTxBytes}, " +
                "wifiTotalData=${wifiTotalData}, " +
                "mobileTotalData=${mobileTotalData}, " +
                "mobileRxBytes=${mobileRxBytes}, " +
                "mobileTxBytes=${mobileTxBytes}, " +
                "wifiRxBytes=${wifiRxBytes}, " +
                "wifiTxBytes=${wifiTxBytes}, " +
                "beginTimeMillis=${beginTimeMillis}" +
                " = ${TimeUtils.formatTimestamp(beginTimeMillis, "yyyy-MM-dd HH:mm:ss")}, " +
                "savedTimeMillis=${savedTimeMillis}" +
                " = ${TimeUtils.formatTimestamp(savedTimeMillis, "yyyy-MM-dd HH:mm:ss")}, " +
                "timeWindow=${timeWindow}, " +
                "simId=${simId}" +
                ")"
    }
}
