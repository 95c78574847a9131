/*
 * Runs APK scans on a fixed pool of worker threads, each holding its own MavapiScanner. newThread
 * gives each worker a fresh scanner and records it in scanThreads by thread id, and scanApk,
 * running on a worker, uses that record to find its scanner. releaseScanners empties the map and
 * destroys the scanners, so the next scanApk on each worker builds a new one. taskTime marks the
 * current batch, and scans that carry any other value are dropped.
 */
package com.oplus.phonemanager.library_virus.sdk_brarilia.thread

import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiExecutorThread
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.brarilia.mavapi.MavapiException
import com.brarilia.mavapi.MavapiScanner
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Core and maximum size are both poolSize and the queue has no bound, so at most poolSize workers
 * exist and extra scans wait in the queue.
 */
class MavapiExecutor(poolSize: Int) : ThreadPoolExecutor(poolSize, poolSize, 5000, TimeUnit.MILLISECONDS, LinkedBlockingDeque<Runnable>()), ThreadFactory {


    /**
     * Only releaseScanners removes entries; scanApk puts back an entry for its own thread when it
     * builds a new scanner.
     */
    private val scanThreads: MutableMap<Long, MavapiExecutorThread> = ConcurrentHashMap()

    init {
        // Set before any task runs, so every worker is a MavapiExecutorThread built by newThread.
        setThreadFactory(this)
    }

    var taskTime: Long = 0


    var scannerListener: MavapiScanner.ScannerListener? = null
        set(listener) {
            field = listener
            for (it in scanThreads.values) {
                it.getScanner()?.setScannerListener(field)
            }
        }


    companion object {

        private val INSTANCE: MavapiExecutor by lazy {
            // Half of the available processors, kept between 1 and 4
            val poolSize = (Runtime.getRuntime().availableProcessors() shr 1).coerceIn(1, 4)
            PhoneManagerLog.debug("MavapiExecutor", "construct MavapiExecutor with pool size: $poolSize")
            MavapiExecutor(poolSize)
        }



        /**
         * 单例类
         *
         * @return MavapiExecutor
         */
        fun getInstance() = INSTANCE
    }


    /**
     * 创建扫描客户端
     *
     * @return MavapiScanner?
     */
    private fun createScanner(): MavapiScanner? {
        try {
            val scannerInstance = MavapiScanner()
            scannerInstance.setScannerListener(scannerListener)
            return scannerInstance
        } catch (e: MavapiException) {
            PhoneManagerLog.error("MavapiExecutor", "new thread exception: $e")
        }
        return null
    }


    /**
     * 释放所有的扫描客户端
     */
    fun releaseScanners() {
        val scanners = ArrayList<MavapiScanner?>().apply {
            scanThreads.values.forEach { add(it.getScanner()) }
            // Cleared after collecting, so each worker finds no entry on its next scan and
            // rebuilds its scanner.
            scanThreads.clear()
        }

        scanners.filterNotNull().forEach {

            // The listener is detached before destroy, so a destroyed scanner no longer reports to
            // it.
            it.setScannerListener(null)

            it.destroy()
        }
    }


    /**
     * 扫描指定的apk文件
     *
     * @param apkPath String
     * @param taskTime Long
     */
    fun scanApk(apkPath: String, taskTime: Long) {

        if (this.taskTime != taskTime) {
            PhoneManagerLog.debug("MavapiExecutor", "taskTime: $taskTime not equals ${this.taskTime}, should filter")
            return
        }

        val scanThread = Thread.currentThread() as? MavapiExecutorThread ?: return run {
            PhoneManagerLog.warn("MavapiExecutor", "current thread is not scan thread.")
        }

        // The map is checked, not the thread's own scanner, because after releaseScanners the
        // thread still holds its destroyed scanner.
        var scannerObj = scanThreads[scanThread.id]?.getScanner()

        if (scannerObj == null) {
            scanThread.getScanner()?.stop()
            scanThread.getScanner()?.destroy()
            scannerObj = createScanner()
            scanThread.setScanner(scannerObj)
            scanThreads[scanThread.id] = scanThread
        }

        // If creation failed, scannerObj is null and nothing is scanned.
        scannerObj?.scan(apkPath)
    }

    override fun newThread(r: Runnable): Thread = MavapiExecutorThread(r, createScanner()).also {
        it.name = "MavapiScanThread-${it.id}"
        scanThreads[it.id] = it
    }
}
