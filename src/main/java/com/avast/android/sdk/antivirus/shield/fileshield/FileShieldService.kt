package com.avast.android.sdk.antivirus.shield.fileshield

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.FileObserver
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResult
import java.io.File
import java.util.concurrent.Executors

/**
 * The file shield: while it runs, it watches the storage roots (the configured SD-card roots, or
 * the external storage) and the folders right below them, and scans each file that is written,
 * or opened when on-read scanning is on. Subclasses decide what is scanned and get the results.
 */
abstract class FileShieldService : Service() {

    abstract fun isFileShieldEnabled(): Boolean

    abstract fun isFileShieldOnReadScanEnabled(): Boolean

    abstract fun isFileShieldOnWriteScanEnabled(): Boolean

    abstract fun onFileScanResult(filePath: String, coreDetections: List<DetectionResult>)

    abstract fun onPreFileScan(fileToScan: String, flags: Long): Boolean

    private val observers = mutableListOf<FileObserver>()
    private val executor = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        for (root in roots()) {
            watch(root)
            root.listFiles()?.filter { it.isDirectory }?.forEach { watch(it) }
        }
    }

    override fun onDestroy() {
        observers.forEach { it.stopWatching() }
        observers.clear()
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun roots(): List<File> {
        val custom = if (sdkReady()) AvSdk.config.fileShieldCustomSdCardRoots else null
        return custom?.map { File(it) } ?: listOf(Environment.getExternalStorageDirectory())
    }

    /**
     * AvSdk has no core until its first init, and reading it before throws.
     */
    private fun sdkReady(): Boolean = try {
        AvSdk.isInitialized
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    @Suppress("DEPRECATION")
    private fun watch(dir: File) {
        val observer = object : FileObserver(dir.absolutePath, CLOSE_WRITE or OPEN) {
            override fun onEvent(event: Int, path: String?) {
                if (path == null) return
                val write = event and CLOSE_WRITE != 0
                onFileEvent(File(dir, path), write)
            }
        }
        observer.startWatching()
        observers.add(observer)
    }

    private fun onFileEvent(file: File, write: Boolean) {
        if (!isFileShieldEnabled() || !file.isFile) return
        if (write && !isFileShieldOnWriteScanEnabled()) return
        if (!write && !isFileShieldOnReadScanEnabled()) return
        val flags = (if (write) AvSdk.FLAG_SCAN_STORAGE_SHIELD_WRITE else AvSdk.FLAG_SCAN_STORAGE_SHIELD_READ).toLong()
        if (!onPreFileScan(file.absolutePath, flags) || !sdkReady()) return
        executor.execute {
            onFileScanResult(file.absolutePath, AvSdk.core.scanFile(applicationContext, file, flags))
        }
    }
}
