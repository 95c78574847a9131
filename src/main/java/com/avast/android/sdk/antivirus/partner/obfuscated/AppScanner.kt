package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.service.VirusScanNotifyListener
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import java.util.concurrent.ConcurrentHashMap

/** Scans one newly installed or checked package, telling its caller whether a risk was found. */
object AppScanner {
    private const val TAG = "SinglePackageScan"

    /** The scene of a scan asked for by another app (1 is the install monitor, 2 app control). */
    private const val SCAN_FROM_REMOTE = 3

    private val pendingCallbacks = ConcurrentHashMap<String, (Boolean) -> Boolean>()

    /**
     * Starts the scan of [pkgName] for the scene [scanFrom]; its notify listener reports the result
     * and ends the scan through [onScanEnded], which hands [onFinished] whether the package is a risk.
     */
    @JvmStatic
    fun scan(context: Context, pkgName: String, scanFrom: Int, onFinished: (Boolean) -> Boolean) {
        val statistics = VirusScanStatistics.getOrCreateInstance()
        val scanId = statistics.allocateScanId()
        statistics.startRecord(scanId, scanFrom, 5)
        pendingCallbacks[pkgName] = onFinished
        PhoneManagerLog.debug(TAG, "scan ${StringUtils.mask(pkgName)} from $scanFrom")
        VirusEngine.getInstance(context).scanPackage(VirusScanNotifyListener(context, pkgName, scanId), pkgName, scanId)
    }

    /**
     * The scan that another app asks for through the remote app scan service; its notify listener
     * hands the result to that app.
     */
    @JvmStatic
    fun scan(context: Context, pkgName: String) {
        scan(context, pkgName, SCAN_FROM_REMOTE) { false }
    }

    /** Whether a scan of [pkgName] has started and not ended yet. */
    @JvmStatic
    fun isScanning(pkgName: String): Boolean = pendingCallbacks.containsKey(pkgName)

    /** The scan of [pkgName] has ended: its caller learns whether the package is now a known risk. */
    @JvmStatic
    fun onScanEnded(pkgName: String) {
        val callback = pendingCallbacks.remove(pkgName) ?: return
        val context = BaseApplication.appContext
        callback(RiskAppRepository.getInstance().hasRiskApp(context, pkgName))
    }
}
