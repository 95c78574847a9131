/*
 * Declares the pluggable backend that ULog forwards to: an availability check, log calls that
 * return an Int, a priority-based println, and operations that delete logs, upload one trace's
 * logs for a time range and release resources.
 */
package com.oplus.utrace.sdk

import com.avast.android.sdk.antivirus.partner.obfuscated.io2

interface IULogger : io2 {
    /**
     * 判断日志器是否可用。
     */
    fun available(): Boolean

    fun i(tag: String, msg: String, tr: Throwable?): Int

    fun v(tag: String, msg: String): Int

    fun v(tag: String, msg: String, tr: Throwable?): Int

    /**
     * 记录日志。
     */
    fun println(priority: Int, tag: String?, msg: String?): Int

    /**
     * 删除日志。
     */
    fun deleteLog()

    /**
     * 上传某次链路的日志。
     */
    fun upload(
        business: String,
        traceId: String,
        startTime: Long,
        endTime: Long,
        useWifi: Boolean,
        subType: String
    )

    /**
     * 释放日志相关资源。
     */
    fun release()
}
