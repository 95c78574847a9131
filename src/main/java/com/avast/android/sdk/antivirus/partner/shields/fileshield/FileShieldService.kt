/*
 * Adapts the core file shield service to the partner API: the enable checks, pre-scan filter and
 * result hook all read the config saved by the latest start call, and fall back to true when none
 * is saved. Results are mapped to partner detections, then published on a shared StateFlow and
 * passed to the observer. Stop leaves the saved config in place.
 */
package com.avast.android.sdk.antivirus.partner.shields.fileshield

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import com.avast.android.sdk.antivirus.shield.fileshield.FileShieldService as CoreFileShieldService

class FileShieldService : CoreFileShieldService(), CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object {
        /**
         * Starts at FileScanResult.EMPTY, so collectors see that value before any scan; StateFlow
         * skips a value equal to the current one, so an identical repeated result is not
         * re-delivered.
         */
        private val scanResults = MutableStateFlow(FileScanResult.EMPTY)

        @JvmStatic
        val scanResultFlow: StateFlow<FileScanResult> = scanResults.asStateFlow()
        private var currentConfig: FileShieldConfig? = null

        @JvmStatic
        internal fun start(context: Context, config: FileShieldConfig) {
            context.startService(Intent(context, FileShieldService::class.java))
            currentConfig = config
        }

        @JvmStatic
        internal fun stop(context: Context) {
            context.stopService(Intent(context, FileShieldService::class.java))
        }
    }

    override fun isFileShieldEnabled(): Boolean {
        return currentConfig?.fileShieldEnabled ?: true
    }

    override fun isFileShieldOnReadScanEnabled(): Boolean {
        return currentConfig?.onReadScanEnabled ?: true
    }

    override fun isFileShieldOnWriteScanEnabled(): Boolean {
        return currentConfig?.onWriteScanEnabled ?: true
    }

    override fun onFileScanResult(filePath: String, coreDetections: List<DetectionResult>) {
        val detections = coreDetections.map { ResultMapper.INSTANCE.mapDetection(it) }
        // Default keeps the emission and the observer callback off the main thread; cancelling the
        // scope in onDestroy drops any still pending.
        launch(Dispatchers.Default) {
            scanResults.emit(FileScanResult(filePath, detections))
            // delegate scan results to observer
            currentConfig?.scanObserver?.onFileScanResult(filePath, detections)
        }
    }

    override fun onPreFileScan(fileToScan: String, flags: Long): Boolean {
        // Without a config or observer, every file is scanned.
        return currentConfig?.scanObserver?.onPreFileScan(fileToScan, flags) ?: true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
