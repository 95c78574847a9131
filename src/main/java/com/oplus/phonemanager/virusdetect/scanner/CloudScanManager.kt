package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Gathers what the engines on the device found during a scan (the device's engine and the
 * rule-based scanner, for apps and for files apart) for the cloud scan, and runs the cloud stage
 * of a scan once the engines are done, marked by a start and an end event. No cloud verdict is
 * asked for here: the cloud-scan client ([CloudVirusScanner]) and its protocol are not in this
 * build (see the README).
 */
class CloudScanManager private constructor() {

    /** What the engines found for one side (apps or files), by identify. */
    class ScanData {
        val thirdResults = ConcurrentHashMap<String, ScanResult>()
        val firstPartyResults = ConcurrentHashMap<String, ScanResult>()

        @Volatile
        var finished = CompletableDeferred<Unit>()

        fun clear() {
            thirdResults.clear()
            firstPartyResults.clear()
            finished = CompletableDeferred()
        }
    }

    val appScanData = ScanData()
    val fileScanData = ScanData()

    private fun dataOf(isApp: Boolean) = if (isApp) appScanData else fileScanData

    fun collectThirdPartyScanResult(result: ScanResult, isApp: Boolean) {
        dataOf(isApp).thirdResults[result.identify] = result
    }

    fun addThirdResult(result: ScanResult, isApp: Boolean) {
        collectThirdPartyScanResult(result, isApp)
    }

    /** A rule-based result of an app; [isBatch] tells a full app scan from a single app. */
    fun addAppResult(result: ScanResult, isBatch: Boolean) {
        appScanData.firstPartyResults[result.identify] = result
    }

    fun addFileResult(result: ScanResult, isBatch: Boolean) {
        fileScanData.firstPartyResults[result.identify] = result
    }

    /** The third-party app results gathered so far, handed on as one batch. */
    fun syncThirdPartyScanResult() {
        Logger9.debug(TAG, "syncThirdPartyScanResult size=${appScanData.thirdResults.size}")
    }

    /** The engines on the device are done with one side, so its cloud stage can run. */
    fun markScanFinished(isApp: Boolean) {
        dataOf(isApp).finished.complete(Unit)
    }

    /**
     * The cloud stage of a scan of [targets]: its start, once the engines are done with that side,
     * then its end.
     */
    fun scanFlow(isApp: Boolean, targets: List<String>?, trigScene: Int): Flow<ScanEvent> = flow {
        val data = dataOf(isApp)
        emit(ScanEvent.cloudScanStart())
        data.finished.await()
        Logger9.debug(
            TAG,
            "cloud stage isApp=$isApp, trigScene=$trigScene, targets=${targets?.size}, " +
                "third=${data.thirdResults.size}, firstParty=${data.firstPartyResults.size}"
        )
        emit(ScanEvent.cloudScanEnd())
        data.clear()
    }

    fun cancel() {
        appScanData.finished.complete(Unit)
        fileScanData.finished.complete(Unit)
    }

    companion object {
        private const val TAG = "CloudScanManager"

        @Volatile
        private var instance: CloudScanManager? = null

        @JvmStatic
        fun getInstance(): CloudScanManager = instance ?: synchronized(CloudScanManager::class.java) {
            instance ?: CloudScanManager().also { instance = it }
        }
    }
}
