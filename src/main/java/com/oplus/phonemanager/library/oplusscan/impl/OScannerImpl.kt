/*
 * Scans files against rules read once at init and reports each file through OScannerCallback:
 * onStart, then onFinish or onCanceled. scanFile hands one file to a fixed pool of 8 threads;
 * scanFiles walks a list on its own thread, one file at a time, and sends onComplete once at the
 * end. Directories, unreadable files, cancelled scans and cached files are answered without
 * parsing; the rest wait for rules, go to FileParser, and successful results are cached.
 * forceCancelScan stamps the current time, and any scan started no later than that is dropped.
 */
package com.oplus.phonemanager.library.oplusscan.impl

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.oplus.phonemanager.library.oplusscan.cache.OPlusScannedCacheHelper
import com.oplus.phonemanager.library.oplusscan.constants.logEnabled
import com.oplus.phonemanager.library.oplusscan.constants.logd
import com.oplus.phonemanager.library.oplusscan.constants.loge
import com.oplus.phonemanager.library.oplusscan.constants.logi
import com.oplus.phonemanager.library.oplusscan.interfaces.OScanner
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerCallback
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerFailedResult
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerResult
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerSuccessfulResult
import com.oplus.phonemanager.library.oplusscan.rule.RuleCache
import com.oplus.phonemanager.library.oplusscan.utils.SharePool
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class OScannerImpl : OScanner {

  /**
   * Holds the elapsed-realtime ms of the last forceCancelScan, starting at 0; while it is null
   * (before init) shouldCancel treats every scan as cancelled.
   */
  private var cancelSignal: AtomicLong? = null

  private val executor by lazy {
    Executors.newFixedThreadPool(THREADS_COUNT)
  }

  private lateinit var context: Context

  private var fileParser: FileParser? = null

  /**
   * Released once by init after the rules are read, so scans started earlier block briefly in
   * waitRulesInit instead of failing at once.
   */
  private val readRuleSignal by lazy {
    CountDownLatch(1)
  }

  private val initFlag by lazy { AtomicBoolean(false) }

  override fun forceCancelScan() {
    logi(TAG, "forceCancelScan")
    // Before init both fields are null and this only logs; afterwards every scan stamped at or
    // before now is cancelled, and the parser is handed the same counter.
    cancelSignal?.set(getTime())
    fileParser?.run {
      connectForceCancelFlag(cancelSignal!!)
      forceCancel()
    }
  }

  @Throws(IOException::class)
  override fun init(context: Context, loggable: Boolean, assetRulePath: String) {
    // Later calls return at once, so the first context, log setting and rule path stay in effect.
    if (initFlag.get()) {
      return
    }
    initFlag.set(true)
    logi(TAG, "init loggable=$loggable")
    this.context = if (context is Application) {
      context
    } else {
      context.applicationContext
    }
    logEnabled.set(loggable)
    fileParser = FileParser()
    cancelSignal = AtomicLong()
    // create the thread pool up front
    executor

    // If readRules throws, the latch is never released, so each uncached scan waits the full 500
    // ms before RuleCache.ruleInited decides whether it fails with 108.
    RuleCache.readRules(this.context, assetRulePath)
    readRuleSignal.countDown()
  }

  override fun scanFile(file: File, callback: OScannerCallback) {
    SharePool.clear()
    val scanTime = getTime()
    // Passing true moves the work onto the pool; the wrapper follows onFinish or onCanceled with
    // onComplete, which clears SharePool before telling the caller.
    doScanFileWithExecutor(scanTime, file, executor, object : OScannerCallback {
      override fun onCanceled(file: File) {
        logd(TAG, "scanFile onCanceled ${file.name}")
        callback.onCanceled(file)
        onComplete()
      }

      override fun onComplete() {
        logd(TAG, "scanFile onComplete ${file.name}")
        SharePool.clear()
        callback.onComplete()
      }

      override fun onFinish(file: File, result: OScannerResult) {
        logd(TAG, "scanFile onFinish ${file.name}")
        callback.onFinish(file, result)
        onComplete()
      }

      override fun onStart(file: File) {
        callback.onStart(file)
      }
    }, true)
  }

  override fun scanFiles(fileList: List<File>, callback: OScannerCallback) {
    SharePool.clear()
    val scanTime = getTime()
    // A fresh single thread per call runs the whole list, so the caller returns at once.
    val single = Executors.newSingleThreadExecutor()
    single.execute {
      // Files go smallest first; the cancel check uses the batch start time, so one
      // forceCancelScan stops every remaining file.
      for (currentFile in fileList.sortedBy { it.length() }) {
        if (shouldCancel(scanTime)) {
          break
        }
        val countDownLatch = CountDownLatch(1)
        doScanFileWithExecutor(scanTime, currentFile, executor, object : OScannerCallback {
          override fun onCanceled(file: File) {
            callback.onCanceled(file)
            countDownLatch.countDown()
          }

          override fun onComplete() {
          }

          override fun onFinish(file: File, result: OScannerResult) {
            callback.onFinish(file, result)
            countDownLatch.countDown()
          }

          override fun onStart(file: File) {
            callback.onStart(file)
          }
        })
        // Waits at most 30 s for this file's onFinish or onCanceled; on timeout the loop moves on
        // while that file may still report later.
        runCatching {
          countDownLatch.await(BATCH_FILES_WAIT_TIME, TimeUnit.MILLISECONDS)
        }
      }
      logi(TAG, "scanFiles done")
      SharePool.clear()
      callback.onComplete()
    }
    single.shutdown()
  }

  private fun doScanFileWithExecutor(
    scanFileTime: Long,
    file: File,
    service: ExecutorService,
    callback: OScannerCallback,
    needExecuteOnNewThread: Boolean = false,
  ) {
    // onStart is sent first even for files rejected below with 106 or 107.
    callback.onStart(file)

    val realTime = getTime()

    if (file.isDirectory) {
      callback.onFinish(file, OScannerFailedResult(106, "${file.name} is directory"))
      return
    } else if (file.canRead().not()) {
      callback.onFinish(file, OScannerFailedResult(107, "${file.name} not readable"))
      return
    } else if (shouldCancel(realTime)) {
      callback.onCanceled(file)
      return
    }

    // A cached result skips the rule wait and parsing, and is not saved again.
    val saveResult = getSaveResult(file)
    if (saveResult != null) {
      logd(TAG, "doScanFileWithExecutor cache hit ${file.name},count:${saveResult.rules.size}")
      callback.onFinish(file, saveResult)
      return
    }

    // scanFiles passes false, so the checks and rule wait run on its loop thread and only
    // FileParser receives the pool.
    if (needExecuteOnNewThread) {
      service.execute {
        doInService(realTime, file, service, callback)
      }
    } else {
      doInService(realTime, file, service, callback)
    }
  }

  private fun doInService(
    realTime: Long,
    file: File,
    service: ExecutorService,
    callback: OScannerCallback,
  ) {
    if (shouldCancel(realTime)) {
      callback.onCanceled(file)
      return
    }
    // Waiting can take up to 500 ms, which is why cancellation is checked again afterwards.
    waitRulesInit()
    if (!RuleCache.ruleInited.get()) {
      logd(TAG, "doScanFileWithExecutor rule not init")
      callback.onFinish(file, OScannerFailedResult(108, "rule not init"))
      return
    }
    if (shouldCancel(realTime)) {
      callback.onCanceled(file)
      return
    }
    handleOneFile(realTime, file, service, object : OScannerCallbackWrapper(callback) {
      override fun onFinish(file: File, result: OScannerResult) {
        // Results are cached with wall-clock time, while cancel checks use elapsed realtime.
        saveResult(System.currentTimeMillis(), file, result)
        super.onFinish(file, result)
      }
    })
  }

  private fun getSaveResult(file: File): OScannerSuccessfulResult? {
    return OPlusScannedCacheHelper.findScannedResult(file)
  }

  internal open class OScannerCallbackWrapper(
    private val callback: OScannerCallback,
  ) : OScannerCallback {
    override fun onCanceled(file: File) = callback.onCanceled(file)
    override fun onComplete() = callback.onComplete()
    override fun onFinish(file: File, result: OScannerResult) = callback.onFinish(file, result)
    override fun onStart(file: File) = callback.onStart(file)
  }

  private fun handleOneFile(
    scanFileTime: Long,
    file: File,
    service: ExecutorService,
    callback: OScannerCallback,
  ) {
    fileParser!!.parseFile(scanFileTime, file, service, callback)
  }

  private fun getTime() = SystemClock.elapsedRealtime()

  internal fun saveResult(scanFileTime: Long, file: File, result: OScannerResult) {
    // Failed results are not cached, so the same file is parsed again next time.
    if (result.successful() && result is OScannerSuccessfulResult) {
      val rules = result.rules
      val apkInfo = result.apkInfo
      OPlusScannedCacheHelper.saveScannedResult(scanFileTime, file, rules, apkInfo)
    }
  }

  /**
   * A cancel at 5000 ms drops scans stamped 4000 or 5000 but not 6000; before init the null signal
   * yields true.
   */
  private fun shouldCancel(scanFileTime: Long): Boolean {
    return cancelSignal?.get()?.let {
      it >= scanFileTime
    } ?: true
  }

  private fun waitRulesInit() {
    runCatching {
      // A timeout just returns and leaves the decision to RuleCache.ruleInited; only an interrupt
      // reaches onFailure and is logged.
      readRuleSignal.await(READ_RULES_WAIT_TIME_THRESHOLD, TimeUnit.MILLISECONDS)
    }.onFailure {
      loge(TAG, "waitRulesInit", it)
    }
  }

  companion object {
    private const val TAG = "OScannerImpl"

    private const val THREADS_COUNT = 8

    /**
     * 读规则的等待时间
     */
    private const val READ_RULES_WAIT_TIME_THRESHOLD = 500L

    /**
     * 批量扫描时每个文件的等待时间
     */
    private const val BATCH_FILES_WAIT_TIME = 30 * 1000L
  }

  private class SimpleOScannerCallback : OScannerCallback {
    override fun onStart(file: File) {}
    override fun onCanceled(file: File) {}
    override fun onFinish(file: File, result: OScannerResult) {}
    override fun onComplete() { }
  }
}
