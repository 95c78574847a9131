package com.oplus.phonemanager.clear.aidl.service

import android.os.IBinder
import android.os.RemoteException
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.IScanResultAbility
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpStreamCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanTarget
import com.oplus.phonemanager.common.BaseApplication

/**
 * Serves the remote scan service: a client registers its [ScanResultListener] and starts a trash
 * scan of the phone (mode 1, as the storage page scans); the listener hears the start (its time),
 * the size scanned so far, and the end with the total trash size, or the cancel.
 */
class RemoteScanManager {
    private var listener: ScanResultListener? = null
    private var engine: ClearEngineWrapper? = null

    private val scanCallback = object : NoOpStreamCallback() {
        override fun dispatchEvent(id: Int, scanTarget: ScanTarget, status: Int) {
            if (id == 1) {
                report { it.onItemScanned(scanTarget.scannedSize) }
            }
        }

        override fun setEnabled(id: Int, enabled: Boolean) {
            if (id == 1) {
                val total = engine?.getClearInfo()?.getSummary(1)?.totalSize ?: 0L
                report { it.onScanFinished(total) }
            }
        }
    }

    val binder: IBinder = object : IScanResultAbility.Stub() {
        override fun registerListener(listener: ScanResultListener?) {
            this@RemoteScanManager.listener = listener
        }

        override fun startScan(callingPkg: String?) {
            val context = BaseApplication.appContext
            report { it.onScanStarted(System.currentTimeMillis()) }
            // Until the user has accepted the statement the app scans nothing.
            if (AppSettings.needsStatementPrompt(context)) {
                report { it.onScanFinished(0L) }
                return
            }
            val scanEngine = engine ?: ClearEngineFactory.create(context).also { engine = it }
            scanEngine.resetScan2()
            scanEngine.scanForClient(callingPkg ?: context.packageName, 1, scanCallback, false, true)
        }

        override fun stopScan() {
            engine?.cancelScan(1)
            report { it.onScanCancelled() }
        }
    }

    fun clearListener() {
        listener = null
    }

    private fun report(event: (ScanResultListener) -> Unit) {
        val current = listener ?: return
        try {
            event(current)
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "report failed: $e")
        }
    }

    companion object {
        private const val TAG = "RemoteScanManager"
    }
}
