/*
 * Runs virus-scan requests for single packages, batches of packages and full scans, applies app
 * control to risky apps, and imports and exports the user's allowed-app list. Reads and saves go
 * to the risk, allowed-app and infected-app repositories, and entities are converted to and from
 * the parcelable types. Asynchronous work runs on the shared scanScope. Callers get result codes
 * through onHandleFinished: 0 when handling completes, -2 for bad input, and -3 when a full scan
 * is cancelled or deferred. A full scan that cannot run now is handed to WorkManager, and
 * FullScanWorker calls handleFullScan again 30 minutes later.
 */
package com.oplus.phonemanager.virusdetect.scanmodule.virus

import android.content.Context
import android.database.Cursor
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.getLoadToScanFilesTimeout
import com.avast.android.sdk.antivirus.partner.obfuscated.saveVirusConfigFromJson
import com.avast.android.sdk.antivirus.partner.obfuscated.saveSimilarCompareConfigFromJson
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import androidx.work.Constraints
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskApp
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.enqueueCatching
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.ScanResultRiskParcelable
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.VirusAllowedAppParcelable
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk
import com.oplus.phonemanager.virusdetect.presenter.TimeStatisticsListener
import com.oplus.phonemanager.virusdetect.service.VirusScanNotifyListener
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object there is one instance per process, so every caller shares the same scanScope.
 */
object VirusScanComponent : ScanComponent {

    private const val TAG = "VirusScanComponent"
    /**
     * Created on first use. SupervisorJob stops one failed scan coroutine from cancelling the
     * others, and every launch here runs on the background dispatcher.
     */
    val scanScope by lazy { CoroutineScope(SupervisorJob() + DispatcherProvider.background()) }

    /**
     * Returns the repository's cursor unchanged, so closing it is left to the caller.
     */
    override fun queryScanCache(identify: String): Cursor? {
        return RiskRepositoryProvider.getRiskRepository()
            .queryCursor(identify)
    }

    override fun applySimilarPkgCompareConfig(context: Context, configJson: JSONObject?, cloudVersion: Long?) {
        saveSimilarCompareConfigFromJson(context, configJson, cloudVersion)
    }

    // 应用存在风险时申请应用管控，返回管控结果
    override fun setAppControlled(context: Context, pkgName: String): Boolean {
        // Returns true only when addToAppControl reports success. A package already known to
        // RiskAppRepository is controlled at once; otherwise a scan starts and the calling thread
        // blocks for up to 30 seconds.
        if (RiskAppRepository.getInstance().hasRiskApp(context, pkgName)) {
            PhoneManagerLog.debugLazy(TAG) { "call addAppToControlIfHasVirus() hasVirus=true" }
            val controlResult = GrayProductFeature.addToAppControl(
                context, listOf(pkgName)
            )
            // The notifier is built with 0 and receives null results. When a fresh scan finds a
            // virus within the wait, no notifier is called.
            VirusScanNotifyListener(context, pkgName, 0).notifyTheScanResult(null)
            return controlResult
        } else {
            // 后台扫描该应用 如果检测到有风险则申请应用管控
            val countDownLatch = CountDownLatch(1)
            // Set from the scan callback and read after await returns. It stays false when the
            // scan finds nothing, so a clean app yields false.
            var finalResult = false
            // The lambda counts the latch down on every result, with or without a virus, so await
            // returns as soon as a result arrives. The lambda returns false, and the argument 2 is
            // passed through unchanged.
            AppScanner.scan(
                context,
                pkgName,
                2
            ) { hasVirus ->
                PhoneManagerLog.debugLazy(TAG) { "call addAppToControlIfHasVirus() scan package finish, hasVirus=$hasVirus" }
                if (hasVirus) {
                    // 当检测到应用存在风险直接上传待管控服务
                    finalResult =
                        GrayProductFeature.addToAppControl(context, listOf(pkgName))
                    PhoneManagerLog.debugLazy(TAG) { "call addAppToControlIfHasVirus() scan package finish, controlResult=$finalResult" }
                }
                countDownLatch.countDown()
                false
            }

            // For example, a result after 5 seconds makes await return true and finalResult is
            // returned. No result within 30 seconds makes it return false, and the repository is
            // checked again.
            val hasFinished =
                countDownLatch.await(30L, TimeUnit.SECONDS)
            if (!hasFinished) {
                // 如果等待扫描出结果超时，先查看一下后台 是否扫描到了风险应用
                if (RiskAppRepository.getInstance().hasRiskApp(context, pkgName)) {
                    // A background scan may have recorded the risk in the meantime. In that case
                    // control is requested and the notifier is called, as in the first branch.
                    finalResult = GrayProductFeature.addToAppControl(
                        context, listOf(pkgName)
                    )
                    VirusScanNotifyListener(context, pkgName, 0).notifyTheScanResult(null)
                } else {
                    // 等待超时认为修复失败
                    PhoneManagerLog.debugLazy(TAG) { "call addAppToControlIfHasVirus() scan package timeout, query has virus = $finalResult" }
                }
            }
            return finalResult
        }
    }

    // 恢复用户允许的应用列表
    override fun restoreAllowedApps(list: MutableList<VirusAllowedAppParcelable>) {
        // 在添加历史允许应用时，需要剔除一些卸载的应用和已经不存在的文件
        list.let {
            // An entry is kept only if isInvalidAllowedApp is false and its target still exists.
            // For appType 0 the installed package is checked; for any other type pkgName is
            // treated as a file path.
            val filteredList = it.filter { allowedApp ->
                !allowedApp.isInvalidAllowedApp() &&
                        if (allowedApp.appType == 0) {
                            // 已安装应用直接使用包名判断
                            PackageUtils.isPackageInstalled(
                                BaseApplication.getAppContext(),
                                allowedApp.pkgName
                            )
                        } else {
                            // 其他类型使用文件路径判断
                            File(allowedApp.pkgName!!).exists()
                        }
            }
            // For example, 5 saved entries with one uninstalled package and one deleted file log
            // origin:5, filtered:3.
            PhoneManagerLog.debug(TAG, "restoreAllowedApps() origin:${it.size}, filtered:${filteredList.size}")
            // Each remaining entry becomes a UserAllowedApp with a null first argument. A null
            // pkgName, virusName or certMd5 becomes an empty string, and null riskInfos become an
            // empty list.
            RiskRepositoryProvider.getUserAllowedAppRepository()
                .restoreAllowedApps(filteredList.map { app ->
                    UserAllowedApp(
                        null,
                        pkgName = app.pkgName ?: "",
                        scanEngine = app.scanEngine,
                        virusType = app.virusType,
                        virusName = app.virusName ?: "",
                        certMd5 = app.certMd5 ?: "",
                        valid = app.valid,
                        lastModifyTime = app.lastModifyTime,
                        appType = app.appType,
                        hasRisk = app.hasRisk,
                        riskInfos = app.riskInfos?.map { info ->
                            OplusScanResultRisk(
                                info.productList,
                                info.riskLevel,
                                info.riskType,
                                info.riskName,
                                info.riskNameDesc,
                                info.riskDescription,
                                info.originType,
                                info.riskLabel
                            )
                        } ?: emptyList(),
                        riskLabel = app.riskLabel
                    )
                })
        }

    }

    // 读取用户允许的应用列表
    override fun getAllowedApps(): List<VirusAllowedAppParcelable?>? {
        // Reads the repository's distinct entries and reverses the mapping in restoreAllowedApps,
        // building one parcelable for each entry.
        return RiskRepositoryProvider.getUserAllowedAppRepository().getDistinctAllowedApps().map { allowedApp ->
            VirusAllowedAppParcelable(
                allowedApp.pkgName,
                allowedApp.scanEngine,
                allowedApp.virusType,
                allowedApp.virusName,
                allowedApp.certMd5,
                allowedApp.valid,
                allowedApp.lastModifyTime,
                allowedApp.appType,
                allowedApp.hasRisk,
                ArrayList<ScanResultRiskParcelable>().apply {
                    // Each risk is copied into a ScanResultRiskParcelable inside a new ArrayList,
                    // so an entry with no risks gives an empty list, not null.
                    addAll(allowedApp.riskInfos.map { riskInfo ->
                        ScanResultRiskParcelable(
                            riskInfo.productList,
                            riskInfo.riskLevel,
                            riskInfo.riskType,
                            riskInfo.riskName,
                            riskInfo.riskNameDesc,
                            riskInfo.riskDescription,
                            riskInfo.originType,
                            riskInfo.riskLabel
                        )
                    })
                },
                allowedApp.riskLabel
            )
        }
    }

    // 已安装的感染应用标识
    override fun getInfectedApps(): List<String?>? {
        // Keeps cached entries with appType 0 and a non-null appIdentify. After that filter the
        // empty-string fallback never applies.
        return RiskRepositoryProvider.getInfectedAppManager().getCachedInfectedApps()
            .filter { it.appType == 0 && it.appIdentify != null }
            .map { it.appIdentify ?: "" }
    }

    // 逐个扫描指定的应用包
    override fun handleVirusPackageScan(
        context: Context?,
        pkgNameArray: JSONArray?,
        onHandleFinished: (Int) -> Unit
    ) {
        PhoneManagerLog.debug(TAG, "handleVirusPackageScan")
        // A null context, a null array or an empty array ends at once with -2 and launches no
        // coroutine.
        if (pkgNameArray == null || pkgNameArray.length() == 0 || context == null) {
            PhoneManagerLog.warn(TAG, "pkg name array null or context null, return")
            onHandleFinished(-2)
            return
        }
        scanScope.launch {
            // pkgCount counts the packages that are still owed a completion. size fixes the loop
            // bound, so decrements do not shorten the loop.
            var pkgCount = pkgNameArray.length()
            val size = pkgCount
            PhoneManagerLog.debug(TAG, "to scan size: $pkgCount")
            for (i in 0 until size) {
                val pkgName = pkgNameArray.optString(i)
                // optString returns an empty string rather than null for a missing or null entry.
                // Such entries and uninstalled packages are skipped, and each skip decrements the
                // count.
                if (pkgName.isNullOrEmpty() || !PackageUtils.isPackageInstalled(
                        context,
                        pkgName
                    )
                ) {
                    PhoneManagerLog.debug(TAG, "loop[$i] not install ${StringUtils.mask(pkgName)}, return")
                    // Both decrement sites lock the same GlobalVirusScanManager instance, because the
                    // loop and the scan callbacks run on different coroutines.
                    synchronized(GlobalVirusScanManager.getInstance()) {
                        // For example, three names with one not installed leave 2. Two later
                        // onScanAborted callbacks bring the count to 0 and report 0.
                        --pkgCount
                        if (pkgCount <= 0) {
                            onHandleFinished(0)
                        }
                    }
                    continue
                }
                PhoneManagerLog.debugFormat(TAG, "loop[$i] for %s", pkgName, 1)

                // Each package gets its own scan id. startRecord registers it with 7 and 5, and
                // scanPackage receives the same id, which links the statistics record to that
                // scan.
                VirusScanStatistics.getOrCreateInstance().run {
                    val scanId = allocateScanId()
                    startRecord(
                        scanId,
                        7,
                        5
                    )
                    // The wait depends on the index, not on whether an earlier package was
                    // scanned, so index 1 still waits when index 0 was skipped.
                    if (i > 0) {
                        // 延迟 3s 扫描防止多包快速下载时调用扫描 queueEmptyError
                        delay(3000L)
                    }
                    // scanPackage takes the listener, the package name and the scan id. Results
                    // and aborts come back through the overrides below.
                    VirusEngine.getInstance(context).scanPackage(
                            object : TimeStatisticsListener() {
                                // Finished results go to both statistics collectors. This override
                                // leaves pkgCount unchanged.
                                override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>) {
                                    super.onPackageScanFinished(results)
                                    VirusScanStatistics.getOrCreateInstance().reportScanResults(results)
                                    VirusHandleStatistics.getInstance(context)
                                        .recordScanFinish(results)
                                }

                                override fun onScanAborted() {
                                    super.onScanAborted()
                                    VirusScanStatistics.getOrCreateInstance().markFirstStage()
                                    // The decrement runs in a new scanScope coroutine under the
                                    // same lock as the skip path, so concurrent decrements do not
                                    // overwrite each other.
                                    scanScope.launch {
                                        synchronized(GlobalVirusScanManager.getInstance()) {
                                            --pkgCount
                                            if (pkgCount <= 0) {
                                                onHandleFinished(0)
                                            }
                                        }
                                        PhoneManagerLog.debug(TAG, "onPackageScanFinished")
                                    }
                                }
                            },
                            pkgName,
                            scanId
                        )
                }
            }
        }
    }

    // 全盘扫描，环境不满足时按策略取消或延后执行
    override fun handleFullScan(
        context: Context?, paramType: Int, strategy: Int,
        onHandleFinished: (Int) -> Unit
    ) {
        // The environment is always judged with the application context, whatever context was
        // passed in.
        val applicationContext = BaseApplication.getAppContext()
        val satisfied = isFullScanApplicable(applicationContext)
        if (!satisfied) {
            PhoneManagerLog.debug(TAG, "full scan environment not applicable with strategy: $strategy")
            // Strategy 3 cancels the scan: -3 is reported and nothing is scheduled. Any other
            // strategy goes on to the deferral below.
            if (strategy == 3) {
                // 取消本次扫描
                onHandleFinished(-3)
                return
            }
            // When there is too little space to access files, nothing is scheduled and the method
            // returns here.
            if (!VolumeEnvironment.isSpaceEnoughToAccessFile(applicationContext)) {
                PhoneManagerLog.error(TAG, "handleVirusFullScan space not enough to access file")
                return
            }

            // 延时 30 分钟尝试恢复扫描
            val delayTime = 30
            val timeUnit = TimeUnit.MINUTES
            // The keys "type" and "inapplicable_strategy" must match the keys FullScanWorker reads
            // back.
            val data = Data.Builder()
                .putInt("type", paramType)
                .putInt(
                    "inapplicable_strategy",
                    strategy
                )
                .build()
            // The rerun waits 30 minutes and also until storage is not low. onHandleFinished(-3)
            // follows right after enqueueing, so the caller gets the same code for a deferral as
            // for a cancel.
            val request = OneTimeWorkRequest.Builder(FullScanWorker::class.java).setInputData(data)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresStorageNotLow(true).build()
                )
                .setInitialDelay(delayTime.toLong(), timeUnit).build()
            val workManager = WorkManager.getInstance(applicationContext)
            workManager.enqueueCatching(request)
            onHandleFinished(-3)
            return
        }
        // 将传入的类型转换为引擎的扫描类型
        val scanType = when (paramType) {
            // For example, paramType 2 maps to engine type 1. Any unknown value falls back to 16,
            // the same as paramType 1.
            1 -> 16
            2 -> 1
            3 -> 17
            else -> 16
        }
        PhoneManagerLog.debug(TAG, "handleVirusFullScan, paramType: $paramType, scanType: $scanType")
        // Runs asynchronously. onHandleFinished(0) follows only after startScan returns inside
        // the coroutine.
        scanScope.launch {
            // Uses the caller's context when one is given, else the application context, and
            // passes 700 unchanged.
            GlobalVirusScanManager.getInstance().startScan(
                context ?: BaseApplication.getAppContext(),
                scanType, 700
            )
            onHandleFinished(0)
        }
    }

    // 电量不低于 30 且温度低于 38 时才允许全盘扫描
    fun isFullScanApplicable(context: Context): Boolean {
        // Both readings come from one battery intent. For example, level 29 fails; level 30 at
        // 37.9 passes; a temperature of 38.0 or NaN fails.
        val intent = AppManagerUtils.getBatteryIntent(context)
        val level = AppManagerUtils.getBatteryLevel(intent)
        if (level < 30) {
            PhoneManagerLog.debug(TAG, "batteryLevel $level not satisfied")
            return false
        }
        val temp = AppManagerUtils.getBatteryTemperature(intent)
        if (temp.isNaN() || (temp >= 38.0f)) {
            PhoneManagerLog.debug(TAG, "temperature $temp not satisfied")
            return false
        }
        return true
    }

    // 获取上次病毒扫描时间
    override fun getLastVirusScanTime(context: Context): Long {
        // A throwable from either store makes the method return 0.
        return try {
            // 读一次旧数据就马上迁移到新的MMKV
            var lastVirusScanTimes =
                SharedPreferencesUtil.getValue(
                    context,
                    "vd_last_foreground_page_time",
                    0L
                )
            // One string serves as the MMKV instance id, the MMKV key and the old preference key.
            // MULTI_PROCESS_MODE lets other processes of the app share the value.
            val mmkv = MMKV.mmkvWithID(
                "vd_last_foreground_page_time",
                MMKV.MULTI_PROCESS_MODE
            )

            // The old store is not cleared here, so a non-zero old value is copied into MMKV only
            // while MMKV holds no value yet. Otherwise MMKV is consulted.
            if (lastVirusScanTimes != 0L && !mmkv.contains("vd_last_foreground_page_time")) {
                // 如果旧数据不为0就迁移到新的
                mmkv.putLong(
                    "vd_last_foreground_page_time",
                    lastVirusScanTimes!!
                )
            } else {
                // 如果旧数据为0就直接取新的
                lastVirusScanTimes = mmkv
                    .getLong(
                        "vd_last_foreground_page_time",
                        0L
                    )
            }
            // For example, old 5000 with MMKV empty copies and returns 5000. Old 5000 with MMKV
            // holding 7000 returns 7000. Old 0 with MMKV empty returns 0.
            lastVirusScanTimes
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "[getLastVirusScanTimes] onFailure:$e")
            0L
        }
    }

    override fun queryRiskApps(context: Context): Cursor {
        return RiskAppRepository.getInstance().getRiskCursor(context)
    }

    /**
     * Returns hasInfectedApp's answer for the path. No control call is made in this method.
     */
    override fun addPathToControl(context: Context, path: String): Boolean {
        return RiskAppRepository.getInstance().hasInfectedApp(context, path)
    }

    override fun tryAutoUpdateVirusDb() {
        // Always uses the application context, since no context is passed in.
        VirusCommonUtils.tryAutoUpdateVirusDb(BaseApplication.getAppContext())
    }

    override fun applyVirusConfig(context: Context, configJson: JSONObject?, cloudVersion: Long?) {
        saveVirusConfigFromJson(context, configJson, cloudVersion)
    }

    // 记录带风险标签的应用
    override fun recordRiskLabels(pkgName: String, riskLabelList: List<String>) {
        // Saves a RiskApp built from the label list, the current time, and pkgName in both the
        // second and last positions. The other positions get empty strings and an empty list.
        RiskRepositoryProvider.getRiskRepository().save(
            RiskApp(
                null,
                pkgName,
                "",
                "",
                emptyList(),
                riskLabelList,
                System.currentTimeMillis(),
                pkgName
            )
        )
    }

    /**
     * Enqueued only from the deferral path of handleFullScan, which writes the input keys this
     * worker reads.
     */
    class FullScanWorker(context: Context, workerParameters: WorkerParameters) :
        Worker(context, workerParameters) {

        override fun doWork(): Result {
            // A missing key defaults to type 1 and strategy 1.
            val scanType = inputData.getInt("type", 1)
            val inapplicableStrategy = inputData.getInt("inapplicable_strategy", 1)
            PhoneManagerLog.debug(TAG, "full scan worker, $scanType, $inapplicableStrategy")

            // Strategy 1 is passed on as 3, so a rerun that still finds the battery unsuitable
            // cancels with -3 instead of deferring again. Other strategies, such as 2, are passed
            // on unchanged and can defer again each time.
            handleFullScan(
                BaseApplication.getAppContext(),
                scanType,
                if (inapplicableStrategy == 1) 3 else inapplicableStrategy
            ) {
                // 延时场景不需要处理结果
            }
            // Success is returned as soon as handleFullScan() returns, whatever it decided. A
            // deferral enqueues a new request instead of retrying this one.
            return Result.success()
        }
    }
}
