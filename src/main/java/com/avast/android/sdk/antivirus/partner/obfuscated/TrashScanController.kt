/*
 * Runs a trash scan over several sources and feeds every item it finds into the inherited cleaner
 * and result notifications. The sources are cached records in the scan-info store, the op scan
 * engine, an OS cache scanner, an MMS scan and a third-party self-clean scan. startScanImpl leads
 * to startScanInternal, which claims a scanProgress bit for the mode and, for foreground modes,
 * starts the four module scans together; each module reports its end through onModuleScanFinish
 * with its own bit. The op scan may first replay cached records and then run the live engine. For
 * mode 1 it saves hits to the database in batches through scanHandler and, when it finishes,
 * chains into a mode 2 scan through resetScanState. Cancellation posts message 2 to that handler,
 * and video scanning runs separately through videoScanEngine.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Handler
import com.oplus.phonemanager.clear.appselfclean.MMSCleanManager
import com.oplus.phonemanager.clear.appselfclean.ThirdAppSelfCleanManager
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import com.oplus.phonemanager.clear.sdkop.OpVideoUtils
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.library.cleansdk_op.scan.FinishReason
import com.oplus.phonemanager.library.cleansdk_op.scan.IScanListener
import com.oplus.phonemanager.library.cleansdk_op.scan.IVideoScanListener
import com.oplus.phonemanager.library.cleansdk_op.scan.ScanEngine
import com.oplus.phonemanager.library.cleansdk_op.scan.VideoScanEngine
import com.oplus.phonemanager.library.cleansdk_op.trash.OpTrashInfo
import com.oplus.phonemanager.library.cleansdk_op.trash.OpVideoInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * Holds a cleaner and scanner built in init, so both exist before any scan method reads them.
 */
class TrashScanController(context: Context) : TrashBaseManager(context) {

    /**
     * Application context used for descriptions, app labels and the MMS manager, so no
     * shorter-lived context is held.
     */
    private val appContext: Context = context.applicationContext

    /**
     * The same self-clean object is handed to the cleaner in init, so the cleaner and
     * isWhitePackage read one package list.
     */
    private var selfCleanManager: ThirdAppSelfCleanManager = ThirdAppSelfCleanManager

    private val scanEngine: ScanEngine = ScanEngine.Builder().build(context)

    private val videoScanEngine: VideoScanEngine = VideoScanEngine(context)

    /**
     * Created only by startOpScan for clearMode 1; while it is null, the calls to it in
     * setScanCanceled and onScanFinish do nothing.
     */
    private var scanHandler: Handler? = null
    /**
     * Set by startScanImpl on every start and forced to false for mode 4 by startThirdCacheScan;
     * the MMS and third-party scans read it.
     */
    private var isBackground: Boolean = false

    init {
        cleaner = AppTrashCleaner().apply {
            this.selfCleanManager = this@TrashScanController.selfCleanManager
        }
        scanner = TrashScanner(context.applicationContext)

        // 82 is 2 or 16 or 64, the bits that the op, OS and MMS finishes pass to
        // onScanStateUpdated; in the China region, 0x20 adds the bit from the third-party finish,
        // giving 114.
        mCommonScanned = 82
        if (FeatureOption.isChinaRegionCheck()) {
            mCommonScanned = mCommonScanned or 0x20
        }
        // The deep mask is the common mask plus bit 4, so 86 outside the China region.
        mDeepScanned = mCommonScanned or 4
    }

    /**
     * Replays the cached records of one cache type as if they were scan hits and returns the
     * pathsJson of each record it emitted, so the live scan can skip those items. Records whose
     * paths are all gone are queued for removal, and white packages are skipped. resetScanState
     * runs here only when isHalfCache is false; startOpScan always passes true and handles the
     * reset itself.
     */
    private fun scanFromCache(
        clearMode: Int,
        cacheType: String?,
        isHalfCache: Boolean,
    ): Set<String> {
        val trashInfoList: ArrayList<SdkTrashInfo> = ArrayList()
        val cacheInfoList: ArrayList<CacheRecord> = ArrayList()
        try {
            // toCacheMode gives 0 or 1 for the two known type names and -1 otherwise.
            val threadCacheInfoList: List<CacheRecord>? =
                ClearDatabaseAccessor.getScanInfoStore()?.getScanInfoList(toCacheMode(cacheType))
            threadCacheInfoList?.let { list ->
                cacheInfoList.addAll(list)
            }
        } catch (t: Throwable) {
            // A failed read leaves the list empty, so nothing is emitted and an empty set is
            // returned.
            PhoneManagerLog.error(TAG, "scanFromCache cacheInfoList addAll", t)
        }

        // Cache entries whose files no longer exist are collected and removed from the cache afterwards
        val invalidPathsList = mutableListOf<String>()
        val cachePathsSet = mutableSetOf<String>()
        for (cacheInfo in cacheInfoList) {
            val paths: List<String> = CacheRecord.parsePaths(cacheInfo.pathsJson)
            val validPaths: MutableList<String> = arrayListOf()
            for (path in paths) {
                File(path).let {
                    if (it.exists()) {
                        validPaths.add(path)
                    }
                }
            }
            if (validPaths.isEmpty()) {
                invalidPathsList.add(cacheInfo.pathsJson)
                PhoneManagerLog.warnFormat(
                    TAG,
                    "no valid paths for %s, continue",
                    cacheInfo.packageName,
                    1
                )
                continue
            } else if (isWhitePackage(cacheInfo.packageName)) {
                PhoneManagerLog.warnFormat(
                    TAG,
                    "scanFromCache third app self clean for %s,",
                    cacheInfo.packageName,
                    1
                )
                continue
            } else {
                // The key recorded is the stored JSON, not the filtered paths, so the live scan
                // matches on the record as it was saved.
                cachePathsSet.add(cacheInfo.pathsJson)
                val trashInfo =
                    OpTrashInfo(
                        cacheInfo.descId,
                        cacheInfo.descIdExt,
                        cacheInfo.level,
                        cacheInfo.deleteAdviceId,
                        cacheInfo.packageName,
                        cacheInfo.category,
                        cacheInfo.type,
                        validPaths
                    )
                // If every path still exists, the cached size is reused; otherwise only the
                // surviving paths are measured again. For example, if one of three files is gone,
                // the size is the sum of the other two files' calculated sizes.
                if (validPaths.size == paths.size) {
                    trashInfo.size = cacheInfo.size
                } else {
                    var size: Long = 0L
                    for (path in validPaths) {
                        size += AppFileUtils.calculateSize(File(path))
                    }
                    trashInfo.size = size
                }
                val toSdkTrashInfo = toSdkTrashInfo(trashInfo)
                trashInfoList.add(toSdkTrashInfo)
                ScanningTextHolder.scanningText.postValue(cacheInfo.packageName)
                handleTrashInfo(toSdkTrashInfo)
            }
        }
        PhoneManagerLog.info(TAG, "scanFromCache finish: clearMode: $clearMode, halfCache: $isHalfCache")
        if (!isHalfCache) {
            resetScanState(clearMode)
        }

        if (invalidPathsList.isNotEmpty()) {
            PhoneManagerLog.info(TAG, "scanFromCache remove invalid paths, size: ${invalidPathsList.size}")
            try {
                // Writes in chunks of 500, so 1200 invalid entries make three calls of 500, 500
                // and 200.
                ClearDatabaseAccessor.getScanInfoStore()?.let { dao ->
                    invalidPathsList.chunked(500).forEach { chunk ->
                        dao.setScanPaths(chunk)
                    }
                }
            } catch (t: Throwable) {
                PhoneManagerLog.error(TAG, "scanFromCache invalidPathsList deleteTrashCacheInfo", t)
            }
        }
        // startOpScan compares this set against CacheRecord.encodePaths of each live item, so a
        // skip needs the encoding to match the stored JSON exactly.
        return cachePathsSet
    }

    /**
     * Scans category 2 through the inherited scanner, passes each non-white item to
     * addSubTrashInfo, and reports module bit 16 when done.
     */
    private fun startOSCacheScan(clearMode: Int, whiteList: List<String>) {
        PhoneManagerLog.info(TAG, "startOSCacheScan()")
        val state = cleanProgress
        // Bit 8 of cleanProgress marks the OS cache scan as started. A second call while it is
        // set only logs.
        if ((state and 8) == 0) {
            cleanProgress = state or 8
            val start = System.currentTimeMillis()
            scanner.scanByCategory(intArrayOf(2), object : TrashItemScanListener {
                override fun onItemScanned(categoryType: Int, subInfo: SdkTrashInfo, showMode: Int) {
                    if (isWhitePackage(subInfo.mPackageName)) {
                        PhoneManagerLog.warnFormat(
                            TAG,
                            "startOSCacheScan third app self clean for %s,",
                            subInfo.mPackageName,
                            1
                        )
                    } else {
                        addSubTrashInfo(subInfo, showMode)
                    }
                }

                override fun onScanFinish() {
                    PhoneManagerLog.info(TAG, "startOSCacheScan() finish:" + (System.currentTimeMillis() - start))
                    // Only mode 1 sends bit 16 into the scanned-state check.
                    if (clearMode == 1) {
                        onScanStateUpdated(16)
                    }
                    // Both summaries are pushed before the module is marked finished, so listeners
                    // see the final totals first.
                    notifyResult(1, cleaner.getSummary(1))
                    notifyResult(2, cleaner.getSummary(2))
                    onModuleScanFinish(16)
                }
            }, whiteList)
        } else {
            PhoneManagerLog.warn(TAG, "startOSCacheScan() OS is scanning")
        }
    }

    /**
     * Runs the engine's background fast scan. Each item is added to the sub trash info and also to
     * residualCategory, and only items advised for deletion refresh summary 1.
     */
    private fun startBackgroundScan(serviceController: ServiceController?) {
        scanEngine.scan(ScanEngine.Mode.BG_FAST_SCAN, true, false, object : IScanListener {
            override fun onProgressUpdate(scanningInfo: String) {
            }

            override fun onProgressUpdate(scanningInfo: String, index: Int) {
            }

            override fun onScanUpdate(trashInfo: OpTrashInfo) {
                val sdkTrashInfo = toSdkTrashInfo(trashInfo)
                // Items whose first path is a recorded delete-fail path are dropped before they
                // are counted.
                if (FileDeleteUtils.isDeleteFailPath(sdkTrashInfo.mPath)) {
                    return
                }
                val level = if (sdkTrashInfo.mAdviceDelete) 3 else 2
                addSubTrashInfo(sdkTrashInfo, level)
                cleaner.residualCategory.addSubLevelInfo(sdkTrashInfo)
                if (level == 3) {
                    notifyResult(1, cleaner.getSummary(1))
                }
            }

            override fun onThreadFinish(index: Int) {

            }

            override fun onScanStart() {

            }

            override fun onScanFinish(reason: FinishReason) {
                PhoneManagerLog.info(TAG, "onBGScanFinish")
                // The controller may be null; it is then skipped, and the scan still ends.
                serviceController?.setEnabled(8, mNotifyOnFinish)
            }
        }, whitePackages)
    }

    /**
     * Runs the op engine for one clear mode, with optional cache replay and periodic saving. For
     * mode 1 it ends by calling resetScanState, which starts the mode 2 scan with the same flags.
     */
    private fun startOpScan(
        clearMode: Int,
        inBackground: Boolean,
        useMultiThread: Boolean,
    ) {
        // If the module state for this mode already carries bit 4, the engine is not run, but the
        // reset still happens, so a mode 1 request still chains into mode 2.
        if ((getModuleState(clearMode) and 4) != 0) {
            PhoneManagerLog.warn(TAG, "startOpScan() cancel")
            resetScanState(clearMode, inBackground, useMultiThread)
            return
        }

        val start = System.currentTimeMillis()
        // Mode 8 maps to BG_FAST_SCAN, whose name is null, so no cache is loaded or saved for it.
        val mode = toScanMode(clearMode)
        val scanMode = getScanTypeName(mode)
        val isLoadCache = FeatureToggle.isCacheValid(scanMode)
        val isHalfCache = FeatureToggle.isHalfCache(scanMode)
        var scannedCachePathsSet = emptySet<String>()
        // A local captured by both the handler and the listener; once message 2 sets it, new items
        // are no longer shown and the finish does not chain again.
        var mIsCacheCanceled = false
        PhoneManagerLog.info(
            TAG,
            "startOpScan() isLoadCache=$isLoadCache, isHalfCache=$isHalfCache, " +
                "useMultiThread=$useMultiThread, clearMode=$clearMode, mode=$mode"
        )
        // In full-cache mode the cache is the whole result. resetScanState is called here with
        // this request's flags, so the live scan is not started.
        if (isLoadCache) {
            scannedCachePathsSet = scanFromCache(clearMode, scanMode, true)
            if (!isHalfCache) {
                resetScanState(clearMode, inBackground, useMultiThread)
                return
            }
        }

        // Outside half-cache mode, the stored records of this type are removed first so that the
        // live results replace them; in half-cache mode they stay, and cached items are skipped
        // during the scan.
        if (!isHalfCache) {
            try {
                ClearDatabaseAccessor.getScanInfoStore()?.removeType(toCacheMode(scanMode))
            } catch (t: Throwable) {
                PhoneManagerLog.error(TAG, "startOpScan: getTrashCacheDao()?.deleteTrashCacheInfo fail ", t)
            }
        }

        val trashInfoList = CopyOnWriteArrayList<OpTrashInfo>()
        // Scanned items are saved to the cache in batches every 10 seconds; message 2 cancels the scan
        if (clearMode == 1) {
            // Runs on the TaskExecutor looper. Each message first flushes the pending items with
            // halfSave true, then removes only the entries it saved, so items added during the
            // save stay for the next flush.
            scanHandler = Handler(TaskExecutor.getLooper()) {
                if (trashInfoList.isNotEmpty()) {
                    PhoneManagerLog.info(TAG, "startOpScan() batch what=" + it.what)
                    val savedList = ArrayList<OpTrashInfo>(trashInfoList)
                    saveTrashInfoToDb(scanMode, savedList, start, true)
                    FeatureToggle.setCacheDirty(false)
                    trashInfoList.removeAll(savedList)
                }
                if (it.what == 1) {
                    PhoneManagerLog.info(TAG, "startOpScan() batch cache")
                    // Message 1 schedules itself again every 10 seconds until onScanFinish removes
                    // it.
                    scanHandler?.sendEmptyMessageDelayed(1, 10000L)
                } else if (it.what == 2) {
                    PhoneManagerLog.info(TAG, "startOpScan() cancel cache")
                    // On cancel, the MMS scan is timed out, MMS module bit 64 is reported, and the
                    // reset chains to mode 2 while the engine may still be delivering items.
                    MMSCleanManager.getInstance(appContext).runScanTimeout()
                    onModuleScanFinish(64)
                    resetScanState(clearMode, inBackground, useMultiThread)
                    mIsCacheCanceled = true
                }
                true
            }
            // A background scan gets no periodic batches; its items reach the database only on
            // cancel or at finish.
            if (!inBackground) {
                scanHandler?.sendEmptyMessageDelayed(1, 10000L)
            }
        }

        // Keeps the last text for each worker thread, so when one thread ends, another running
        // thread's text can be shown.
        val lastPositionOfText = ConcurrentHashMap<Int, String>()
        scanEngine.scan(
            mode, inBackground, useMultiThread,
            object : IScanListener {
                override fun onProgressUpdate(scanningInfo: String) {
                    ScanningTextHolder.scanningText.postValue(scanningInfo)
                }

                override fun onProgressUpdate(scanningInfo: String, index: Int) {
                    ScanningTextHolder.scanningText.postValue(scanningInfo)
                    // Each new text also replaces that thread's entry, so the map holds at most
                    // one text per active index.
                    lastPositionOfText[index] = scanningInfo
                }

                override fun onThreadFinish(index: Int) {
                    lastPositionOfText.remove(index)
                    lastPositionOfText.entries.iterator().let { iterator ->
                        if (iterator.hasNext()) {
                            val entry = iterator.next()
                            ScanningTextHolder.scanningText.postValue(entry.value)
                        }
                    }
                }

                override fun onScanStart() {
                    PhoneManagerLog.info(
                        TAG,
                        "startOpScan onScanStart mode=" + mode.toString()
                    )
                }

                override fun onScanUpdate(trashInfo: OpTrashInfo) {
                    // True unless the scan runs in the background without multithreading; for
                    // example, foreground with useMultiThread false still gives true.
                    trashInfo.useMutiThread = useMultiThread || !inBackground
                    trashInfo.inBackground = inBackground
                    PhoneManagerLog.info(
                        TAG,
                        "onScanUpdate() mode=" + mode + ", trashInfo=" + trashInfo + ", useMutiThread:" + trashInfo.useMutiThread
                    )
                    if (isWhitePackage(trashInfo.packageName)) {
                        return
                    }

                    // Items already emitted from the cache in half-cache mode are skipped; the set
                    // is empty when no cache was loaded.
                    if (scannedCachePathsSet.contains(CacheRecord.encodePaths(trashInfo.paths))) {
                        PhoneManagerLog.info(
                            TAG,
                            "onScanUpdate() ${trashInfo.packageName} used cache"
                        )
                        return
                    }

                    val sdkTrashInfo = toSdkTrashInfo(trashInfo)
                    if (FileDeleteUtils.isDeleteFailPath(sdkTrashInfo.mPath)) {
                        return
                    } else {
                        // After a cancel, items are still queued for the database but no longer
                        // added to the results shown.
                        trashInfoList.add(trashInfo)
                        if (!mIsCacheCanceled) {
                            handleTrashInfo(sdkTrashInfo)
                        }
                    }
                }

                override fun onScanFinish(reason: FinishReason) {
                    PhoneManagerLog.info(TAG, "onScanFinish mode:$clearMode reason:$reason")
                    // For mode 1, the batch timer stops and op bit 2 is reported. On a normal
                    // finish, summary 1's total is stored as the animation clear size, and also as
                    // the clear size when running in the background.
                    if (clearMode == 1) {
                        scanHandler?.removeMessages(1)
                        onScanStateUpdated(2)
                        if (reason == FinishReason.FINISH) {
                            val summarySize = cleaner.getSummary(1).totalSize
                            if (inBackground) {
                                StorageCacheHelper.cacheClearSize(summarySize)
                            }
                            StorageCacheHelper.cacheAnimClearSize(summarySize)
                        }
                    }
                    // A cancelled or abnormally ended scan is saved with halfSave true, marking
                    // the cache as partial.
                    saveTrashInfoToDb(
                        scanMode,
                        trashInfoList,
                        start,
                        mIsCacheCanceled || reason != FinishReason.FINISH
                    )
                    // After a cancel the reset has already run in the handler, so it is not
                    // repeated. If the engine still reaches FINISH, the cache type is saved again
                    // with halfSave false.
                    if (!mIsCacheCanceled) {
                        resetScanState(clearMode, inBackground, useMultiThread)
                    } else {
                        if (scanMode != null && reason == FinishReason.FINISH) {
                            FeatureToggle.saveCacheType(scanMode, false)
                        }
                    }
                }

            }, whitePackages
        )
    }

    /**
     * Runs the MMS scan on the executor without white-package filtering and reports module bit 64;
     * only mode 1 sends that bit to the scanned-state check.
     */
    private fun scheduleMmsScan(clearMode: Int) {
        val start = System.currentTimeMillis()
        TaskExecutor.executeDeprecated {
            MMSCleanManager.getInstance(appContext)
                .startScan(object : TrashItemScanListener {
                    override fun onItemScanned(categoryType: Int, subInfo: SdkTrashInfo, showMode: Int) {
                        addSubTrashInfo(subInfo, showMode)
                    }

                    override fun onScanFinish() {
                        PhoneManagerLog.info(
                            TAG,
                            "startSpecialThirdCacheScan() finish:" + (System.currentTimeMillis() - start)
                        )
                        if (clearMode == 1) {
                            onScanStateUpdated(64)
                        }
                        notifyResult(1, cleaner.getSummary(1))
                        notifyResult(2, cleaner.getSummary(2))
                        onModuleScanFinish(64)
                    }
                }, isBackground)
        }
    }

    /**
     * The third-party self-clean scan exists only in the China region; elsewhere it returns
     * without reporting module bit 32.
     */
    private fun startThirdCacheScan(clearMode: Int) {
        if (!FeatureOption.isChinaRegionCheck()) {
            PhoneManagerLog.info(TAG, "startThirdCacheScan() not support!")
            return
        }

        // A background fast scan reports bit 32 at once, so the module still counts as finished
        // without scanning.
        if (clearMode == 8) {
            PhoneManagerLog.info(TAG, "startThirdCacheScan() MODE_BG_FAST_SCAN!")
            onModuleScanFinish(32)
            return
        }
        if (clearMode == 4) {
            isBackground = false
        }
        PhoneManagerLog.info(
            TAG,
            "startThirdCacheScan() isBackground=" + isBackground
        )
        val start = System.currentTimeMillis()
        TaskExecutor.execute {
            PhoneManagerLog.info(TAG, "startThirdCacheScan() initPkgList")
            // The package list is initialized before the scan, and isWhitePackage reads that same
            // list.
            selfCleanManager.initPkgList()
            PhoneManagerLog.info(TAG, "startThirdCacheScan() scan")
            val needAdjustInsID = Ref.BooleanRef()
            needAdjustInsID.element = true
            selfCleanManager.startScan(
                1,
                isBackground,
                ThirdCacheScanListener(this, needAdjustInsID, start, clearMode)
            )
        }
    }

    /**
     * Items advised for deletion go in at level 3 and refresh summary 1; all others go in at level
     * 2 with no notification.
     */
    private fun handleTrashInfo(trash: SdkTrashInfo) {
        val level = if (trash.mAdviceDelete) 3 else 2
        addTrashInfo(trash, level)
        if (level == 3) {
            notifyResult(1, cleaner.getSummary(1))
        }
    }

    /**
     * Pushes both summaries, then acts by mode: mode 1 finishes module 2 and starts startOpScan(2)
     * with the same flags, which toScanMode maps to CAUTIOUS_SCAN, and mode 2 finishes module 4.
     * Any other mode only notifies.
     */
    private fun resetScanState(
        clearMode: Int,
        inBackground: Boolean = false,
        useMultiThread: Boolean = false,
    ) {
        notifyResult(1, cleaner.getSummary(1))
        notifyResult(2, cleaner.getSummary(2))
        if (clearMode == 1) {
            onModuleScanFinish(2)
            startOpScan(2, inBackground, useMultiThread)
        }
        if (clearMode == 2) {
            onModuleScanFinish(4)
        }
    }

    /**
     * ORs the given bit into scannedState and clears the cache-dirty flag only once every bit of
     * mCommonScanned is present and summary 1 is non-empty. For example, if scannedState already
     * holds 16 and 64, passing 2 outside the China region gives 82, which is the whole mask.
     */
    private fun onScanStateUpdated(state: Int) {
        val newState = state or scannedState
        val scanned = mCommonScanned
        if ((newState and scanned) == scanned) {
            val totalSize = cleaner?.getSummary(1)?.totalSize ?: 0L
            if (totalSize > 0L) {
                FeatureToggle.setCacheDirty(false)
            }
        }
    }

    /**
     * Builds a SdkTrashInfo from an engine item: delete advice and preselection follow a type
     * other than 1, the first path becomes mPath, and the count is fixed at 1.
     */
    private fun toSdkTrashInfo(sdkInfo: OpTrashInfo): SdkTrashInfo {
        val info = SdkTrashInfo()
        info.mFromSDK = 16
        info.mSize = sdkInfo.size
        info.mAdviceDelete = sdkInfo.type != 1
        info.mPackageName = sdkInfo.packageName
        info.mPaths.addAll(sdkInfo.paths)
        if (info.mPaths.isNotEmpty()) {
            info.mPath = info.mPaths[0]
        }
        info.mCount = 1L
        // The cloud description map is consulted only once the engine reports it is initialized;
        // before that, descriptions come from the local lookup alone.
        info.mDesc = if (scanEngine.hasInit()) {
            TrashDescriptionUtils.obtainTrashDescription(appContext, scanEngine.getCloudTrashDescMap(), sdkInfo.descId, sdkInfo.descIdExt)
        } else {
            TrashDescriptionUtils.obtainTrashDescription(appContext, null, sdkInfo.descId, sdkInfo.descIdExt)
        }
        // With no delete advice found, the description text is used in its place.
        info.mDeleteAdviceStr = if (scanEngine.hasInit()) {
            TrashDescriptionUtils.obtainDeleteAdvice(appContext, scanEngine.getCloudTrashDescMap(), sdkInfo.deleteAdviceId)
                ?: info.mDesc
        } else {
            TrashDescriptionUtils.obtainDeleteAdvice(appContext, null, sdkInfo.deleteAdviceId) ?: info.mDesc
        }
        // Clone-app packages carry a "_multi" suffix and are named through getMultiApplicationName by their
        // base package.
        info.mAppName = if (sdkInfo.packageName.endsWith("_multi")) {
            getMultiApplicationName(sdkInfo.packageName.removeSuffix("_multi"))
        } else {
            PackageUtils.getAppLabel(appContext, sdkInfo.packageName)
        }
        info.mWhiteListType = 10
        info.mSelected = info.mAdviceDelete && !info.mInWhiteList
        info.mUIType = 2
        info.mLevel = sdkInfo.level
        // Categories 0, 1 and 2 map to types 64, 4 and 2; any other category leaves mType at its
        // default.
        when (sdkInfo.category) {
            0 -> info.mType = 64
            1 -> info.mType = 4
            2 -> info.mType = 2
        }
        return info
    }

    /**
     * Only the foreground fast and cautious modes have a cache name; any other mode returns null,
     * which turns off caching in startOpScan and saveTrashInfoToDb.
     */
    private fun getScanTypeName(scanMode: ScanEngine.Mode): String? {
        return when (scanMode) {
            ScanEngine.Mode.FG_FAST_SCAN -> "type_safe_clear"
            ScanEngine.Mode.CAUTIOUS_SCAN -> "type_cautious_clear"
            else -> null
        }
    }

    /**
     * Codes not listed fall back to FG_FAST_SCAN; for example, 4 scans as a fast scan.
     */
    private fun toScanMode(mode: Int): ScanEngine.Mode {
        return when (mode) {
            1 -> ScanEngine.Mode.FG_FAST_SCAN
            2 -> ScanEngine.Mode.CAUTIOUS_SCAN
            8 -> ScanEngine.Mode.BG_FAST_SCAN
            else -> ScanEngine.Mode.FG_FAST_SCAN
        }
    }

    /**
     * Maps the two cache names to 0 and 1; null or any other name gives -1.
     */
    private fun toCacheMode(cacheType: String?): Int {
        return if (cacheType == "type_safe_clear") {
            0
        } else if (cacheType == "type_cautious_clear") {
            1
        } else {
            -1
        }
    }

    /**
     * Outside the China region, no package counts as white. Otherwise a clone package such as
     * "com.x_multi" loses its 6-character suffix and is checked as "com.x".
     */
    private fun isWhitePackage(packageName: String): Boolean {
        if (!FeatureOption.isChinaRegionCheck()) {
            return false
        }
        var name = packageName
        if (name.endsWith("_multi")) {
            name = name.substring(0, name.length - 6)
        }
        return selfCleanManager.getPkgList().contains(name)
    }

    /**
     * Turns engine items into CacheRecords and saves them in chunks of 500. For a named cache
     * type, it also stores a state row with the finish time and elapsed time, and records the type
     * together with the halfSave flag.
     */
    private fun saveTrashInfoToDb(
        cacheType: String?,
        trashInfoList: List<OpTrashInfo>,
        startTime: Long,
        halfSave: Boolean,
    ) {
        val cacheRecords = ArrayList<CacheRecord>()
        val copyList = ArrayList<OpTrashInfo>()
        // Copies the list first, so items the scan adds concurrently do not change the set being
        // saved; the caller removes only what was saved.
        copyList.addAll(trashInfoList)
        for (info in copyList) {
            cacheRecords.add(
                CacheRecord(
                    descId = info.descId,
                    descIdExt = info.descIdExt,
                    level = info.level,
                    deleteAdviceId = info.deleteAdviceId,
                    packageName = info.packageName,
                    category = info.category,
                    type = info.type,
                    pathsJson = CacheRecord.encodePaths(info.paths),
                    size = info.size
                )
            )
        }
        ClearDatabaseAccessor.getScanInfoStore()?.let { dao ->
            cacheRecords.chunked(500).forEach { chunk ->
                dao.saveScanInfoList(chunk)
            }
        }
        if (cacheType != null) {
            val currentTimeMillis = System.currentTimeMillis()
            ClearDatabaseAccessor.getCacheDao()?.let { dao ->
                val stateInfo = CacheStateInfo(
                    cacheType = cacheType,
                    scanFinishedTime = currentTimeMillis,
                    costTime = currentTimeMillis - startTime
                )
                PhoneManagerLog.debugLazy(TAG) { "saveDateToDb addCacheStateInfo for $cacheType" }
                dao.saveInfo(stateInfo)
            }
            FeatureToggle.saveCacheType(cacheType, halfSave)
        }
    }

    /**
     * Each clear mode claims its bit in scanProgress; a repeat request for a running mode only
     * logs and calls listener.start.
     */
    private fun startScanInternal(clearMode: Int, listener: ServiceController?) {
        val scanningMode = scanProgress
        if ((scanningMode and clearMode) == 0) {
            scanProgress = scanningMode or clearMode
            notifyScanStart(clearMode, true)
            if (clearMode == 8) {
                PhoneManagerLog.info(TAG, "scan() from background")
                // Residual results are cleared before each background scan, so they hold only this
                // run's items.
                cleaner.residualCategory.clear()
                startBackgroundScan(listener)
                return
            }
            // Bit 2 is set in both the common and deep state before any module starts, so a second
            // foreground request only logs that a scan is running.
            if ((commonState and 2) == 0 && (deepState and 2) == 0) {
                addCommonState(2)
                addDeepState(2)
                startThirdCacheScan(clearMode)
                scheduleMmsScan(clearMode)
                startOSCacheScan(clearMode, whitePackages)
                // Always starts with mode 1, and mode 2 follows from resetScanState. Without a
                // listener, the scan runs as background without multithreading.
                startOpScan(1, listener?.isRunning() ?: true, listener?.isReady() ?: false)
                return
            }
            PhoneManagerLog.info(TAG, "scan() running")
            return
        }
        PhoneManagerLog.warn(TAG, "startScan() scanMode is scanning: $clearMode")
        listener?.start(clearMode)
    }

    /**
     * Forwards third-party self-clean hits to the controller and reports module bit 32 when the
     * scan ends, adding that bit to the scanned state only for mode 1.
     */
    private class ThirdCacheScanListener(
        private val scanController: TrashScanController,
        private val needAdjustInsID: Ref.BooleanRef,
        private val start: Long,
        private val clearMode: Int,
    ) : TrashItemScanListener {

        override fun onItemScanned(categoryType: Int, subInfo: SdkTrashInfo, showMode: Int) {
            scanController.addSubTrashInfo(subInfo, showMode)
        }

        override fun onScanFinish() {
            PhoneManagerLog.info(
                TAG,
                "startThirdCacheScan() finish:" + (System.currentTimeMillis() - start)
            )
            if (clearMode == 1) {
                scanController.onScanStateUpdated(32)
            }
            scanController.notifyResult(1, scanController.cleaner.getSummary(1))
            scanController.notifyResult(2, scanController.cleaner.getSummary(2))
            scanController.onModuleScanFinish(32)
        }
    }

    /**
     * Adapts video engine callbacks to the app callback: an empty video list is reported as a null
     * category, and a scan counts as cancelled only when the finish reason is CANCEL.
     */
    private class OpVideoScanListener(
        private val listener: VideoAppScanCallback?,
        private val scanController: TrashScanController,
        private val durationCache: Map<String, Long>?,
    ) : IVideoScanListener {
        override fun onScanStart() {
            listener?.onScanStart()
        }

        override fun onScanAppStart(pkgName: String, isCanceled: Boolean) {
            listener?.onScanAppStart(pkgName, isCanceled)
        }

        override fun onScanAppFinish(
            pkgName: String,
            videoList: List<OpVideoInfo>,
            isCanceled: Boolean,
        ) {
            if (videoList.isEmpty()) {
                listener?.onAppScanned(pkgName, null, isCanceled)
            } else {
                listener?.onAppScanned(
                    pkgName,
                    OpVideoUtils.buildVideoCategory(
                        scanController.appContext,
                        pkgName,
                        videoList.toMutableList(),
                        durationCache
                    ),
                    isCanceled
                )
            }
        }

        override fun onScanFinish(reason: FinishReason, videoList: List<OpVideoInfo>) {
            listener?.onScanFinished(reason == FinishReason.CANCEL)
        }
    }

    /**
     * For mode 1, marks the common state with 4, drops the pending batch and posts message 2, so
     * the handler flushes, times out MMS and chains to mode 2. Mode 2 only marks the deep state.
     * The engine is cancelled in every case.
     */
    override fun setScanCanceled(clearMode: Int, isFakeCancel: Boolean) {
        PhoneManagerLog.info(TAG, "setScanCanceled() clearMode=$clearMode, isFakeCancel=$isFakeCancel")
        if (clearMode == 1) {
            addCommonState(4)
            scanHandler?.removeMessages(1)
            scanHandler?.sendEmptyMessage(2)
        }
        if (clearMode == 2) {
            addDeepState(4)
        }
        scanEngine.cancel(isFakeCancel)
    }

    override fun startScanImpl(clearMode: Int, listener: ServiceController?, isSync: Boolean, background: Boolean) {
        // Set before both paths, so the module scans read the flag for this request.
        isBackground = background
        if (isSync) {
            startScanInternal(clearMode, listener)
        } else {
            // The async path runs on the inherited handler and records a background scan start
            // only for background requests with no listener or one that is not ready.
            handler.post {
                if (background && (listener == null || !listener.isReady())) {
                    BackgroundScanTracker.getInstance().onScanStart(2)
                }
                startScanInternal(clearMode, listener)
            }
        }
    }

    override fun startVideoScanImpl(listener: VideoAppScanCallback?, videoShareData: VideoShareData) {
        val durationCache = videoShareData.durationCache
        videoScanEngine.scanVideo(OpVideoScanListener(listener, this, durationCache))
    }

    /**
     * The self-clean service is unbound after the base class handles readiness.
     */
    override fun onVideoScanReady() {
        super.onVideoScanReady()
        selfCleanManager.unBindService()
    }

    /**
     * The engine's index version is used as the module type.
     */
    override fun getModuleType(): Int {
        return scanEngine.getIndexVersion()
    }

    override fun getSupportPackages(): List<String>? {
        return scanEngine.getScannedPackages()
    }

    companion object {
        private const val TAG = "OpTrashManager"
    }

}
