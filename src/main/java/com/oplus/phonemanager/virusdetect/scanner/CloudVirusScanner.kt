/*
 * Wraps a cloud scanning SDK. initSdk sets it up for the current environment, and getCloudScanner
 * waits for the startup init task and then returns a scanner. scan, scanWithoutThirdParty and
 * offlineScan start scans and remember the scanner they used in one of four slots. cancelScan,
 * clearScanner and sendBuriedPointData later read or reset those slots, so a scan must be started
 * before it can be cancelled or its abnormal-event records reported. OfflineScanListener turns
 * offline scan callbacks into calls on a ScanProcessListenerImpl.
 */
package com.oplus.phonemanager.virusdetect.scanner

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ApiKeyProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanServiceApi
import com.avast.android.sdk.antivirus.partner.obfuscated.ThirdPartyScanResultHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanRequestType
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.cloud.cloudscan.bean.LabLeInfoBean
import com.oplus.cloud.cloudscan.enums.EnvironmentType
import com.oplus.cloud.cloudscan.proto.ApiProto
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.pmdtool.getEnvType
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.presenter.ScanProcessListenerImpl

object CloudVirusScanner {

    private const val TAG = "VirusCloudScanner"

    /**
     * Four scanner slots, one per scan kind. clearScanner and sendBuriedPointData pick a slot from
     * isApp and isSingle, while cancelScan picks slots from bit flags.
     */
    private var singleScanner: ScanServiceApi? = null
    private var multiScanner: ScanServiceApi? = null
    private var appSingleScanner: ScanServiceApi? = null
    private var appScanner: ScanServiceApi? = null

    @JvmStatic
    fun initSdk(context: Context) {
        // Before the user unlocks the device nothing is initialized, and getCloudScanner calls
        // initSdk again whenever ApiKeyProvider still reports itself uninitialized.
        if (!VolumeEnvironment.isUserUnlocked(context)) {
            PhoneManagerLog.warn(TAG, "initCloudScanSdk but user locked")
            return
        }
        // Maps the tool's environment string to the SDK environment; any value other than the two
        // listed strings, such as an unrecognized one, falls back to RELEASE.
        val envType: EnvironmentType = when (getEnvType()) {
            "ENV_TEST" -> EnvironmentType.TEST
            "ENV_PRE_RELEASE" -> EnvironmentType.PRE_RELEASE
            else -> EnvironmentType.RELEASE
        }
        PhoneManagerLog.debug(TAG, "initCloudScanSdk")
        // The SDK's debug mode follows the app's own debug log switch.
        ApiKeyProvider.init(context, PhoneManagerLog.isDebugEnabled(), envType, "YOUR_CLOUD_SCAN_APP_KEY")
    }

    @JvmStatic
    fun getCloudScanner(): ScanServiceApi? {
        // The VirusSDKInitTask startup task is awaited first, so ApiKeyProvider.isInitialized() is checked only after
        // that task had its chance to run. The result may still be null.
        FastLoader.awaitTask("VirusSDKInitTask")
        if (!ApiKeyProvider.isInitialized()) {
            initSdk(BaseApplication.appContext)
        }
        return ApiKeyProvider.createScanner()
    }


    /**
     * Adapts offline scan callbacks. A non-empty completed map is converted and delivered, while
     * the error and cancel paths hand back the results list given here unchanged. The page's
     * finish handler therefore runs on completion with data, on error and on cancel, but not when
     * the completed map is null or empty.
     */
    class OfflineScanListener(
        private val scanListener: ScanProcessListenerImpl?,
        private val results: ArrayList<OplusScanResultEntity>,
    ) : ScanResultCallback {
        override fun onStarted() {
            PhoneManagerLog.debug(TAG, "offline onScanStarted ")
        }

        override fun onComplete(apkResults: Map<String, ApiProto.ApkResult>?) {
            PhoneManagerLog.debug(TAG, "offline onScanFinished ")
            if (!apkResults.isNullOrEmpty()) {
                // The converted entities are delivered on their own; the results list given to the
                // constructor is not filled here.
                scanListener?.onPackageScanFinished(CloudScanManager.toScanResultEntities(apkResults, true))
            } else {
                PhoneManagerLog.debug(TAG, "onScanFinished data is empty")
            }
        }

        override fun onProgress(errorType: String?, errorMessage: String?, errorCode: Int) {
            PhoneManagerLog.error(TAG, "offline onError")
            scanListener?.onPackageScanFinished(results)
        }

        override fun onFailure(progress: Int, total: Int, packageName: String?, appName: String?, filePath: String?) {
        }

        override fun onCancel() {
            PhoneManagerLog.debug(TAG, "onCancel")
            scanListener?.onPackageScanFinished(results)
        }
    }

    @JvmStatic
    fun offlineScan(
        set: Set<String>?,
        scanProcessListener: ScanProcessListenerImpl?,
        result: ArrayList<OplusScanResultEntity>
    ) {
        // The slot is overwritten even when getCloudScanner returns null, so a later cancelScan
        // with bit 2 then has nothing to cancel.
        val scanner = getCloudScanner().also { appScanner = it }
        val offlineListener = OfflineScanListener(scanProcessListener, result)
        if (scanner == null) {
            PhoneManagerLog.error(TAG, "offlineScan sAppResultScanner is null")
            // Going through onCancel hands the caller's own result list to onPackageScanFinished,
            // so the caller still sees a finish event.
            offlineListener.onCancel()
            return
        }

        val scanData = CloudScanManager.getInstance().appScanData
        val scanFlags = scanData.scanScope
        val scanSize = set?.size
        // These sizes are only logged; either may be null when the set or the third-party map is
        // absent.
        val thirdSize = scanFlags.getThirdPartyScanResult()?.size
        PhoneManagerLog.info(TAG, "offlineScan sAppResultScanner , setSize = $scanSize,thirdSize = $thirdSize")
        scanner.offlineScanPackages(
            BaseApplication.appContext,
            set,
            scanFlags,
            300000L,
            offlineListener
        )
    }


    @JvmStatic
    fun clearScanner(context: Context, isApp: Boolean, isSingle: Boolean) {
        // The slot choice matches sendBuriedPointData: isApp and isSingle together give
        // appSingleScanner, isApp alone gives appScanner, isSingle alone gives singleScanner, and
        // neither gives multiScanner. After the reference is dropped, a later cancelScan or
        // sendBuriedPointData for that slot does nothing.
        when {
            isApp && isSingle -> appSingleScanner = null
            isApp -> appScanner = null
            isSingle -> singleScanner = null
            else -> multiScanner = null
        }
    }

    /**
     * 获取云扫描过程中的异常信息并上报
     */
    @JvmStatic
    fun sendBuriedPointData(
        context: Context,
        callScene: String, isApp: Boolean, isSingle: Boolean
    ) {
        val scanner = when {
            isApp && isSingle -> appSingleScanner
            isApp -> appScanner
            isSingle -> singleScanner
            else -> multiScanner
        }

        if (scanner == null) {
            PhoneManagerLog.debug(
                TAG,
                "sendBuriedPointData[cloud scan buried] from virus scan scene[$callScene] isApp=$isApp, isSingle=$isSingle, scanner is null"
            )
            return
        }

        val dataList = scanner.getBuriedPoints()
        PhoneManagerLog.debug(
            TAG,
            "sendBuriedPointData[cloud scan buried] from virus scan scene[$callScene] isApp=$isApp, isSingle=$isSingle, size=${dataList?.size}"
        )

        // Each record becomes its own custom event, so n records produce n reports; a null or
        // empty list reports nothing.
        if (!dataList.isNullOrEmpty()) {
            for (data in dataList) {
                StatisticsReporter.reportCustomEvent(
                    context,
                    "20092",
                    "cloudscan_abnormal_info",
                    data
                )
            }
        }
    }

    /**
     * 根据传入的 scanType 取消正在进行的扫描任务
     */
    @Synchronized
    fun cancelScan(scanType: Int) {
        PhoneManagerLog.debug(TAG, "cancelScan() type: $scanType")
        // scanType is a bit mask: 1 is appSingleScanner, 2 is appScanner, 4 is multiScanner and 8
        // is singleScanner. For example, 6 (2 plus 4) cancels appScanner and multiScanner and
        // leaves the other two slots alone.
        if ((scanType and 2) == 2) {
            appScanner?.cancel()
        }
        if ((scanType and 4) == 4) {
            multiScanner?.cancel()
        }
        if ((scanType and 1) == 1) {
            appSingleScanner?.cancel()
        }
        if ((scanType and 8) == 8) {
            singleScanner?.cancel()
        }
    }

    fun getVerifyApp(): List<LabLeInfoBean> {
        // Any thrown failure, as well as getCloudScanner returning null, yields an empty list
        // instead of an exception.
        return try {
            getCloudScanner()?.getLabelInfos(BaseApplication.appContext) ?: emptyList()
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "getVerifyApp() error $e")
            emptyList()
        }
    }

    fun scan(
        set: Set<String>?,
        installSource: String?,
        thirdPartyResult: ThirdPartyScanResultHolder?,
        scanListener: ScanResultCallback,
        scanTrigScene: Int,
        isApp: Boolean
    ) {
        PhoneManagerLog.debug(TAG, "scan() size: ${set?.size}, isApp: $isApp, trigScene: $scanTrigScene")
        // Package scans use scanPackages and land in appScanner; other scans use scanApks with
        // installSource and land in multiScanner. If no scanner is available, the ?. call skips
        // the scan and scanListener receives no callback.
        if (isApp) {
            getCloudScanner().also { appScanner = it }?.scanPackages(
                BaseApplication.appContext,
                ScanVirusUtil.getOrCreateScanKey(),
                ApiProto.ScanParam.ScanType.ST_SCAN_LOCAL,
                set,
                thirdPartyResult,
                CloudScanRequestType.forScene(scanTrigScene),
                300000L, null, scanListener
            )
        } else {
            getCloudScanner().also { multiScanner = it }?.scanApks(
                BaseApplication.appContext,
                ScanVirusUtil.getOrCreateScanKey(),
                ApiProto.ScanParam.ScanType.ST_SCAN_LOCAL,
                set,
                thirdPartyResult,
                CloudScanRequestType.forScene(scanTrigScene),
                installSource,
                300000L, null, scanListener
            )
        }
    }

    fun scanWithoutThirdParty(
        set: Set<String>?,
        installSource: String?,
        scanListener: ScanResultCallback,
        scanTrigScene: Int,
        isApp: Boolean
    ) {
        // A holder holding an empty HashMap is supplied in place of real third-party results.
        val thirdPartyResult = ThirdPartyScanResultHolder()
        thirdPartyResult.setThirdPartyScanResult(HashMap())
        scan(set, installSource, thirdPartyResult, scanListener, scanTrigScene, isApp)
    }
}
