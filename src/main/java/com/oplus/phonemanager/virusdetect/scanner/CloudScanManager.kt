package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ThirdPartyScanResultHolder
import com.oplus.cloud.cloudscan.proto.ApiProto
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Gathers what the engines on the device found during a scan (the device's engine and the
 * rule-based scanner, for apps and for files apart) for the cloud scan, and runs the cloud stage
 * of a scan once the engines are done, marked by a start and an end event. The cloud's verdicts
 * come through the cloud-scan client ([CloudVirusScanner]).
 */
class CloudScanManager private constructor() {

    /** What the engines found for one side (apps or files), by identify. */
    class ScanData {
        val thirdResults = ConcurrentHashMap<String, ScanResult>()
        val firstPartyResults = ConcurrentHashMap<String, ScanResult>()

        @Volatile
        var finished = CompletableDeferred<Unit>()

        /** The third-party verdicts handed to the cloud's offline scan, once they are synced. */
        @Volatile
        var scanScope = ThirdPartyScanResultHolder()

        fun clear() {
            thirdResults.clear()
            firstPartyResults.clear()
            finished = CompletableDeferred()
            scanScope = ThirdPartyScanResultHolder()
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
        PhoneManagerLog.debug(TAG, "syncThirdPartyScanResult size=${appScanData.thirdResults.size}")
        appScanData.scanScope.setThirdPartyScanResult(appScanData.thirdResults.mapValues { (_, result) ->
            val virusInfo = result.virusInfo
            val builder = ApiProto.ApkResult.newBuilder()
            if (virusInfo != null && virusInfo.level > 0) {
                builder.setResultType(ApiProto.ApkResult.ScanResultType.SRT_V)
                    .setVirusName(virusInfo.name).setVirusDescription(virusInfo.description)
            }
            builder.build()
        })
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
        PhoneManagerLog.debug(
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

        /** The cloud's virus verdicts as scan results, for installed apps or APK files. */
        @JvmStatic
        fun toScanResultEntities(apkResults: Map<String, ApiProto.ApkResult>, isApp: Boolean): ArrayList<OplusScanResultEntity> {
            val entities = ArrayList<OplusScanResultEntity>()
            for ((identify, apkResult) in apkResults) {
                if (apkResult.resultType != ApiProto.ApkResult.ScanResultType.SRT_V) continue
                val entity = OplusScanResultEntity()
                entity.isInstalled = isApp
                if (isApp) {
                    entity.pkgName = identify
                    entity.softName = PackageUtils.getAppLabel(BaseApplication.appContext, identify)
                } else {
                    entity.path = identify
                }
                entity.name = apkResult.virusName
                entity.description = apkResult.virusDescription
                entity.type = 2007
                entity.safeLevel = 1003
                entities.add(entity)
            }
            return entities
        }

        @JvmStatic
        fun getInstance(): CloudScanManager = instance ?: synchronized(CloudScanManager::class.java) {
            instance ?: CloudScanManager().also { instance = it }
        }
    }
}
