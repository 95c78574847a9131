/*
 * Scans the device's photo library on a shared worker pool, rating each image for quality,
 * computing a near-duplicate signature or classification labels, and reporting grouped results to
 * an observer. A scan loads image paths from MediaStore into one queue; worker threads poll it,
 * reuse cached BitmapInfo where allowed, otherwise decode the image and pass it to the scanners,
 * and a CountDownLatch joins them before results are reported. Mutable flags shared across threads
 * (cancelJob, isBackground, strictThreadList) steer the workers, and time limits, thermal readings
 * and process lifecycle changes write to them. Builder keeps a single current engine and cancels
 * the previous one before making a new one. Background scans use fewer threads, report nothing and
 * only refresh the per-photo cache.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op

import android.app.ActivityManager
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.util.SparseArray
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.QualityCompatClient
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NearDupClient
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanState
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.aiunit.vision.client.LabelCompatClient
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfoDaoInterface
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.PhotoScanCacheHelper
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.SimilarCacheInfoDaoInterface
import com.oplus.phonemanager.library.cleanphotosdk_op.scan.ClassifyPhotoScanner
import com.oplus.phonemanager.library.cleanphotosdk_op.scan.LowQualityPhotoScanner
import com.oplus.phonemanager.library.cleanphotosdk_op.scan.SimilarPhotoScanner
import com.oplus.phonemanager.library.cleanphotosdk_op.utils.decodeBitmap
import com.oplus.phonemanager.library.cleanphotosdk_op.utils.recycleBitmap
import com.oplus.util.OplusHoraeThermalHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * One engine runs at most one scan. Builder creates it, and a foreground scan is started through
 * scanSDKPhoto(observer, limitTime).
 */
class PhotoScanEngine private constructor(private val similarCacheInfoDao: SimilarCacheInfoDaoInterface){
    /**
     * SupervisorJob keeps a failing child from cancelling its siblings. Once cancelScan cancels
     * this scope, any later launch in it yields an already cancelled job, so a cancelled engine
     * cannot start a new scan.
     */
    private val scope = CoroutineScope(DispatcherProvider.background() + SupervisorJob(null))

    var sdkScanObserver: ScanPhotoObserver? = null
    /**
     * Builder sets this on the old engine, so that engine's final cleanup skips recycling bitmaps
     * and resetting ScanState while the newer scan is running.
     */
    private var newScanComing = false
    /**
     * Starts as true. Only the observer overload of scanSDKPhoto clears it, so
     * scanSDKPhotoFreeTime always runs a background scan.
     */
    private var isBackground = true
    /**
     * Set by time limits, thermal checks, the background timeout and cancelScan, and never cleared
     * here. Workers check it after each path and then exit.
     */
    private var cancelJob = false
    private var hasUIUpdate = false
    /**
     * Background scans skip a cached photo whose stored version is at least this value. Raising
     * the value by one when a free-time refresh starts marks every cached entry as stale.
     */
    private var lastScannedVersion =
        SharedPreferencesUtil.getValue(context, "last_photo_scanned_version", 0)
    private var similarPhotoScanner: SimilarPhotoScanner? = null

    /**
     * One flag per worker id. True makes that worker sleep in one-second steps until the flag
     * clears or the scan is cancelled. Background scans use only ids 0 and 1, and judgeThreadRun
     * never sets flags in background.
     */
    private val strictThreadList = BooleanArray(FORE_THREAD_COUNT)

    /**
     * Created lazily under lock by initializeTimeThread and torn down by shutdownTimeThread. It
     * carries the time-limit runnable and the background timeout message.
     */
    private var timeHandler: Handler? = null
    private var timeThread: HandlerThread? = null

    companion object {
        private const val MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND = 1
        private const val TAG = "PhotoScanEngine"

        private const val CORE_POOL_SIZE = 5
        private const val MAX_POOL_SIZE = 6
        private const val KEEP_ALIVE_TIME = 1L
        private const val BLOCK_QUEUE_SIZE = 256
        private val poolWorkQueue = LinkedBlockingQueue<Runnable>(BLOCK_QUEUE_SIZE)
        /**
         * A static pool shared by every engine. The queue holds 256 tasks, and when it is full
         * DiscardOldestPolicy drops the oldest pending task. Each scan submits at most five worker
         * tasks.
         */
        private val threadPoolExecutor = ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, poolWorkQueue, TaskExecutor.ClearThreadFactory(),
            ThreadPoolExecutor.DiscardOldestPolicy());

        private const val FORE_THREAD_COUNT = 5
        private const val BACKGROUND_THREAD_COUNT = 2

        /**
         * Worked example: a 4000x3000 ARGB_8888 bitmap has a byteCount of 48,000,000, so the ninth
         * such decode pushes the running total past 400,000,000 and triggers a flush.
         */
        private const val SCANED_BATCH_SIZE = 400000000L //bitmap bytes scanned between cache submits
        private const val WAIT_MEDIA_MOUNT_TIME: Long = 4000 //wait media mount for 4 seconds

        /**
         * 120000 ms is two minutes spent outside the foreground before the scan is cancelled.
         */
        private const val TIMEOUT_FOREGROUND_TO_BACKGROUND: Long = 120000
        private const val MAX_TEMPERATRUE_LIMIT = 38.0f
        /**
         * judgeThreadRun leaves two workers running above 43, three above 37, and all five
         * otherwise.
         */
        private const val STRICT_TWO_THREAD_THERMAL = 43.0f
        private const val STRICT_THREE_THREAD_THERMAL = 37.0f
        private const val STRICT_THREAD_TWO = 2
        private const val STRICT_THREAD_THREE = 3

        private const val CHECK_STRICT_DELAY_TIME = 1000L
        /**
         * Used only when a foreground scan has had a UI update and the app has moved to the
         * background.
         */
        private const val STRICT_CANCEL_SCAN_FOREGROUND_TO_BACKGROUND_THERMAL = 40.0f

        /**
         * Paths containing this fragment are excluded from the MediaStore query in getPictureUri.
         */
        private val APART_PATH: List<String> = listOf("/DCIM/Camera/Cshot/")
        /**
         * Paths containing either fragment go only to the classify scanner. All other paths go to
         * the quality and similarity scanners.
         */
        private val CLASSIFY_NEED_PATH: List<String> = listOf("/Pictures/Screenshots/", "/DCIM/Screenshots/")

        private val context: Context = BaseApplication.getAppContext()

        /**
         * The engine most recently returned by Builder.
         */
        private var scanningPhotoSdk : PhotoScanEngine? = null
    }

    class Builder {
        /**
         * Returns null for a background request while the current engine still has an observer, so
         * a free-time scan never cancels a running foreground scan. Otherwise it installs the
         * bitmap DAO, cancels the old engine, marks it with newScanComing and replaces it.
         */
        fun build(bitmapInfoDaoInterface: BitmapInfoDaoInterface,similarCacheInfoDaoInterface: SimilarCacheInfoDaoInterface, showInBackground: Boolean = false): PhotoScanEngine?{
            if(showInBackground && scanningPhotoSdk?.sdkScanObserver != null){
                return null
            }
            PhotoScanCacheHelper.initBitmapInfoDao(bitmapInfoDaoInterface)
            scanningPhotoSdk?.cancelScan()
            scanningPhotoSdk?.newScanComing = true
            scanningPhotoSdk = PhotoScanEngine(similarCacheInfoDaoInterface)
            return scanningPhotoSdk
        }
    }

    /**
     * Pool workers are plain threads, not coroutines, so they stop through cancelJob rather than
     * through the scope. Clearing the observer makes pending and later callbacks find null.
     */
    fun cancelScan() {
        PhoneManagerLog.debug(TAG, "cancelScan()")
        similarPhotoScanner?.cancel()
        scope.cancel()
        cancelJob = true
        sdkScanObserver = null //remove observer
        shutdownTimeThread()
    }

    // A positive limitTime cancels the scan once that time has passed.
    fun scanSDKPhoto(scanObserver: ScanPhotoObserver, limitTime: Long) {
        PhoneManagerLog.info(TAG, "scanSDKPhoto() with observer")
        // Must be cleared before the private overload runs, because thread count, lifecycle
        // tracking and reporting all branch on isBackground.
        isBackground = false
        sdkScanObserver = scanObserver
        scanSDKPhoto(limitTime)
    }

    // This API is designed to called in free time
    fun scanSDKPhotoFreeTime(limitTime: Long) = runBlocking{
        if(!PhotoScanCacheHelper.updateBitmapInfo()){
            PhoneManagerLog.error(TAG, "scanSDKPhotoFreeTime() updateBitmapInfo error happen")
        }
        PhoneManagerLog.debug(TAG, "scanSDKPhotoFreeTime() in free time")
        scanSDKPhoto(limitTime).join()
    }

    /**
     * Returns the scan Job. When ScanState refuses a scan, a foreground observer gets an empty
     * result flagged as finished and is dropped, and the returned job is already complete, so join
     * returns at once.
     */
    private fun scanSDKPhoto(limitTime: Long): Job {
        if (!ScanState.canScan(context)) {
            if (!isBackground) {
                sdkScanObserver?.onScanFinish(SparseArray<PhotoCategoryInfo>(), true)
                sdkScanObserver = null
            }
            return Job().apply { complete() }
        }

        val scanThreadCount = if(isBackground) BACKGROUND_THREAD_COUNT else FORE_THREAD_COUNT
        // Each worker must count down exactly once: at normal exhaustion, through ifCancelThread,
        // or inside addPhotoDataToCache when it stops the scan. Otherwise await never returns.
        val countDownLatch = CountDownLatch(scanThreadCount)

        val scanStartTime = System.currentTimeMillis()

        return scope.launch {
            if (isBackground) {
                ScanThreadManager.getInstance().setThreadLevel(2)
            } else {
                // Records whether the app is already out of the foreground when the scan starts.
                // The lifecycle observer is added on the main dispatcher, where the lifecycle
                // expects its observers to be registered.
                isForegroundToBackground = !isForeground(context)
                withContext(DispatcherProvider.main()) {
                    ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
                }
            }

            val lowQualityScanner = LowQualityPhotoScanner()
            val similarPhotoScanner = SimilarPhotoScanner()
            val classifyPhotoScanner = ClassifyPhotoScanner()

            val imagePathQueue =
                LinkedBlockingQueue<String>() //queue to store all photo image path

            //load all image paths from the media store
            initPhotoScan(imagePathQueue)

            // Here we will store all new bitmap size to accumulate it
            val accountSize = AtomicLong()

            // A map keyed by path. A missing entry means the photo must be decoded and scanned.
            val photoBitmapInfoMap = PhotoScanCacheHelper.loadBitmapInfo()

            // Any of these clients may be null. When all three are null, no worker runs and the
            // branch at the end handles the scan.
            val aestheticsClient = lowQualityScanner.createClient()
            val dupClient = similarPhotoScanner.createClient()
            val labelClient = classifyPhotoScanner.createClient()

            //refresh info in free time but not complete
            val isFreeTimeScanning = SharedPreferencesUtil.getValue(context, "is_photo_freetime_scanning", true)
            // When no free-time refresh is pending and none has finished yet (stored time 0), this
            // starts one: it sets the flag and bumps the version. The local isFreeTimeScanning
            // keeps the value read before, so this scan does not record the refresh as finished.
            if(!isFreeTimeScanning){
                val lastFreeScannedTime = SharedPreferencesUtil.getValue(context, "last_photo_scanned_time", 0L)
                lastFreeScannedTime?.let {
                    if(lastFreeScannedTime == 0L){
                        PhoneManagerLog.debug(TAG, "scanSDKPhoto() start refresh bitmap info in free time")
                        SharedPreferencesUtil.putAll(context, mapOf("is_photo_freetime_scanning" to true, "last_photo_scanned_version" to lastScannedVersion + 1))
                        lastScannedVersion += 1
                    }
                }
            }

            if (aestheticsClient != null || dupClient != null || labelClient != null) {
                // Sets the initial per-worker throttle from the current temperature before any
                // worker starts.
                judgeThreadRun()
                if (limitTime > 0) {
                    initializeTimeThread()
                    // The time-limit runnable only sets cancelJob and cancels the stored similar
                    // scanner. Workers notice it at their next check.
                    timeHandler?.postDelayed({
                        PhoneManagerLog.info(TAG,
                            "scanSdkPhoto() time limit:$limitTime trigger"
                        )
                        cancelJob = true
                        this@PhotoScanEngine.similarPhotoScanner?.cancel()
                    }, limitTime)
                    // Arms the same two-minute background timeout that onStop arms when the app
                    // leaves the foreground later. This only happens when a time limit, and so the
                    // timer thread, exists.
                    if (isForegroundToBackground) {
                        PhoneManagerLog.info(TAG,
                            "scanSdkPhoto() first from foreground to background"
                        )
                        timeHandler?.removeMessages(MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND)
                        timeHandler?.sendEmptyMessageDelayed(
                            MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND,
                            TIMEOUT_FOREGROUND_TO_BACKGROUND
                        )
                    }
                }

                for (threadId in 0 until scanThreadCount) {
                    threadPoolExecutor.execute {
                        // Background workers lower their own thread level, just as the coroutine
                        // did for itself.
                        if (isBackground) {
                            ScanThreadManager.getInstance().setThreadLevel(2)
                        }
                        // Another worker can empty the queue between isEmpty and poll. poll then
                        // returns null, and continue rechecks the loop condition.
                        while (!imagePathQueue.isEmpty()) {
                            // A throttled worker stays idle but checks for cancellation every
                            // second, so a cancel still releases its latch count.
                            while (strictThreadList[threadId] && !imagePathQueue.isEmpty()) {
                                Thread.sleep(CHECK_STRICT_DELAY_TIME)
                                if (ifCancelThread(countDownLatch, threadId)) {
                                    return@execute
                                }
                            }
                            val path = imagePathQueue.poll() ?: continue
                            val isClassifyNeed = isContainPathList(path, CLASSIFY_NEED_PATH)
                            if(isClassifyNeed){
                                // A true result means the cache covered this photo, so decoding is
                                // skipped.
                                if(solveClassifyPhotoCache(photoBitmapInfoMap[path], classifyPhotoScanner, labelClient)){
                                    continue
                                }
                            } else {
                                if(solveOtherPhotoCache(photoBitmapInfoMap[path], lowQualityScanner, similarPhotoScanner, aestheticsClient, dupClient)){
                                    continue
                                }
                            }
                            // A null decode adds no scan result and no cache entry. The worker
                            // moves on to the cancel check.
                            val bitmap = decodeBitmap(path,threadId)
                            if(bitmap != null){
                                if(isClassifyNeed){
                                    solveClassifyBitmap(bitmap, path, classifyPhotoScanner, labelClient)
                                } else {
                                    solvePhotoBitmap(bitmap, path, lowQualityScanner, similarPhotoScanner, aestheticsClient, dupClient)
                                }
                                // The counter is checked again under the engine monitor, so only
                                // one thread resets it and flushes for each batch, even when
                                // several cross the threshold at once.
                                if (accountSize.addAndGet(bitmap.byteCount.toLong()) > SCANED_BATCH_SIZE) {
                                    synchronized(this@PhotoScanEngine) {
                                        if (accountSize.get() > SCANED_BATCH_SIZE) {
                                            accountSize.set(0)
                                            // The throttle is re-evaluated at each batch, so
                                            // workers can be paused or resumed as the temperature
                                            // changes.
                                            judgeThreadRun()
                                            // False means addPhotoDataToCache has already counted
                                            // this worker down and set cancelJob. Returning here
                                            // avoids a second countdown.
                                            if(!addPhotoDataToCache(scanStartTime, limitTime, countDownLatch,
                                                    lowQualityScanner, classifyPhotoScanner)){
                                                return@execute
                                            }
                                        }
                                    }
                                }
                            }
                            if (ifCancelThread(countDownLatch, threadId)) {
                                return@execute
                            }
                        }
                        // Normal exhaustion of the queue. The log message still calls the thread
                        // canceled.
                        releaseAndCountDown(countDownLatch, threadId)
                    }
                }

                //when queue is all scanned, need to put all result.
                countDownLatch.await()
                // Stored so that cancelScan and the timer thread can cancel this scanner after the
                // workers finish.
                this@PhotoScanEngine.similarPhotoScanner = similarPhotoScanner

                if (cancelJob) {
                    similarPhotoScanner.cancel()
                }
                // Three outcomes. A foreground scan that finished gets the full results. A
                // background scan records the free-time refresh as done if it was not cancelled. A
                // cancelled foreground scan gets the partial classify and quality results flagged
                // as not finished, without the similar result.
                if(!isBackground && !cancelJob){
                    solveResultAndReportListener(this,similarPhotoScanner,lowQualityScanner,classifyPhotoScanner)
                } else if(isBackground){
                    if(!cancelJob && isFreeTimeScanning){
                        PhoneManagerLog.debug(TAG, "scanSDKPhoto() finish refresh scan in free time")
                        SharedPreferencesUtil.putAll(context, mapOf("last_photo_scanned_time" to System.currentTimeMillis(), "is_photo_freetime_scanning" to false))
                    }
                } else {
                    val resultArray = SparseArray<PhotoCategoryInfo>()
                    resultArray.put(4, classifyPhotoScanner.scan())
                    resultArray.put(2, lowQualityScanner.scan())
                    // NonCancellable lets the final callback run even if the scope is being
                    // cancelled. An observer already cleared by cancelScan receives nothing.
                    withContext(DispatcherProvider.main() + NonCancellable) {
                        sdkScanObserver?.onScanFinish(resultArray, false)
                        sdkScanObserver = null
                    }
                }
                // Runs for all three outcomes above, after the result handling.
                releaseAndSolveAtFinalScan(aestheticsClient, dupClient, labelClient,scanStartTime)
            } else {
                // With no client, a foreground scan registers each classify path without a bitmap
                // or client and reports only that result, flagged as finished. A background scan
                // does nothing here.
                if (!isBackground){
                    for (path in imagePathQueue) {
                        if(isContainPathList(path, CLASSIFY_NEED_PATH)){
                            classifyPhotoScanner.addBitmapAndCompute(path, null, null)
                        }
                    }
                    val resultArray = SparseArray<PhotoCategoryInfo>()
                    resultArray.put(4, classifyPhotoScanner.scan())
                    withContext(DispatcherProvider.main() + NonCancellable) {
                        sdkScanObserver?.onScanFinish(resultArray, true)
                        sdkScanObserver = null
                    }
                }
                withContext(DispatcherProvider.main() + NonCancellable) {
                    ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
                }
            }
        }
    }

    /**
     * Clients are always released and the bitmap info is always submitted. Bitmaps are recycled
     * and ScanState is reset only when no newer engine has been built and ScanState reports
     * completion. It then removes the lifecycle observer and stops the timer thread.
     */
    private suspend fun releaseAndSolveAtFinalScan(aestheticsClient: QualityCompatClient?, dupClient: NearDupClient?, labelClient: LabelCompatClient?,scanStartTime: Long){
        PhoneManagerLog.debug(TAG, "releaseAndSolveAtFinalScan() ${ScanState.isCompleted()}")
        aestheticsClient?.release()
        dupClient?.release()
        labelClient?.release()
        // recycle bitmaps only if no newer scan has been requested
        if (!newScanComing && ScanState.isCompleted()) {
            PhoneManagerLog.debug(TAG, "releaseAndSolveAtFinalScan() finish normal")
            recycleBitmap()
            ScanState.reset()
        }
        PhotoScanCacheHelper.submitBitmapInfo()
        withContext(DispatcherProvider.main() + NonCancellable) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        }
        shutdownTimeThread()
        PhoneManagerLog.debug(TAG, "scan() cost time: " + (System.currentTimeMillis() - scanStartTime) )
    }

    /**
     * Paths are collected first, then the cached bitmap info is cleared. scanSDKPhoto loads the
     * bitmap-info map only after this returns.
     */
    private suspend fun initPhotoScan(imagePathQueue: LinkedBlockingQueue<String>){
        imagePathQueue.addAll(getPictureUri())
        PhotoScanCacheHelper.clearBitmapInfo()
    }

    /**
     * Flushes pending bitmap info, then checks three stop conditions in order. The first one that
     * holds counts the caller down, sets cancelJob and returns false. Otherwise a foreground scan
     * posts interim results flagged as not finished, and the method returns true.
     */
    private fun addPhotoDataToCache(scanStartTime: Long, limitTime:Long, countDownLatch: CountDownLatch,
                                        lowQualityPhotoScanner: LowQualityPhotoScanner, classifyPhotoScanner: ClassifyPhotoScanner):Boolean{
        PhotoScanCacheHelper.submitBitmapInfo()
        // Needs an observer, so this check never stops a background scan. Those are bounded only
        // by the timer runnable.
        if (limitTime > 0 && System.currentTimeMillis() - scanStartTime > limitTime
            && sdkScanObserver != null) {
            PhoneManagerLog.info(TAG,
                "addPhotoDataToCache() " + "Thread " + Thread.currentThread() +
                        " cancel photo scan because of timelimit: " + limitTime
            )
            releaseAndCountDown(countDownLatch)
            cancelJob = true
            return false
        }
        // Background scans stop at 38 or more, while foreground scans are only throttled here.
        if (isBackground && isHighTemperature(MAX_TEMPERATRUE_LIMIT)) {
            PhoneManagerLog.info(TAG,
                "addPhotoDataToCache() " + "Thread " + Thread.currentThread() +
                        " cancel photo scan because of high temperature"
            )
            releaseAndCountDown(countDownLatch)
            cancelJob = true
            return false
        }
        // Applies only after triggerManagerListener has run and while the app is out of the
        // foreground.
        if (hasUIUpdate && isForegroundToBackground &&
            isHighTemperature(STRICT_CANCEL_SCAN_FOREGROUND_TO_BACKGROUND_THERMAL)
        ) {
            PhoneManagerLog.info(TAG,
                "addPhotoDataToCache() " + "Thread " + Thread.currentThread() +
                        " cancel photo scan because of high temperature in background"
            )
            releaseAndCountDown(countDownLatch)
            cancelJob = true
            return false
        }
        if (!isBackground) {
            val resultArray = SparseArray<PhotoCategoryInfo>()
            resultArray.put(4, classifyPhotoScanner.scan())
            resultArray.put(2, lowQualityPhotoScanner.scan())
            // The results are built on the worker thread and delivered on the main thread. The
            // observer is read when the post runs, so a cancel in between drops the callback.
            Handler(Looper.getMainLooper()).post {
                sdkScanObserver?.onScanFinish(resultArray, false)
            }
        }
        return true
    }

    /**
     * Returns true after counting the worker down, and the caller must then leave its task
     * immediately.
     */
    private fun ifCancelThread(countDownLatch: CountDownLatch, id: Int):Boolean{
        if (cancelJob) {
            releaseAndCountDown(countDownLatch, id)
            return true
        }
        return false
    }

    /**
     * Example: a reading of 40 is not above 43 but is above 37, so strictThread(3) pauses workers
     * 3 and 4. In background nothing changes, so both workers keep running.
     */
    private fun judgeThreadRun() {
        if (!isBackground) {
            val tempThermal = OplusHoraeThermalHelper.getInstance().currentThermal
            PhoneManagerLog.debug(TAG, "judgeThreadRun() get tempThermal: $tempThermal")
            if (tempThermal > STRICT_TWO_THREAD_THERMAL) {
                strictThread(STRICT_THREAD_TWO)
            } else if (tempThermal > STRICT_THREE_THREAD_THERMAL) {
                strictThread(STRICT_THREAD_THREE)
            } else {
                strictThread(strictThreadList.size)
            }
        }
    }


    /**
     * The id is null when the call comes from addPhotoDataToCache. Either way the method only logs
     * and counts down once.
     */
    private fun releaseAndCountDown(countDownLatch: CountDownLatch, id: Int? = null) {
        PhoneManagerLog.info(TAG,
            "scanSDKPhoto() thread $id is canceled"
        )
        countDownLatch.countDown()
    }

    /**
     * Returns true when the photo needs no decoding. A null entry means decode. In background, an
     * entry at the current version or newer is skipped. In foreground with no label client, the
     * path is registered without a bitmap. Otherwise the scanner's addCache result decides.
     */
    private fun solveClassifyPhotoCache(bitmapInfo: BitmapInfo?, classifyPhotoScanner: ClassifyPhotoScanner, labelCompatClient: LabelCompatClient?): Boolean{
        if(bitmapInfo == null){
            return false
        }
        return if(isBackground){
            //in background we cache it directly if it scanned
            bitmapInfo.lastScannedVersion >= lastScannedVersion
        } else {
            if(labelCompatClient == null){
                classifyPhotoScanner.addBitmapAndCompute(bitmapInfo.path,null, null)
                return true
            }
            classifyPhotoScanner.addCache(bitmapInfo)
        }
    }

    /**
     * In foreground, decoding is skipped only if every scanner whose client exists accepted the
     * cache. A missing client counts as accepted, so with both clients null this always returns
     * true.
     */
    private fun solveOtherPhotoCache(bitmapInfo: BitmapInfo?, lowQualityPhotoScanner: LowQualityPhotoScanner,
                                     similarPhotoScanner: SimilarPhotoScanner,
                                     aestheticsClient: QualityCompatClient?, dupClient: NearDupClient?): Boolean{
        if(bitmapInfo == null){
            return false
        }
        if(isBackground){
            return bitmapInfo.lastScannedVersion >= lastScannedVersion
        } else {
            var isAddCacheSuccessPre = true
            var isAddCacheSuccessLatter = true
            if (aestheticsClient != null) {
                isAddCacheSuccessPre = lowQualityPhotoScanner.addCache(bitmapInfo)
            }
            if (dupClient != null) {
                isAddCacheSuccessLatter = similarPhotoScanner.addCache(bitmapInfo)
            }
            return (isAddCacheSuccessPre && isAddCacheSuccessLatter)
        }
    }

    private fun solveClassifyBitmap(bitmap: Bitmap, path: String, classifyPhotoScanner: ClassifyPhotoScanner,labelCompatClient: LabelCompatClient?){
        // Screenshot-style entries are stored with this fixed score and a one-element zero
        // similarity array.
        val score = 5f
        val similarResult = floatArrayOf(0f)
        val classifyResult = classifyPhotoScanner.addBitmapAndCompute(path,bitmap, labelCompatClient)
        PhotoScanCacheHelper.addBitmapInfo(BitmapInfo(path, score, similarResult, classifyResult, lastScannedVersion ))
    }

    private fun solvePhotoBitmap(bitmap: Bitmap, path: String, lowQualityPhotoScanner: LowQualityPhotoScanner,
                                 similarPhotoScanner: SimilarPhotoScanner,
                                 aestheticsClient: QualityCompatClient?, dupClient:NearDupClient?){
        val score = lowQualityPhotoScanner.addBitmapAndCompute(path,bitmap, aestheticsClient)
        // The similarity signature is computed only for photos that are not rated low quality.
        // Low-quality photos store a one-element zero array.
        val similarResult = if(!LowQualityPhotoScanner.isLowQuality(score)){
            similarPhotoScanner.addBitmapAndCompute(path,bitmap,score, dupClient)
        } else floatArrayOf(0f)
        val classifyResult = arrayListOf(0f)
        PhotoScanCacheHelper.addBitmapInfo(BitmapInfo(path, score, similarResult, classifyResult, lastScannedVersion ))
    }

    /**
     * Stores the similar-photo cache before scanning, then runs the three scans concurrently in
     * the given scope. Results go under keys 2, 4 and 14, and the observer is called once on the
     * main thread and then cleared.
     */
    private suspend fun solveResultAndReportListener(coroutineScope: CoroutineScope, similarPhotoScanner: SimilarPhotoScanner,
                                                     lowQualityPhotoScanner: LowQualityPhotoScanner, classifyPhotoScanner: ClassifyPhotoScanner) {
        val resultArray = SparseArray<PhotoCategoryInfo>()
        similarPhotoScanner.addSimilarPhotoCache(similarCacheInfoDao)
        val similarPhoto =  coroutineScope.async { similarPhotoScanner.scan() }
        val lowQuality = coroutineScope.async { lowQualityPhotoScanner.scan() }
        val classify = coroutineScope.async { classifyPhotoScanner.scan() }
        resultArray.put(2, lowQuality.await())
        resultArray.put(4, classify.await())
        resultArray.put(14, similarPhoto.await())
        withContext(DispatcherProvider.main()) {
            sdkScanObserver?.onScanFinish(resultArray, true)
            sdkScanObserver = null //remove observer
        }
    }

    /**
     * Example: threadNumber 2 gives [false, false, true, true, true], pausing workers 2 to 4. A
     * value equal to or greater than the size clears every flag.
     */
    private fun strictThread(threadNumber: Int) {
        for (i in 0 until threadNumber) {
            strictThreadList[i] = false
        }
        for (i in threadNumber until strictThreadList.size) {
            strictThreadList[i] = true
        }
    }

    private fun isHighTemperature(thresholdTemperature: Float): Boolean {
        // Inclusive comparison, so a reading exactly at the threshold counts as high.
        return OplusHoraeThermalHelper.getInstance().currentThermal >= thresholdTemperature
    }

    /**
     * Guards only the timer thread and handler. Batch flushing uses the engine's own monitor
     * instead.
     */
    private val lock = Any()

    /**
     * Does nothing while a timer thread exists. The handler callback handles only the timeout
     * message and returns true for every message. Posted runnables such as the time limit run
     * their own code instead.
     */
    private fun initializeTimeThread() {
        synchronized(lock) {
            if (timeThread == null) {
                timeThread = HandlerThread(TAG)
                timeThread?.start()
                timeHandler = Handler(timeThread!!.looper) { msg ->
                    if (msg.what == MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND) {
                        PhoneManagerLog.info(TAG,
                            "initializeTimeThread() timeout from foreground to background"
                        )
                        cancelJob = true
                        similarPhotoScanner?.cancel();
                        //cancel when time out
                    }
                    true
                }
            }
        }
    }

    private fun shutdownTimeThread() {
        synchronized(lock) {
            if (timeHandler != null) {
                // Also removes the pending time-limit runnable, so a scan that ends early is not
                // cancelled later.
                timeHandler!!.removeCallbacksAndMessages(null)
            }
            timeThread?.quitSafely()
            timeThread = null
            timeHandler = null
        }
    }

    private var isForegroundToBackground = false
    /**
     * onStart clears the flag and disarms the timeout. onStop sets the flag and restarts the full
     * two-minute countdown. Both touch the timer only when a time limit created the handler.
     */
    private val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            PhoneManagerLog.debug(TAG,
                "lifecycleObserver from background to foreground"
            )
            isForegroundToBackground = false
            if (timeHandler != null) {
                timeHandler!!.removeMessages(MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND)
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            PhoneManagerLog.debug(TAG,
                "lifecycleObserver from foreground to background"
            )
            isForegroundToBackground = true
            if (timeHandler != null) {
                timeHandler!!.removeMessages(MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND)
                timeHandler!!.sendEmptyMessageDelayed(
                    MSG_TIMEOUT_FOREGROUND_TO_BACKGROUND,
                    TIMEOUT_FOREGROUND_TO_BACKGROUND
                )
            }
        }
    }

    /**
     * Only foreground engines record this. addPhotoDataToCache reads it for the background thermal
     * cancel.
     */
    fun triggerManagerListener(){
        if(!isBackground){
            hasUIUpdate = true
        }
    }

    private fun isForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service or a null process list counts as not in the foreground.
        val processes = am?.runningAppProcesses ?: return false
        return processes.any { process ->
            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    process.pkgList.any { processPackageName ->
                        processPackageName == context.packageName
                    }
        }
    }

    private fun isContainPathList(path: String, list: List<String>): Boolean{
        // Substring match anywhere in the path, so the fragment need not be a prefix.
        return list.any { path.contains(it) }
    }

    /**
     * Builds a NOT LIKE clause for each excluded fragment. With the one entry the clause is "_data
     * not like '%' || ? || '%'", bound to "/DCIM/Camera/Cshot/". If storage is not mounted, it
     * waits once for four seconds and then queries anyway. A thrown error or a null cursor yields
     * an empty list.
     */
    private suspend fun getPictureUri() :List<String> {
        val startTime = System.currentTimeMillis()

        var where = ""
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        var selectionArgs = kotlin.collections.ArrayList<String>()
        for (index in APART_PATH.indices) {
            if (index != 0) {
                where += " and "
            }
            where += "${projection[0]} not like '%' || ? || '%'"
            selectionArgs.add(APART_PATH[index])
        }
        val fileList: kotlin.collections.ArrayList<String> = kotlin.collections.ArrayList<String>()
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) { //external storage not mounted yet
            PhoneManagerLog.debug(TAG, "getPictureUri() wait for media mount")
            delay(WAIT_MEDIA_MOUNT_TIME)
        }
        var cursor: Cursor? = null
        try{
            cursor = BaseApplication.getAppContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs.toTypedArray(), null )
            if(cursor != null){
                val columIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                while (cursor.moveToNext()) {
                    fileList.add(cursor.getString(columIndex))
                }
            }
        } catch (e: Throwable){
            PhoneManagerLog.debug(TAG, "getPictureUri() read from contentResolver fail")
            cursor?.close()
            return kotlin.collections.ArrayList<String>()
        }
        cursor?.close()
        PhoneManagerLog.debug(TAG, "getPictureUri() read from contentResolver cost: " + (System.currentTimeMillis() - startTime))

        return fileList
    }
}
