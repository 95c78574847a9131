/*
 * Turns a full scan's stage and counters into one 0–100 percent for the full-scan screen.
 * Callbacks set a private stage code, and the apps and sdcard counters fill fixed bands: apps
 * 3–50, mid-scan 51, sdcard 51–96, finalizing 99, complete 100. The percent only rises if callers
 * go through preparing, apps, mid-scan, sdcard, finalizing and complete in that order.
 */
package com.oplus.phonemanager.virusdetect.model

import kotlin.math.roundToInt

/**
 * 全盘扫瞄控制界面专用进度对象
 */
class FullScanProgressModel {

    /**
     * 初始化阶段显示的进度值
     */
    var initialProgress = 0

    /**
     * Stage code read by getProgressPercent: 0 initial, 1 preparing, 4 apps, 5 mid-scan, 2 sdcard,
     * 3 finalizing, 6 complete; any other value gives 0.
     */
    private var scanStage = 0

    class ScanProgress(
        var totalCount: Int = 0,
        var scannedCount: Int = 0,
    ) {
        /**
         * Gives 0 when the total is zero or negative, so there is no division by zero, and caps at
         * 1 once scanned reaches or passes the total.
         */
        fun getProgress(): Float {
            return when {
                totalCount <= 0 -> 0f
                totalCount <= scannedCount -> 1f
                else -> scannedCount / totalCount.toFloat()
            }
        }

        fun reset() {
            totalCount = 0
            scannedCount = 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScanProgress) return false
            if (totalCount != other.totalCount) return false
            if (scannedCount != other.scannedCount) return false
            return true
        }

        override fun hashCode(): Int {
            var result = totalCount
            result = 31 * result + scannedCount
            return result
        }

        override fun toString(): String {
            return "ScanProgress(totalCount=$totalCount, scannedCount=$scannedCount)"
        }
    }

    private val sdcardScanProgress by lazy { ScanProgress() }
    private val appsScanProgress by lazy { ScanProgress() }

    private fun getSdcardProgress() = sdcardScanProgress

    private fun getAppsProgress() = appsScanProgress

    fun getProgressPercent(): Int {
        val percent: Int = when (scanStage) {
            0 -> initialProgress // 初始化状态,使用初始化进度值初始化控件
            1 -> 3  // 准备阶段
            // For total 200 and scanned 50, 0.25 times 45 rounds to 11, giving 62.
            2 -> {
                //文件系统扫描阶段,范围51-96
                51 + (45 * getSdcardProgress().getProgress()).roundToInt()
            }
            3 -> 99 // 扫描收尾阶段
            // For total 10 and scanned 5, 0.5 times 47 is 23.5, which roundToInt rounds up to 24,
            // giving 27; a full count reaches 50, just under stage 5's 51.
            4 -> {
                //应用扫描阶段,范围3-50
                3 + (47 * getAppsProgress().getProgress()).roundToInt()
            }
            5 -> 51
            6 -> 100 // 完成,显示100%
            else -> 0
        }
        return percent
    }

    fun getScannedCount(): Int {
        return getSdcardProgress().scannedCount + getAppsProgress().scannedCount
    }

    fun reset() {
        scanStage = 0
        getSdcardProgress().reset()
        getAppsProgress().reset()
    }

    fun onScanStop() {
        // 扫描停止
    }

    fun onMidScan() {
        scanStage = 5
    }

    fun onScanComplete() {
        scanStage = 6
    }

    fun onFinalizing() {
        scanStage = 3
    }

    fun onPreparing() {
        scanStage = 1
    }

    /**
     * Unlike reset, this lands on the preparing stage, which shows 3, not stage 0.
     */
    fun resetToIdle() {
        getSdcardProgress().reset()
        getAppsProgress().reset()
        scanStage = 1
    }

    /**
     * Each call counts one app and also forces the apps stage.
     */
    fun onAppScanned() {
        scanStage = 4 // 应用扫描阶段
        getAppsProgress().scannedCount++
    }

    fun setAppsTotal(totalCount: Int) {
        getAppsProgress().totalCount = totalCount
    }

    fun startAppsScan() {
        scanStage = 4 // 开始应用扫描
    }

    fun setSdcardTotal(totalCount: Int) {
        getSdcardProgress().totalCount = totalCount
    }

    fun onSdcardScanned() {
        scanStage = 2 // 文件系统扫描阶段
        getSdcardProgress().scannedCount++
    }

    fun startSdcardScan() {
        scanStage = 2 // 开始文件系统扫描
    }

    companion object
}
