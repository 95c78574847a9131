/*
 * Accumulates upload and download byte counts and turns them into speeds. addUpFlow and
 * addDownFlow add to atomic counters from any thread. The task drains each counter with
 * getAndSet(0), so each byte counts toward one sample only, and writes the speeds into volatile
 * fields read by other threads.
 */
package com.heytap.okhttp.extension.speed

import com.avast.android.sdk.antivirus.partner.obfuscated.BandwidthLimiter
import com.avast.android.sdk.antivirus.partner.obfuscated.SpeedListener
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class SpeedDetector(listener: SpeedListener?, @field:Volatile
private var sampleRatio: Long, private val manager: BandwidthLimiter) {

    @Volatile
    private var upSpeed: Long = 0

    @Volatile
    private var downSpeed: Long = 0

    @Volatile
    var lastUpSpeed: Long = 0
        private set

    @Volatile
    var lastDownSpeed: Long = 0
        private set

    private val downFlow by lazy { AtomicLong(0) }

    private val upFlow by lazy { AtomicLong(0) }

    private val callbackExecutor by lazy { Executors.newScheduledThreadPool(2) }


    private val task: Runnable by lazy {
        Runnable {
            // After the ×1024 below, the net value is bytes × 1000 / sampleRatio: 2048 bytes with
            // sampleRatio 1000 gives 2.0, then 2048.
            val curUpSpeed = (upFlow.getAndSet(0)).toDouble() / sampleRatio * (1000.0 / 1024.0)
            val curDownSpeed = (downFlow.getAndSet(0)).toDouble() / sampleRatio * (1000.0 / 1024.0)

            upSpeed = (curUpSpeed * 1024).toLong()
            downSpeed = (curDownSpeed * 1024).toLong()

            // Only fills the last speeds while unset (zero or negative); later samples leave them
            // unchanged.
            if (lastUpSpeed <= 0) {
                lastUpSpeed = upSpeed
            }

            if (lastDownSpeed <= 0) {
                lastDownSpeed = downSpeed
            }
        }
    }


    /**
     * 增加下载流量
     *
     * @param flow 流量大小Bytes
     */
    fun addDownFlow(flow: Long) {
        downFlow.getAndAdd(flow)
    }

    /**
     * 增加上传流量
     *
     * @param flow 流量大小Bytes
     */
    fun addUpFlow(flow: Long) {
        upFlow.getAndAdd(flow)
    }


    /**
     * 检测器是否在工作
     */
    val isRunning: Boolean
        get() {
            return false
        }

    companion object
}
