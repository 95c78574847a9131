/*
 * Computes the prefixed log tag once and returns that same string from getTag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object TrackerTag {
    private val TAG: String = LogManager.tagWithPrefix("BatteryChrgTracker")

    /**
     * 获取日志tag名
     * @return 日志tag名
     */
    @JvmStatic
    fun getTag(): String {
        return TAG
    }
}
