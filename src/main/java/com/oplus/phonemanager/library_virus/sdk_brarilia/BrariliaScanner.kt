/*
 * Runs a two-tier virus scan: a cloud lookup through MavapiAPC and an on-device scan through
 * Mavapi, which is fed by a shared executor. initEngine must run first: it waits for the
 * ScanStateHelper scanning mark, starts both initializations in parallel on the IO scope, and
 * blocks until both count down a shared latch. scanApps and scanFiles query the cloud first when
 * it is enabled and ready, send every item the cloud did not report to the local scan, and release
 * the scanning mark at the end. The fields written during init (useCloud, cloudReady, localReady
 * and mavapiScanner) decide which tier later scans use, and stopScan cancels the shared scope.
 */
package com.oplus.phonemanager.library_virus.sdk_brarilia

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiEngineEvents
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiScanTask
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudCacheFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.isNetworkConnected
import com.avast.android.sdk.antivirus.partner.obfuscated.ll
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkPathResolver
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiResults
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine
import androidx.lifecycle.Observer
import com.brarilia.mavapi.Mavapi
import com.brarilia.mavapi.MavapiAPC
import com.brarilia.mavapi.MavapiCallbackData
import com.brarilia.mavapi.MavapiException
import com.brarilia.mavapi.MavapiScanner
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.library_virus.sdk_brarilia.thread.MavapiExecutor
import com.oplus.phonemanager.library_virus.sdk_brarilia.util.ScanStateHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

/**
 * Avira扫描的入口
 */
internal class BrariliaScanner private constructor(context: Context) : VirusScanEngine {

    companion object {
        private const val TAG = "BrariliaScanner"
        /**
         * Cloud queries are sent in batches: an app list is split into chunks of at most 50
         * packages, and a file list into chunks of at most 30 paths.
         */
        private const val APC_MAX_APPS = 50
        private const val APC_MAX_FILES = 30
        /**
         * Cloud status that marks an item as unrecognised. Such entries are not emitted, so the
         * item falls through to the local scan.
         */
        private const val BRARILIA_UNKNOWN_APK = 0

        fun createScanner(context: Context): BrariliaScanner {
            return BrariliaScanner(context)
        }
    }

    private val appContext = context.applicationContext
    /**
     * Lazy IO scope with a plain Job, shared by init and the cloud queries. stopScan cancels it,
     * and a cancelled Job stays cancelled, so coroutines launched here afterwards are cancelled
     * too.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.IO + Job())
    }
    private var mavapiScanner: MavapiScanner? = null
    /**
     * Kept so that a later initEngine or stopScan can unregister the observer that is still
     * waiting.
     */
    private var scanStateObserver: Observer<Int>? = null


    /**
     * Set by initEngine. The cloud tier is used only when both this and cloudReady are true.
     */
    private var useCloud = false
    private var localReady = false
    private var cloudReady = false
    /**
     * Latch of the current init attempt, created with a count of two. The cloud slot and the local
     * slot each release one count.
     */
    private var initLatch: CountDownLatch? = null

    private fun isReady() = useCloud && cloudReady


    /**
     * Null until local init has created mavapiScanner.
     */
    override fun getVirusDatabaseVersion(): String? = mavapiScanner?.vdfVersion

    override fun initEngine(useCloud: Boolean, callback: (Int) -> Unit) {
        PhoneManagerLog.debug(TAG, "initEngine")
        this.useCloud = useCloud
        // Init starts at once only when no update is running and this call wins the scanning mark.
        // Otherwise the call waits for a state change.
        if (!ScanStateHelper.isUpdating() && ScanStateHelper.tryMarkScanning()) {
            initEngineWhenReady(callback)
        } else {
            PhoneManagerLog.debug(TAG, "initEngine updating=${ScanStateHelper.isScanning()}, observe scan state change.")
            // Any observer left from an earlier call is removed first, so only the newest callback
            // waits.
            scanStateObserver?.let { ScanStateHelper.removeObserver(it) }
            Observer<Int> { newState ->
                onScanStateChanged(callback, newState)
            }.also {
                scanStateObserver = it
                ScanStateHelper.addObserver(it)
            }
        }
    }

    private fun onScanStateChanged(callback: (Int) -> Unit, newState: Int) {
        PhoneManagerLog.debug(TAG, "initEngine scan state changed, new state=$newState")
        // State 0 triggers initialization once this call wins the scanning mark, and the observer
        // is dropped first so it fires only once. The blocking init runs off the observer's thread.
        if (newState == 0 && ScanStateHelper.tryMarkScanning()) {
            scanStateObserver?.let { ScanStateHelper.removeObserver(it) }
            scope.launch { initEngineWhenReady(callback) }
        }
    }

    /**
     * Blocks the caller for up to 30 seconds. If local init succeeds, the callback gets 0. If both
     * parts finish but local init failed, it gets -1. If the latch times out with local not ready,
     * it gets -2. When the thread is interrupted, the callback is not called.
     */
    private fun initEngineWhenReady(ml: (Int) -> Unit) {
        val doInitScanner = {
            val use = (useCloud && isNetworkConnected(appContext))
            PhoneManagerLog.debug(TAG, "initEngine doInitScanner use cloud=$use")
            val total = 2
            val latch = CountDownLatch(total)
            initLatch = latch
            if (use) {
                initCloudScanner()
            } else {
                // With cloud disabled or no network, the cloud slot of the latch is released here,
                // so the wait below covers only local init.
                latch.countDown()
            }
            initLocalScanner()
            try {
                // await returns false on timeout. localReady is checked first, so a local success
                // reports 0 even when the cloud part timed out.
                val initResult = initLatch?.await(30000, TimeUnit.MILLISECONDS) ?: false
                when {
                    localReady -> {
                        ml.invoke(0)
                    }
                    initResult -> {
                        // 如果已准备好但没有可用的扫描器，返回 -1
                        ml.invoke(-1)
                    }
                    else -> {
                        ml.invoke(-2)
                    }
                }
            } catch (e: InterruptedException) {
                PhoneManagerLog.error(TAG, "doInitScanner exception:$e")
            }
        }
        doInitScanner()
    }

    private fun initCloudScanner(): Job = scope.launch {
        PhoneManagerLog.debug(TAG, "initCloudScanner()")
        cloudReady = try {
            // If initialize or syncCache throws anything, cloudReady is false. Otherwise
            // cloudReady takes the Boolean returned by syncCache.
            MavapiAPC.initialize(ll.a(appContext))
            MavapiAPC.syncCache {
                CloudCacheFilter.isUnupdatedSystemApp(it)
            }
        } catch (e: Throwable) {
            false
        }
        PhoneManagerLog.debug(TAG, "initCloudScanner result=$cloudReady")
        initLatch?.countDown()
    }

    private fun initLocalScanner(): Job = scope.launch {
        PhoneManagerLog.debug(TAG, "initLocalScanner()")
        MavapiEngineEvents.instance.recordScannerInit(appContext)
        localReady = try {
            val isInit = Mavapi.initialize(appContext, ll.c(appContext))
            // When initialize returns false, localReady keeps its previous value. The latch is
            // counted down here because return@launch skips the count at the end.
            if (!isInit) {
                initLatch?.countDown()
                return@launch
            }
            // mavapiScanner is created only after a successful initialize, and
            // getVirusDatabaseVersion reads it.
            mavapiScanner = MavapiScanner()
            true
        } catch (e: MavapiException) {
            PhoneManagerLog.error(TAG, "initLocalScanner exception:$e")
            false
        }
        PhoneManagerLog.debug(TAG, "initLocalScanner result=$localReady")
        initLatch?.countDown()
    }

    private fun scanAppsWithCloud(pkgNameList: List<String>): Flow<ScanResult> =
        callbackFlow {
            // Example: 120 packages become chunks of 50, 50 and 20, queried one after another. A
            // chunk that throws is logged and skipped, and the remaining chunks still run.
            var pendingPkgList = pkgNameList.chunked(APC_MAX_APPS)
            scope.launch {
                pendingPkgList.forEach { pkgList ->
                    try {
                        val callbackDataMap = MavapiAPC.queryInstalledAPKsSync(pkgList)
                        callbackDataMap?.forEach { (key, value) ->
                            if (value.status != BRARILIA_UNKNOWN_APK) {
                                // trySend does not suspend, so a result it cannot deliver is
                                // dropped.
                                trySend(MavapiResults.fromCloudApp(value, appContext))
                            }
                        }
                    } catch (e: MavapiAPC.MavapiAPCException) {
                        PhoneManagerLog.error(TAG, "scanAppsWithCloud exception:$e")
                    }
                }
                // Closing after the last chunk ends awaitClose below, which completes the flow.
                close()
            }
            awaitClose()
        }

    private fun scanFilesWithCloud(pathList: List<String>): Flow<ScanResult> =
        callbackFlow {
            // Example: 70 paths become chunks of 30, 30 and 10.
            var pendingPathList = pathList.chunked(APC_MAX_FILES)
            scope.launch {
                pendingPathList.forEach { path ->
                    try {
                        val callbackDataMap = MavapiAPC.queryStoredAPKs((path))
                        callbackDataMap?.forEach { (key, value) ->
                            if (value.status != BRARILIA_UNKNOWN_APK) {
                                // Each file result is built from the returned entry together with
                                // its map key.
                                trySend(MavapiResults.fromCloudFile(value, appContext, key))
                            }
                        }
                    } catch (e: MavapiAPC.MavapiAPCException) {
                        PhoneManagerLog.error(TAG, "scanFilesWithCloud exception:$e")
                    }
                }
                close()
            }
            awaitClose()
        }

    private fun scanFilesWithLocal(pathList: List<String>, isInstalled: Boolean): Flow<ScanResult> =
        callbackFlow {
            val executor = MavapiExecutor.getInstance()
            // If core-thread timeout is on, it is switched off and releaseScanners is called
            // before new tasks are queued.
            if (executor.allowsCoreThreadTimeOut()) {
                executor.allowCoreThreadTimeOut(false)
                executor.releaseScanners()
            }
            val taskTime = System.currentTimeMillis()
            // The same timestamp is stored on the executor, passed to each MavapiScanTask, and
            // given to the listener as startTime.
            executor.taskTime = taskTime
            val tmpList = pathList
            val size = tmpList.size

            // Replaces any earlier listener on the shared executor. Both callers reach this only
            // with a non-empty list, so completion callbacks are what close this flow.
            executor.scannerListener = (
                BrariliaScanResultListener(
                    appContext,
                    isInstalled,
                    taskTime,
                    size,
                    onScanProgress = { scanResult ->
                        scanResult?.let {
                            trySend(it)
                        }
                    },
                    onScanFinish = {
                        close()
                    }
                )
            )
            tmpList.forEach {
                val slimItem = MavapiScanTask(executor, it, taskTime)
                executor.execute(slimItem)
            }
            awaitClose()
        }

    /**
     * Turns per-item scanner callbacks into ScanResults and signals finish once totalCount
     * completions have arrived. When localMode is true it builds app results, and when false, file
     * results.
     */
    class BrariliaScanResultListener(
        private val context: Context,
        private val localMode: Boolean,
        private val startTime: Long,
        private val totalCount: Int,
        private val onScanProgress: (ScanResult?) -> Unit,
        private val onScanFinish: () -> Unit,
    ) : MavapiScanner.ScannerListener {

        private var completedCount = 0

        /**
         * Synchronized, so the increment and the finish check run as one step for each callback.
         * Example: with totalCount 3, the third completion calls onScanFinish. A null callback
         * still counts and forwards null, which the caller skips.
         */
        @Synchronized
        override fun onScanComplete(scanResult: MavapiCallbackData?) {
            completedCount++
            val result = if (scanResult == null) {
                null
            } else if (localMode) {
                MavapiResults.fromLocalApp(scanResult, context)
            } else {
                MavapiResults.fromLocalFile(scanResult, context)
            }
            onScanProgress(result)
            if (completedCount >= totalCount) {
                onScanFinish()
            }
        }

        /**
         * Errors are only logged and do not advance completedCount.
         */
        override fun onScanError(scanResult: MavapiCallbackData?) {
            PhoneManagerLog.warn(TAG, "onScanError: $scanResult")
        }
    }

    override fun scanApps(pkgNameList: List<String>?): Flow<ScanEvent> = flow {
        val localList = mutableListOf<String>()
        // Without a ready cloud, each package is resolved to its APK path, and packages with no
        // resolvable path are not scanned.
        if (!isReady()) {
            pkgNameList?.forEach {
                ApkPathResolver.getApkPath(appContext, it)?.let { path ->
                    localList.add(path)
                }
            }
        } else {
            // The cloud phase is wrapped in cloudScanStart() before it and cloudScanEnd() after it.
            emit(ScanEvent.cloudScanStart())
            // Collects the identify value of each cloud result. After the cloud flow completes, it
            // decides which packages still need a local scan.
            val knownPackageSet = hashSetOf<String>()
            scanAppsWithCloud(pkgNameList ?: emptyList())
                .onCompletion {
                    if (pkgNameList != null) {
                        for (pkg in pkgNameList) {
                            if (!knownPackageSet.contains(pkg)) {
                                // Packages the cloud did not report go to local scanning. An
                                // unresolved path is dropped.
                                ApkPathResolver.getApkPath(appContext, pkg)?.let { localList.add(it) }
                            }
                        }
                    }
                    emit(ScanEvent.cloudScanEnd())
                }
                .collect { scanResult ->
                    knownPackageSet.add(scanResult.identify)
                    emit(scanResult.toScanEvent())
                }
        }
        PhoneManagerLog.error("BrariliaScanner", "scanApps local to scan size=${localList.size}")
        if (localList.size > 0){
            scanFilesWithLocal(localList, true)
                .onCompletion {
                    PhoneManagerLog.debug(TAG, "scanApps local scan onCompletion")
                }
                .collect { scanResult ->
                    emit(scanResult.toScanEvent())
                }
        }
        // Reached only when collection runs to the end. On an exception or cancellation this line
        // is skipped, and stopScan releases the mark instead.
        ScanStateHelper.markEndScanning()
    }

    override fun scanFiles(pathList: List<String>?): Flow<ScanEvent> = flow {
        val localList = mutableListOf<String>()
        if (isReady()) {
            // Paths the cloud reported. Example: with 5 paths and 2 reported, the other 3 go to
            // the local scan once the cloud flow completes.
            val knownPathList = mutableListOf<String>()
            scanFilesWithCloud(pathList ?: emptyList())
                .onCompletion {
                    if (pathList != null) {
                        for (path in pathList) {
                            if (!knownPathList.contains(path)) {
                                localList.add(path)
                            }
                        }
                    }
                }
                .collect { scanResult ->
                    knownPathList.add(scanResult.identify)
                    emit(scanResult.toScanEvent())
                }
        } else {
            // Without a ready cloud, every path goes straight to the local scan.
            pathList?.let { localList.addAll(it) }
        }
        PhoneManagerLog.error(TAG, "scanFiles local to scan size=${localList.size}")
        if (localList.size > 0){
            scanFilesWithLocal(localList, false)
                .onCompletion {
                    PhoneManagerLog.debug(TAG, "scanFiles local scan onCompletion")
                }
                .collect { scanResult ->
                    emit(scanResult.toScanEvent())
                }
        }
        ScanStateHelper.markEndScanning()
    }

    override suspend fun scanSingleApp(pkgName: String, callback: (ScanEvent?) -> Unit) {
        // The callback receives the last result event, or null if none. onCompletion also runs on
        // failure and cancellation.
        var result: ScanEvent? = null
        scanApps(listOf(pkgName))
            .onCompletion {
                callback(result)
            }
            .collect { scanResult ->
                if (scanResult.isResult()) result = scanResult
            }
    }

    override suspend fun scanSingleFile(path: String, callback: (ScanEvent?) -> Unit) {
        // Unlike scanSingleApp, this keeps the last event of any kind, not only result events.
        var result: ScanEvent? = null
        scanFiles(listOf(path))
            .onCompletion {
                callback(result)
            }
            .collect { scanResult ->
                result = scanResult
            }
    }

    /**
     * Unregisters the waiting observer, releases the scanning mark, then cancels the shared scope.
     * Cancelling the scope ends the init and cloud-query coroutines launched in it.
     */
    override fun stopScan() {
        scanStateObserver?.let { ScanStateHelper.removeObserver(it) }
        ScanStateHelper.markEndScanning()
        scope.coroutineContext.cancel()
    }
}
