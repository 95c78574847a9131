/*
 * Runs a background trash-cache scan when the service is started, at most once per four hours and
 * only when AppSettings.isStatementAccepted is true. onStartCommand hands work to a TaskExecutor
 * thread, where runScanIfNeeded checks the stored last finish time, then takes a partial wake
 * lock, records the "start_from" extra, and waits up to five minutes for runTrashCacheScan on
 * another task. Afterwards it stores the finish time, releases the lock and marker, and stops the
 * service. The wakeLock and startFrom fields carry state between these steps and threads.
 */
package com.oplus.phonemanager.clear.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import androidx.annotation.WorkerThread
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashCacheTrigger
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanMarker
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundStageProtect
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

public class BackgroundScanService : Service() {

    /**
     * Set by acquireWakeLock and cleared by finishScan; null while no scan is running.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Written on the worker thread before the scan task is submitted, and read by
     * runTrashCacheScan on the task's thread.
     */
    private var startFrom: String? = null

    /**
     * 获取WakeLock，设置合理的超时
     */
    private fun acquireWakeLock() {
        wakeLock = (this.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                BackgroundScanService::class.java.simpleName
            )
        // The timed acquire lets the lock lapse after 300000 ms by itself, matching the wait in
        // runScanWithTimeout.
        wakeLock?.acquire((TRASH_CACHE_SCAN_WAKE_LOCK_TIMEOUT).toLong())
        BackgroundStageProtect.protect(
            this,
            TRASH_CACHE_SCAN_WAKE_LOCK_TIMEOUT,
            "Phonemanager-BackgroundScan"
        )
    }

    /**
     * With no stored time the default 0 makes the interval the full epoch time, so the first run
     * scans. A finish at 10:00 and a start at 13:00 gives 10800000, which is not above 14400000,
     * so the scan is skipped. A clock set backwards gives a negative interval, which also skips.
     */
    private fun isNeedScan(context: Context): Boolean {
        var isNeedScan = false
        val lastFinishTime: Long =
            SharedPreferencesUtil.getValue(context, "bg_scan_service_last_finish_time", 0L)
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - lastFinishTime
        if (AppSettings.isStatementAccepted(context)) {
            if (interval > AUTO_SCAN_INTERVAL) {
                isNeedScan = true
            } else {
                PhoneManagerLog.info(TAG, "isNeedScan interval not enough:$interval")
            }
        }
        return isNeedScan
    }

    /**
     * Called whether the scan finished, failed or timed out, so any attempt delays the next one.
     */
    private fun saveLastFinishTime(context: Context) {
        val currentTime = System.currentTimeMillis()
        SharedPreferencesUtil.put(context, "bg_scan_service_last_finish_time", currentTime)
    }

    private fun finishScan() {
        // The isHeld check covers a lock whose timeout has already run out.
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock?.release()
            wakeLock = null
        }
        val applicationContext = this.applicationContext
        // Pairs with markStart in runScanIfNeeded and protect in acquireWakeLock.
        BackgroundScanMarker.markEnd(applicationContext)
        BackgroundStageProtect.release(this)
    }


    /**
     * Blocks the calling worker thread for up to the timeout.
     */
    private fun runScanWithTimeout() {
        val trashCacheTrigger = TrashCacheTrigger()
        val future =
            TaskExecutor.submitTask { runTrashCacheScan(trashCacheTrigger, this@BackgroundScanService) }
        try {
            future.get(TRASH_CACHE_SCAN_WAKE_LOCK_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            PhoneManagerLog.error(TAG, "submit InterruptedException:$e")
        } catch (e: ExecutionException) {
            PhoneManagerLog.error(TAG, "submit ExecutionException:$e")
        } catch (e: TimeoutException) {
            PhoneManagerLog.error(TAG, "submit TimeoutException:$e")
            // On timeout the trigger is cancelled as well, since interrupting the future alone may
            // not stop the scan.
            trashCacheTrigger.cancel()
        } finally {
            // Runs on every path; cancelling a finished future has no effect.
            future.cancel(true)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    public override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val bgService = this
        TaskExecutor.executeDeprecated { runScanIfNeeded(bgService, intent) }
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    companion object {

        private const val TAG = "BackgroundScanService"

        // Wake lock and scan timeout: 5 minutes
        private const val TRASH_CACHE_SCAN_WAKE_LOCK_TIMEOUT = 300000L

        // Minimum interval between background scans: 4 hours
        private const val AUTO_SCAN_INTERVAL = 14400000L

        @WorkerThread
        private fun runScanIfNeeded(bgService: BackgroundScanService, intent: Intent?) {
            val applicationContext = bgService.applicationContext
            if (bgService.isNeedScan(applicationContext)) {
                StatisticsReporter.init(bgService.applicationContext, true)
                PhoneManagerLog.info(TAG, "onStartCommand scan.")
                ScanThreadManager.getInstance().setThreadLevel(2)
                BackgroundScanMarker.markStart(bgService.applicationContext, 256)
                bgService.acquireWakeLock()
                // Must come before runScanWithTimeout, because the submitted task reads startFrom.
                bgService.startFrom = intent?.getStringExtra("start_from")
                bgService.runScanWithTimeout()
                bgService.saveLastFinishTime(bgService.applicationContext)
                bgService.finishScan()
            }
            // Reached on both branches, so a skipped scan also ends the service.
            bgService.stopSelf()
        }

        private fun runTrashCacheScan(
            trashCacheTrigger: TrashCacheTrigger,
            backgroundScanService: BackgroundScanService
        ) {
            ScanThreadManager.getInstance().setThreadLevel(2)
            // Receives null when the start intent had no "start_from" extra.
            trashCacheTrigger.setScanFrom(backgroundScanService.startFrom)
            trashCacheTrigger.startDefaultScan(backgroundScanService)
        }
    }
}
