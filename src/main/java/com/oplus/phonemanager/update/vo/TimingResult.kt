/*
 * Holds an update-timing decision: update now, update after a delay, or refuse, plus a reason.
 */
package com.oplus.phonemanager.update.vo

data class TimingResult(
    val result: Result,
    val delay: Long = 0L,
    val reason: String = ""
) {
    enum class Result {
        // 允许立即更新
        AllowNow,

        // 允许延迟更新
        AllowDelay,

        // 拒绝更新
        Refuse
    }
}
