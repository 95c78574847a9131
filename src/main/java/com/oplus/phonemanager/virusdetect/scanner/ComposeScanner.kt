/*
 * Runs one scan across up to three scanners: the device's engine, the rule-based scanner and the
 * cloud stage kept by CloudScanManager. initEngine must run first, because it sets thirdScanner
 * and oplusReady, and every scan method reads both. Batch scans only build flows, which run when
 * the caller collects them. Single-item scans launch the rule-based and cloud work in the given
 * scope, call the engine with a handler, then join the cloud job. The cloud flow emits its start,
 * then suspends until its side is marked finished or cancelScan completes it.
 */
package com.oplus.phonemanager.virusdetect.scanner

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.library.oplusscan.OPlusScanner
import com.oplus.phonemanager.library_virus.VirusScanManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Runs the scan engines of one scan side by side: the engine of the device (a third-party engine,
 * through [VirusScanManager]), the rule-based scanner and, with cloud scan on, the cloud scan
 * that takes both engines' results once they are done.
 */
class ComposeScanner(context: Context, private val engineId: Int) {

    /** The flows of one batch scan; the rule-based and cloud ones may be missing. */
    class ScanFlowData(
        val thirdFlow: Flow<ScanEvent>,
        val oplusScanFlow: Flow<ScanEvent>?,
        val cloudFlow: Flow<ScanEvent>?
    )

    /** Where the result of a single-item scan goes: the engine's first, then the cloud's. */
    class ScanCallbackData(
        val thirdCallback: (ScanEvent?) -> Unit,
        val cloudCallback: (ScanEvent?) -> Unit
    )

    /**
     * The application context is held rather than the passed one, so this object does not keep an
     * Activity alive.
     */
    private val appContext: Context = context.applicationContext

    val oplusScanner: OPlusScanner by lazy(OPlusScannerFactory)

    /**
     * This is the process-wide instance, so the cloud-stage data is shared with every other caller
     * of getInstance.
     */
    val cloudScanManager: CloudScanManager by lazy { CloudScanManager.getInstance() }

    @Volatile
    private var thirdScanner: VirusScanEngine? = null

    @Volatile
    private var oplusReady = false

    /**
     * Uses the engine's version, and falls back to the rule-based scanner's when there is no
     * engine or the engine returns null.
     */
    val virusDatabaseVersion: String?
        get() = thirdScanner?.getVirusDatabaseVersion() ?: oplusScanner.getVirusDatabaseVersion()

    /**
     * Readies the rule-based scanner and the device's engine, waiting up to 30 s for the latter.
     * Without an engine for [engineId], or when it does not start, the scan runs on the
     * rule-based scanner alone.
     */
    fun initEngine(allowInternet: Boolean): Boolean {
        // If init fails, oplusReady stays false, which drops the rule-based batch flows and skips
        // its single-item scans.
        oplusReady = runCatching {
            oplusScanner.initEngine(allowInternet, InitEngineLogger)
            true
        }.onFailure {
            PhoneManagerLog.warn(TAG, "initEngine oplusScanner failed: $it")
        }.getOrDefault(false)
        val third = runCatching {
            VirusScanManager.getInstance(appContext, engineId).getThirdPartyScanner()
        }.onFailure {
            PhoneManagerLog.warn(TAG, "initEngine no third scanner for engine $engineId: $it")
        }.getOrNull()
        thirdScanner = third
        if (third == null) {
            return oplusReady
        }
        // Starts at -1, so if nothing sets it to 0 before the wait ends, the check below drops the
        // engine.
        val initResult = Ref.IntRef().apply { element = -1 }
        val latch = CountDownLatch(1)
        third.initEngine(allowInternet, InitEngineCallback(initResult, latch))
        // The await result is ignored; after a 30 s timeout the check simply sees whatever the
        // element holds.
        latch.await(INIT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        PhoneManagerLog.debug(TAG, "initEngine thirdScanner result=${initResult.element}")
        if (initResult.element != 0) {
            // An engine that refuses to start (no licence for it) scans nothing: as without one.
            thirdScanner = null
            return oplusReady
        }
        // Returns true once the engine has started, even if the rule-based scanner failed.
        return true
    }

    fun scanApps(config: ScanConfig, pkgNameList: List<String>?): ScanFlowData {
        val thirdResult = HashSet<ScanResult>()
        // With no engine, an empty flow keeps the third flow non-null for the caller.
        val thirdSource: Flow<ScanEvent> = thirdScanner?.scanApps(pkgNameList) ?: emptyFlow()
        // scanAppsThirdFlow runs only when this flow is collected; thirdResult is new on each
        // call.
        val thirdFlow = flow { scanAppsThirdFlow(thirdSource, this, thirdResult) }
        val oplusFlow: Flow<ScanEvent>? = if (oplusReady) {
            flow<ScanEvent> { scanAppsFirstPartyFlow(oplusScanner.scanApps(pkgNameList), this) }
        } else {
            null
        }
        // The app side's finished signal gates this flow, so its end event waits for that signal.
        val cloudFlow = if (config.useCloudScan) cloudScanManager.scanFlow(true, pkgNameList, config.trigScene) else null
        return ScanFlowData(thirdFlow, oplusFlow, cloudFlow)
    }

    fun scanAppsCloud(config: ScanConfig, pkgNameList: List<String>?): Flow<ScanEvent> {
        // Nothing scans the apps on the device first, so the cloud scan starts at once.
        cloudScanManager.markScanFinished(true)
        return cloudScanManager.scanFlow(true, pkgNameList, config.trigScene)
    }

    fun scanFiles(config: ScanConfig, pathList: List<String>?): ScanFlowData {
        val thirdResult = HashSet<ScanResult>()
        val thirdSource: Flow<ScanEvent> = thirdScanner?.scanFiles(pathList) ?: emptyFlow()
        // Inside flow { } this is the FlowCollector, so the scanner itself is captured here for
        // the file helpers.
        val scanner = this
        val thirdFlow = flow { scanFilesThirdFlow(thirdSource, scanner, thirdResult) }
        val oplusFlow: Flow<ScanEvent>? = if (oplusReady) {
            flow<ScanEvent> { scanFilesFirstPartyFlow(oplusScanner.scanFiles(pathList), scanner) }
        } else {
            null
        }
        val cloudFlow = if (config.useCloudScan) cloudScanManager.scanFlow(false, pathList, config.trigScene) else null
        return ScanFlowData(thirdFlow, oplusFlow, cloudFlow)
    }

    suspend fun scanSingleApp(scope: CoroutineScope, config: ScanConfig, arg: String, callback: ScanCallbackData) {
        // Released either by the rule-based callback or at once below; awaitOplusScanOf waits on
        // it for at most 30 s.
        val oplusScanLatch = CountDownLatch(1)
        // Without cloud scan, the rule-based scanner is not run for a single item, and the latch
        // is freed so nothing waits on it.
        if (oplusReady && config.useCloudScan) {
            scope.launch {
                oplusScanner.scanSingleApp(arg, RunOPlusSingleAppCallback(System.currentTimeMillis(), config, oplusScanLatch, this@ComposeScanner))
            }
        } else {
            oplusScanLatch.countDown()
        }
        val cloudJob = if (config.useCloudScan) {
            // Shared between the collector and the onCompletion handler, which reads the event the
            // collector left.
            val cloudResult = Ref.ObjectRef<ScanEvent?>()
            scope.launch {
                // onCompletion runs whether the flow ends normally, with an error or by
                // cancellation, so the cloud callback path is always reached.
                cloudScanManager.scanFlow(true, listOf(arg), config.trigScene)
                    .onCompletion { singleAppCloudCompletion(callback, cloudResult) }
                    .collect(SingleAppCloudCollector(cloudResult))
            }
        } else {
            null
        }
        val handler = SingleAppScanHandler(callback, config, this, oplusScanLatch)
        // With no engine, the handler gets null directly, so the callback path still runs.
        thirdScanner?.scanSingleApp(arg, handler) ?: handler(null)
        // Keeps this function from returning before the cloud flow and its completion handler are
        // done.
        cloudJob?.join()
    }

    suspend fun scanSingleFile(scope: CoroutineScope, config: ScanConfig, path: String, callback: ScanCallbackData) {
        val oplusScanLatch = CountDownLatch(1)
        if (oplusReady && config.useCloudScan) {
            scope.launch {
                oplusScanner.scanSingleFile(path, RunOPlusSingleFileCallback(System.currentTimeMillis(), config, oplusScanLatch, this@ComposeScanner))
            }
        } else {
            oplusScanLatch.countDown()
        }
        val cloudJob: Job? = if (config.useCloudScan) {
            val cloudResult = Ref.ObjectRef<ScanEvent?>()
            scope.launch {
                cloudScanManager.scanFlow(false, listOf(path), config.trigScene)
                    .onCompletion { singleFileCloudCompletion(callback, cloudResult, config, path) }
                    .collect(SingleFileCloudCollector(cloudResult))
            }
        } else {
            null
        }
        val handler = SingleFileScanHandler(callback, config, this, oplusScanLatch, path)
        // As for apps: with no engine, the handler is called with null.
        thirdScanner?.scanSingleFile(path, handler) ?: handler(null)
        cloudJob?.join()
    }

    fun cancelScan() {
        // Completing both finished signals lets any waiting cloud flow emit its end and clear its
        // data.
        thirdScanner?.stopScan()
        oplusScanner.stopScan()
        cloudScanManager.cancel()
    }

    companion object {
        private const val TAG = "ComposeScanner"
        private const val INIT_TIMEOUT_SECONDS = 30L
        /**
         * Used by awaitOplusScanOf as the longest wait for a single-item rule-based scan.
         */
        private const val OPLUS_SCAN_TIMEOUT_SECONDS = 30L

        fun getCloudScanManagerOf(scanner: ComposeScanner): CloudScanManager = scanner.cloudScanManager

        fun getOplusScannerOf(scanner: ComposeScanner): OPlusScanner = scanner.oplusScanner

        /** Waits for the rule-based scan of a single item, whose result the cloud scan takes too. */
        fun awaitOplusScanOf(scanner: ComposeScanner, config: ScanConfig, oplusScanLatch: CountDownLatch) {
            // After a timeout done is false, which is only logged, and the caller carries on
            // either way.
            val done = oplusScanLatch.await(OPLUS_SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            PhoneManagerLog.debug(TAG, "awaitOplusScan done=$done, cloud=${config.useCloudScan}")
        }
    }
}
