/*
 * Runs junk-file scans over installed packages. The first scan loads the rule index and
 * per-package clean entities once. Every scan then spreads the filtered package list across one or
 * two pool workers that run AppCleanScanner per package, waits on a latch for them, and runs
 * CommonCleanScanner on the calling thread. Results reach the caller only through IScanListener
 * callbacks, between onScanStart and onScanFinish. cancel() sets a shared flag that the scanners
 * poll, and it can also shut down the pool and release the latches scans are waiting on.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.library.cleansdk_op.entities.AppCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.CommonCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.index.DescriptionEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.index.IndexEntity
import com.oplus.phonemanager.library.cleansdk_op.parse.ParseEngine
import com.oplus.phonemanager.library.cleansdk_op.scan.scanners.AppCleanScanner
import com.oplus.phonemanager.library.cleansdk_op.scan.scanners.CommonCleanScanner
import com.oplus.phonemanager.library.cleansdk_op.scan.scanners.SupportConfig
import com.oplus.phonemanager.library.cleansdk_op.utils.AppNoUseHelper
import com.oplus.phonemanager.library.cleansdk_op.utils.OpCleanStatistics
import com.oplus.phonemanager.library.cleansdk_op.utils.PathHelper
import com.oplus.phonemanager.library.cleansdk_op.utils.getScanPackages
import kotlin.jvm.internal.Ref
import java.util.Collections
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Built only through Builder, and construction parses nothing: loading waits for the first scan().
 */
class ScanEngine private constructor(
    context: Context
) {

    enum class Mode {
        // 后台快速扫描
        BG_FAST_SCAN,
        // 前台快速扫描
        FG_FAST_SCAN,
        // 前台谨慎扫描
        CAUTIOUS_SCAN,
        // 前台完整扫描
        FULL_SCAN
    }

    companion object {
        /**
         * The work queue is bounded, so the pool only grows past two threads once 256 tasks are
         * queued. Workers of a second scan running at the same time wait in the queue until a core
         * thread is free.
         */
        private const val CORE_POOL_SIZE = 2
        private const val BLOCK_QUEUE_SIZE = 256
        private const val MAX_POOL_SIZE = CORE_POOL_SIZE + 1
        private const val KEEP_ALIVE_TIME = 1L
        private const val PACKAGE_SCAN_THREAD_SIZE = 2
        private const val TAG = "ScanEngine"

        /**
         * Worker loop shared by every package thread of one scan. It drains the shared queue and
         * tracks the slowest package in topAppInfo. It counts down before calling onThreadFinish,
         * so scan() may already be running the common scan when the last onThreadFinish arrives.
         */
        private fun runScanThread(inBackground: Boolean, useMultiThread: Boolean, queue: LinkedBlockingQueue<String>, engine: ScanEngine, scanLevels: IntArray, listener: IScanListener, index: Int, topAppInfo: Ref.ObjectRef<Pair<String, Long>>, countDown: CountDownLatch) {
            // Only the single-thread background case changes the thread level; all other cases
            // leave it as it is.
            if (inBackground && !useMultiThread) {
                ScanThreadManager.getInstance().setThreadLevel(2)
            }
            while (!queue.isEmpty()) {
                // Another worker can take the last package between isEmpty and poll, so poll may
                // return null, and that round is skipped.
                queue.poll()?.let {
                    val startTime = System.currentTimeMillis()
                    // Packages in the cloud skip-common list are scanned with a null common
                    // entity.
                    val isSkipCommon = engine.cloudSkipCommonPackages?.contains(it) == true
                    val commonCleanEntity = if (isSkipCommon) null else engine.commonCleanEntity
                    // A package with no unused-days entry is passed -1. The cancel check is true
                    // only for background scans, so a foreground scan runs to the end even after
                    // cancel().
                    AppCleanScanner(engine.appContext, it, engine.appCleanEntityMap?.get(it), commonCleanEntity, engine.noUseDaysMap?.get(it) ?: -1)
                        .scan(scanLevels, engine.supportConfig, listener, index) { inBackground && engine.isCancelled.get() }
                    val cost = System.currentTimeMillis() - startTime
                    // Both workers update the shared slowest-package pair. The initial ("", 0)
                    // keeps element non-null for the !!. For example, costs of 120 ms and then 80
                    // ms leave the 120 ms package.
                    synchronized(topAppInfo) {
                        if (cost > topAppInfo.element!!.second) {
                            topAppInfo.element = Pair(it, cost)
                        }
                    }
                }
            }
            countDown.countDown()
            listener.onThreadFinish(index)
        }
    }


    private val appContext = context.applicationContext
    /**
     * Cleared at the start of each scan and shared by every scan on this engine.
     */
    private val isCancelled = AtomicBoolean(false)
    /**
     * Latches of scans still waiting on workers, kept so that cancel() on another thread can
     * release them. It is a concurrent set because scans add and remove latches while cancel
     * iterates.
     */
    private val pendingLatches: MutableSet<CountDownLatch> = Collections.newSetFromMap(ConcurrentHashMap<CountDownLatch, Boolean>())

    /**
     * Set only by a successful init.
     */
    private lateinit var supportConfig: SupportConfig
    private var indexEntity: IndexEntity? = null
    private var commonCleanEntity: CommonCleanEntity? = null
    /**
     * Keyed by package name, holding entities only for packages in scanPackages.
     */
    private var appCleanEntityMap: Map<String?, AppCleanEntity>? = null
    /**
     * Computed once in init and reused by every later scan.
     */
    private var noUseDaysMap: Map<String, Int>? = null
    private lateinit var scanPackages: Set<String> // 存储扫描包名列表
    private var cloudSkipCommonPackages: Set<String>? = null // 存储过滤的common包名列表

    /**
     * Set by Builder and read only in init.
     */
    private var localSkipPackages: List<String>? = null

    enum class InitStatus {
        IDLE,
        INITED,
        FAILED
    }

    /**
     * Volatile because scan() and hasInit() read it outside the lock that writes it. FAILED is
     * final: init only runs from IDLE, so a failed instance never retries.
     */
    @Volatile
    private var initStatus = InitStatus.IDLE

    private val poolWorkQueue: BlockingQueue<Runnable> = LinkedBlockingQueue(BLOCK_QUEUE_SIZE)

    /**
     * After shutdownNow, DiscardOldestPolicy silently drops new tasks instead of throwing, which
     * is why scan() checks isShutdown after submitting.
     */
    private val threadPoolExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        KEEP_ALIVE_TIME,
        TimeUnit.SECONDS,
        poolWorkQueue,
        TaskExecutor.ClearThreadFactory(),
        ThreadPoolExecutor.DiscardOldestPolicy()
    )

    /**
     * Loads the rules index and fills all scan state that the workers read. If the index cannot be
     * parsed, it returns FAILED before setting any field.
     */
    private fun init(): InitStatus {
        val startTime = System.currentTimeMillis()
        PathHelper.initPaths(appContext)
        val parseEngine = ParseEngine(appContext)
        val index = parseEngine.parseIndex("rules")
        if (index == null) {
            return InitStatus.FAILED
        }
        indexEntity = index
        supportConfig = SupportConfig(appContext, indexEntity!!)
        // Union of the Builder list and the index list, with duplicates removed: [a, b] and [b, c]
        // give {a, b, c}.
        val allSkipPackages = mutableListOf<String>().apply {
            localSkipPackages?.let {
                addAll(it)
            }
            index.skipPackages?.let {
                addAll(it)
            }
        }.toSet()
        // With no skip packages, getScanPackages gets no filter. Otherwise the predicate is true
        // for packages in the skip set.
        scanPackages = if (allSkipPackages.isNotEmpty()) {
            getScanPackages(appContext) {
                allSkipPackages.contains(it)
            }
        } else {
            getScanPackages(appContext)
        }
        cloudSkipCommonPackages = index.skipCommonPackages?.toSet()

        // 按照包名分割有效扫描的AppCleanEntity
        appCleanEntityMap = parseEngine.parseAppCleanEntities(index) { scanPackages.contains(it) }.associateBy { it.packageName }

        commonCleanEntity = parseEngine.parseCommonCleanEntity(index)
        //查询app未使用天数
        noUseDaysMap =  AppNoUseHelper.getAppsNoUseDaysMap(appContext)
        val cost = System.currentTimeMillis() - startTime
        PhoneManagerLog.debug(TAG, "[init] cost=$cost index.Version=${index.version},scanPackages=${scanPackages.size}")
        return InitStatus.INITED
    }

    // 扫描模式转化成扫描限定参数组(根据参数判断是否获取对应的扫描规则)
    private fun toScanLevels(mode: Mode): IntArray {
        // FULL_SCAN is the union of FG_FAST_SCAN {0, 1, 101} and CAUTIOUS_SCAN {100}; BG_FAST_SCAN
        // {0} is a subset of FG_FAST_SCAN.
        return when (mode) {
            Mode.BG_FAST_SCAN -> {
                intArrayOf(0)
            }
            Mode.FG_FAST_SCAN -> {
                intArrayOf(0, 1, 101)
            }
            Mode.CAUTIOUS_SCAN -> {
                intArrayOf(100)
            }
            Mode.FULL_SCAN -> {
                intArrayOf(0, 1, 100, 101)
            }
        }
    }

    /**
     * A fake cancel only sets the flag. A real cancel also interrupts the running threads,
     * shuts the pool down for good and releases the scans waiting on package tasks.
     */
    fun cancel(isFakeCancel: Boolean) {
        isCancelled.set(true)
        if (!isFakeCancel) {
            // The pool is never recreated, so later scans on this instance get no package workers
            // and run only the common scan.
            threadPoolExecutor.shutdownNow()
            // Counting each latch down to zero lets every waiting scan() return from await and go
            // on to the common scan and onScanFinish. Extra countDowns from workers have no
            // effect.
            pendingLatches.forEach { latch -> repeat(latch.count.toInt()) { latch.countDown() } }
        }
    }

    fun hasInit(): Boolean {
        return initStatus == InitStatus.INITED
    }

    /**
     * Blocks the caller until the package workers and the common scan finish. Callbacks come
     * partly from pool threads and partly from the calling thread.
     */
    fun scan(mode: Mode, inBackground: Boolean, useMultiThread: Boolean, listener: IScanListener, whitePkgList: List<String>) {
        // The lock makes a single caller run init; concurrent callers wait and then see its
        // result.
        synchronized(this) {
            if (initStatus == InitStatus.IDLE) {
                initStatus = init()
                PhoneManagerLog.debug(TAG, "[scan] init initStatus=$initStatus!" )
            }
        }
        listener.onScanStart()

        if (initStatus != InitStatus.INITED) {
            PhoneManagerLog.error(TAG,"[scan] initStatus=$initStatus")
            listener.onScanFinish(FinishReason.INIT_ERROR)
            return
        }

        // Clears any earlier cancel, so cancel() only affects scans already running, including
        // other scans that share this flag.
        isCancelled.set(false)
        val scanLevels = toScanLevels(mode)
        // inBackground=true with useMultiThread=false gives one worker; every other combination
        // gives two.
        var scanThreadSize = if (!useMultiThread && inBackground) {
            1
        } else {
            2
        }
        // The count equals the number of workers; each worker counts down once when its loop ends.
        val countDown = CountDownLatch(scanThreadSize)
        pendingLatches.add(countDown)
        val packageQueue = LinkedBlockingQueue<String>()
        // Mutable box shared with the workers; the common scan time is compared against it
        // afterwards.
        val topScanTimeApp = Ref.ObjectRef<Pair<String, Long>>().apply { element = Pair("", 0L) }
        //通过白名单过滤掉包名，在路径扫描前
        val shouldCleanPackages = scanPackages.mapNotNull {
            if (whitePkgList.contains(it)) {
                PhoneManagerLog.debug(TAG,"scan() filter ${StringUtils.mask(it)}")
                null
            } else {
                it
            }
        }.toList()
        packageQueue.addAll(shouldCleanPackages)
        OpCleanStatistics.resetPathCostTime()
        PhoneManagerLog.debug(TAG, "scan() start scan, thread size: $scanThreadSize")
        val startTime = System.currentTimeMillis()
        repeat(scanThreadSize) { index ->
            threadPoolExecutor.execute {
                runScanThread(inBackground, useMultiThread, packageQueue, this, scanLevels, listener, index, topScanTimeApp, countDown)
            }
        }
        // After a real cancel the submitted tasks were discarded, so the latch is released here;
        // otherwise await would block forever.
        if (threadPoolExecutor.isShutdown) {
            repeat(scanThreadSize) { countDown.countDown() }
        }
        try {
            // An interrupt is logged and the scan goes on to the common scan as if the workers had
            // finished.
            countDown.await()
        } catch (e: InterruptedException) {
            PhoneManagerLog.error(TAG, "scan() countDownLatch await exception: ${e.message}")
        }
        pendingLatches.remove(countDown)
        val scanPackageTime = System.currentTimeMillis() - startTime
        PhoneManagerLog.debug(TAG, "scan() package finish scanPackageTime=$scanPackageTime")
        val scanSdcardStartTime = System.currentTimeMillis()
        // Runs on the calling thread after all package workers. Its listener index is
        // scanThreadSize + 1: 3 when workers use 0 and 1, and 2 when one worker uses 0.
        CommonCleanScanner(commonCleanEntity).scan(scanLevels, supportConfig, listener, scanThreadSize + 1) { inBackground && isCancelled.get() }
        val scanSdcardTime = System.currentTimeMillis() - scanSdcardStartTime
        // The common scan is recorded as "android" when it took longer than the slowest package.
        if (scanSdcardTime > topScanTimeApp.element!!.second) {
            topScanTimeApp.element = Pair("android", scanSdcardTime)
        }
        PhoneManagerLog.debug(TAG, "scan() end scanSdcardTime=$scanSdcardTime")
        OpCleanStatistics.uploadTopAppCleanTime(
            BaseApplication.appContext,
            topScanTimeApp.element!!.first,
            topScanTimeApp.element!!.second,
            scanPackageTime,
            scanSdcardTime, mode
        )

        // Only a background scan reports CANCEL; a cancelled foreground scan reports FINISH.
        val finishReason = if(inBackground && isCancelled.get()) FinishReason.CANCEL else FinishReason.FINISH
        listener.onScanFinish(finishReason)
    }

    fun getIndexVersion(): Int {
        // Returns -1 before a successful init or after a failed one.
        return indexEntity?.version ?: -1
    }

    fun getCloudTrashDescMap(): Map<Int, DescriptionEntity>? {
        // Call only after a successful init; before that, the lateinit supportConfig throws on
        // access.
        return supportConfig.cloudTrashDescMap
    }

    fun getScannedPackages(): List<String>? {
        // Lists package names from every app config in the index, not just scanPackages; returns
        // null before a successful init.
        return indexEntity?.run {
            mutableListOf<String>().apply {
                this@run.appConfigs?.forEach {
                    it.packageName?.let { pn ->
                        add(pn)
                    }
                }
            }
        }
    }

    /**
     * The skip list is handed over at build time and takes effect only at the engine's first scan.
     */
    class Builder {

        var skipPackages:List<String>? = null

        fun setSkipCleanPackages(packages:List<String>): Builder {
            skipPackages = packages
            return this
        }

        fun build(context: Context): ScanEngine {
            return ScanEngine(context.applicationContext).also {
                it.localSkipPackages = skipPackages
            }
        }
    }
}
