/*
 * Adapts the OScanner rule engine to the VirusScanEngine interface, turning file scans and package
 * checks into ScanEvent results. initEngine must run first: it initialises OScanner with the rule
 * asset and stores whether internet use is allowed, which gates both batch scans. scanFiles keeps
 * only readable regular files and relays OScanner callbacks into a callbackFlow that emits one
 * event per finished file. scanApps labels each package through a system-package check, a
 * random-name check and an icon check that reads the ScanComponent cache before loading icons
 * itself. The single-item methods follow the same paths but report through a callback instead of a
 * flow.
 */
package com.oplus.phonemanager.library.oplusscan

import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageFacts
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.crypto.CryptoUtil
import com.oplus.phonemanager.dependeninjectability.vr.entity.AppRiskInfo
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.library.oplusscan.constants.logd
import com.oplus.phonemanager.library.oplusscan.interfaces.OScanner
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerCallback
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerResult
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerSuccessfulResult
import java.io.File
import java.io.IOException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class OPlusScanner : VirusScanEngine {

    /**
     * Set by initEngine and read only by scanApps and scanFiles; scanSingleApp and scanSingleFile
     * ignore it, so they run even when it is false.
     */
    private var allowInternet = false

    override fun getVirusDatabaseVersion(): String {
        return "1"
    }

    @Throws(IOException::class)
    override fun initEngine(allowInternet: Boolean, callback: (Int) -> Unit) {
        // Stored before OScanner.init, so the flag is already set if init throws IOException; in
        // that case callback is never invoked.
        this.allowInternet = allowInternet
        // 传入策略规则assets文件
        OScanner.instance.init(BaseApplication.appContext, PhoneManagerLog.isDebugEnabled(), RULE_ASSET_PATH)
        // Reports 0 only after OScanner.init has returned normally.
        callback(0)
    }

    override fun scanApps(pkgNameList: List<String>?): Flow<ScanEvent> {
        return callbackFlow {
            // With internet disallowed or a null list, the flow completes empty. Closing the
            // channel before the block returns is what callbackFlow requires, since this branch
            // has no awaitClose.
            if (allowInternet && pkgNameList != null) {
                // Runs synchronously inside the producer block, so every package event is sent
                // before the channel is closed on the next line.
                solveCounterfeitApps(pkgNameList, channel)
                channel.close()
            } else {
                channel.close()
            }
        }
    }

    override fun scanFiles(pathList: List<String>?): Flow<ScanEvent> {
        return callbackFlow {
            if (allowInternet && pathList != null) {
                /**
                 * 添加文件过滤条件，减少非法文件掉用检测
                 */
                val fileList = pathList.map { File(it) }
                    .mapNotNull { file ->
                        try {
                            // A file that fails fileAllowed, or whose check throws, is dropped
                            // silently, so the flow emits fewer events than pathList has entries.
                            if (fileAllowed(file)) {
                                file
                            } else {
                                return@mapNotNull null
                            }
                        } catch (e: Throwable) {
                            PhoneManagerLog.error(TAG, "scanFiles filter failed", e)
                            return@mapNotNull null
                        }
                    }
                    .toList()
                // Shared by onStart and onFinish; the per-file time is only meaningful when each
                // file's onFinish arrives before the next file's onStart.
                var singleFileStartTime = 0L
                val startTime = System.currentTimeMillis()
                // size is the filtered count, so with 5 paths of which 2 are unreadable,
                // onComplete logs for example 3/3.
                var (scannedCount, size) = 0 to fileList.size
                OScanner.instance.scanFiles(fileList, object : OScannerCallback {
                    override fun onStart(file: File) {
                        singleFileStartTime = System.currentTimeMillis()
                    }

                    override fun onCanceled(file: File) {
                    }

                    override fun onFinish(file: File, result: OScannerResult) {
                        val time = System.currentTimeMillis() - singleFileStartTime
                        scannedCount++
                        if (result.successful() && result is OScannerSuccessfulResult) {
                            PhoneManagerLog.debug(TAG, "onFinish $time ms, ${file.name}, ${result.rules.map { it.id }}")
                            // trySendBlocking blocks the OScanner callback thread until the flow
                            // buffer has room, so slow collectors slow the scan rather than lose
                            // results.
                            channel.trySendBlocking(makeScanEvent(file, result))
                        } else {
                            PhoneManagerLog.debug(TAG, "onFinish $time ms, ${file.name}, fail ${result.code()}")
                            // A failed or non-successful result still yields an event, with no
                            // rule ids, so collectors receive one event per scanned file.
                            channel.trySendBlocking(makeEmptyEvent(file))
                        }
                    }

                    override fun onComplete() {
                        PhoneManagerLog.debug(TAG, "onComplete $scannedCount/$size, ${System.currentTimeMillis() - startTime} ms")
                        // The only place the channel closes on this branch; until OScanner calls
                        // onComplete, awaitClose below keeps the flow open.
                        channel.close()
                    }
                })
            } else {
                channel.close()
            }
            // Suspends until the channel is closed, either by onComplete or by the else branch
            // above.
            awaitClose()
        }
    }

    /**
     * Same labelling as solveCounterfeitApps for one package, delivered through callback; always
     * ends with exactly one callback call.
     */
    override suspend fun scanSingleApp(pkgName: String, callback: (ScanEvent?) -> Unit) {
        val pm = BaseApplication.appContext.packageManager
        val riskLabelList = mutableListOf<String>()
        // A system package gets only the label "0" and skips the random-name and icon checks.
        if (PackageFacts.isSystemPackage(pkgName, BaseApplication.appContext)) {
            // 官方包直接返回
            riskLabelList.add("0")
            callback(makePkgScanEvent(pkgName, riskLabelList))
            return
        }

        if (AppFileUtils.isRandomText(pkgName)) {
            PhoneManagerLog.debug(TAG, "solveCounterfeitApps() ${StringUtils.mask(pkgName)} random pkg")
            // Labels accumulate: a random name plus an empty icon yields ["10002;", "10001;"].
            riskLabelList.add(ID_PKG_STATUS_RANDOM_PKG_NAME)
        }

        val scanComponent = Injector.injectFactory<ScanComponent>()
        val secondCheck = scanComponent?.queryScanCache(pkgName)
        // The pair is (cache fresh, cache holds the empty-icon marker); only when both are true is
        // the cached verdict used without touching the PackageManager.
        val (useIconCache, ifCacheContainEmptyIcon) = ifCursorContainEmptyIcon(secondCheck)
        // 根据检测结果处理缓存中的图标信息
        if (useIconCache && ifCacheContainEmptyIcon) {
            riskLabelList.add(ID_PKG_STATUS_NO_ICON)
        } else {
            if (solveNoIcon(pm, pkgName, useIconCache)) {
                riskLabelList.add(ID_PKG_STATUS_NO_ICON)
            }
        }

        if (riskLabelList.isEmpty()) {
            // "1" is added only when no risk label was found, so it never appears alongside
            // "10001;" or "10002;".
            riskLabelList.add("1")
        }
        callback(makePkgScanEvent(pkgName, riskLabelList))
    }

    /**
     * Calls callback with null when the file is rejected or the scan is cancelled, otherwise with
     * one event from onFinish; onComplete does not call it.
     */
    override suspend fun scanSingleFile(path: String, callback: (ScanEvent?) -> Unit) {
        val file = File(path)
        if (!fileAllowed(file)) {
            logd(TAG, "scanSingleFile ${file.name} not allow")
            callback(null)
            return
        }
        OScanner.instance.scanFile(file, object : OScannerCallback {
            override fun onStart(file: File) {
                logd(TAG, "scanSingleFile ${file.name} onStart")
            }

            override fun onCanceled(file: File) {
                logd(TAG, "scanSingleFile ${file.name} onCanceled")
                callback(null)
            }

            override fun onFinish(file: File, result: OScannerResult) {
                logd(TAG, "scanSingleFile ${file.name} onFinish, code:${result.code()}")
                if (result.successful() && result is OScannerSuccessfulResult) {
                    callback(makeScanEvent(file, result))
                } else {
                    callback(makeEmptyEvent(file))
                }
            }

            override fun onComplete() {
                logd(TAG, "scanSingleFile onComplete")
            }
        })
    }

    override fun stopScan() {
        // Delegates to OScanner; pending scanFiles flows end only when OScanner then calls
        // onComplete.
        OScanner.instance.forceCancelScan()
    }

    /**
     * @param useIconCache 是否使用了缓存的图标信息
     */
    private fun solveNoIcon(pm: PackageManager, pkgName: String, useIconCache: Boolean): Boolean {
        val sb = StringBuilder()
        val lunchActivity = PackageUtils.getLauncherActivities(pm, pkgName, PackageManager.MATCH_DISABLED_COMPONENTS)
        // 统计被禁用的Activity数量
        val disabledCount = lunchActivity.count { !it.activityInfo.isEnabled }
        val lStist = lunchActivity.size
        // The size check keeps a package with no launcher activities from counting as fully
        // disabled, since 0 >= 0 would otherwise pass.
        if (lStist > 0 && disabledCount >= lStist) {
            // 应用入口全部禁用
            PhoneManagerLog.debug(TAG, "solveCounterfeitApps() all main entry disabled")
            return true
        }
        if (useIconCache) {
            // 缓存显示应用图标非空
            PhoneManagerLog.debug(TAG, "solveCounterfeitApps() cache not empty icon")
            return false
        }
        for (activity in lunchActivity) {
            // 获取完整图标
            var drawable: Drawable? = null
            var iconBitmap: Bitmap? = null
            try {
                // Any failure loading or converting the icon leaves drawable null, so that
                // activity is skipped instead of being judged empty.
                val icon = activity.loadIcon(pm)
                iconBitmap = CryptoUtil.drawableToBitmap(icon)
                drawable = icon
            } catch (e: Throwable) {
                PhoneManagerLog.error(TAG, "solveNoIcon() e:${e}")
            }
            if (drawable == null) {
                PhoneManagerLog.warn(TAG, "solveNoIcon() drawable is null")
                continue
            }
            // 判断图标是否为空图标 (全透明图标)
            if (drawable.alpha < ICON_ALPHA_THRESHOLD || iconBitmap == null) {
                // 判定为空图标
                PhoneManagerLog.debug(TAG, "solveCounterfeitApps() ${StringUtils.mask(pkgName)} get empty icon")
                sb.append(VALUE_EMPTY_ICON)
                // One empty icon is enough; later activities are not inspected.
                break
            }
            // Recycled only for icons judged non-empty, once the alpha check no longer needs the
            // bitmap.
            iconBitmap.recycle()
        }
        // 对于本次包检测对空图标信息进行更新
        val riskLabels = arrayListOf<String>()
        // An empty label list is still recorded when no empty icon is found, so a stale empty-icon
        // marker in the cache is replaced.
        if (sb.contains(VALUE_EMPTY_ICON)) {
            riskLabels.add(VALUE_EMPTY_ICON)
            Injector.injectFactory<ScanComponent>()?.recordRiskLabels(pkgName, riskLabels)
            return true
        } else {
            Injector.injectFactory<ScanComponent>()?.recordRiskLabels(pkgName, riskLabels)
            return false
        }
    }

    /**
     * 对应用 [pkgNameList] 依次检测包校验、随机包名、入口禁用和空图标，并将结果发送到 [channel]
     */
    private fun solveCounterfeitApps(pkgNameList: List<String>, channel: SendChannel<ScanEvent>) {
        val pm = BaseApplication.appContext.packageManager
        // One event is sent per package in list order; non-system packages start with no labels
        // and may collect several.
        pkgNameList.forEach { pkgName ->
            val riskLabelList = mutableListOf<String>()
            if (PackageFacts.isSystemPackage(pkgName, BaseApplication.appContext)) {
                // 官方包直接返回
                riskLabelList.add("0")
                channel.trySendBlocking(makePkgScanEvent(pkgName, riskLabelList))
            } else {
                if (AppFileUtils.isRandomText(pkgName)) {
                    // 假冒包形式2: 应用包名为随机包名
                    PhoneManagerLog.debug(TAG, "solveCounterfeitApps() ${StringUtils.mask(pkgName)} random pkg")
                    riskLabelList.add(ID_PKG_STATUS_RANDOM_PKG_NAME)
                }
                // A null ScanComponent or a null cursor makes the cache unusable, so solveNoIcon
                // loads icons itself.
                val secondCheck: Cursor? = Injector.injectFactory<ScanComponent>()?.queryScanCache(pkgName)
                val (useIconCache, ifCacheContainEmptyIcon) = ifCursorContainEmptyIcon(secondCheck)
                if (useIconCache && ifCacheContainEmptyIcon) {
                    riskLabelList.add(ID_PKG_STATUS_NO_ICON)
                } else {
                    // 缓存不可用，主动加载图标处理
                    if (solveNoIcon(pm, pkgName, useIconCache)) {
                        riskLabelList.add(ID_PKG_STATUS_NO_ICON)
                    }
                }
                if (riskLabelList.isEmpty()) {
                    // 如果数组是空的，则手动添加默认的安全标记
                    riskLabelList.add("1")
                }
                channel.trySendBlocking(makePkgScanEvent(pkgName, riskLabelList))
            }
        }
    }

    private fun fileAllowed(file: File): Boolean {
        // isFile is already false for missing paths and directories; canRead then rejects files
        // the process cannot open.
        return file.isFile && file.exists() && file.canRead()
    }

    /**
     * 二次校验应用图标，获取是缓存中是否存在空图标信息
     *
     * @param cursor 缓存中包名数据
     * @return Pair<Boolean, Boolean>
     *     - Boolean: 缓存中对应的数据是否有效
     *     - Boolean: 缓存中对应的数据中是否包含了 VALUE_EMPTY_ICON
     */
    private fun ifCursorContainEmptyIcon(cursor: Cursor?): Pair<Boolean, Boolean> {
        if (cursor == null) {
            return Pair(false, false)
        }
        // use closes the cursor on every path, including the early return for an empty result.
        return cursor.use {
            var isIconValue: Boolean = false
            var isInCacheTime: Boolean = false
            try {
                if (it.count == 0) {
                    // 未查找到任何缓存数据的情况
                    return@use Pair(false, false)
                }
                // isIconValue stays true once any row carries the marker, but isInCacheTime is
                // overwritten by each row with a non-null time, so the last such row decides
                // freshness.
                while (it.moveToNext()) {
                    val riskLabelIndex = it.getColumnIndex(COLUMN_RISK_LABELS)
                    if (riskLabelIndex >= 0) {
                        val value = it.getString(riskLabelIndex)
                        if (value.contains(VALUE_EMPTY_ICON)) {
                            isIconValue = true
                        }
                    }

                    val cacheTimeIndex = it.getColumnIndex(COLUMN_LAST_CACHE_TIME)
                    if (cacheTimeIndex >= 0) {
                        // 检查cacheTimeIndex列是否为空
                        if (!it.isNull(cacheTimeIndex)) {
                            val value = it.getLong(cacheTimeIndex)
                            // Example: a time one day old gives 86,400,000 ms, below the
                            // 604,800,000 ms limit, so the cache counts as fresh; eight days old
                            // would not.
                            isInCacheTime = System.currentTimeMillis() - value < EMPTY_ICON_CACHE_TIME
                        }
                    }
                }
            } catch (e: Throwable) {
                // Errors are only logged; the flags gathered before the failure are still
                // returned.
                PhoneManagerLog.error(TAG, "ifCursorContainEmptyIcon: error ${e.message}")
            }
            // Order is (fresh, has marker), matching the destructuring in the callers.
            Pair(isInCacheTime, isIconValue)
        }
    }

    internal fun makeScanEvent(file: File, result: OScannerSuccessfulResult): ScanEvent {
        return ScanEvent(
            ScanResult(
                400,
                false,
                file.absolutePath,
                certMd5 = null,
                virusInfo = null,
                appRiskInfo = null,
                cloudRiskInfoList = null,
                false,
                scanRuleIds = result.rules.takeUnless { it.isNullOrEmpty() }?.map { it.id }
                    ?: emptyList() // 如果 isNullOrEmpty，就返回一个空列表
            )
        )
    }

    private fun makePkgScanEvent(pkgName: String, riskLabelList: List<String>): ScanEvent {
        return ScanEvent(
            ScanResult(
                400,
                false,
                pkgName,
                certMd5 = null,
                virusInfo = null,
                appRiskInfo = AppRiskInfo("", riskLabelList, emptyList()),
                cloudRiskInfoList = null,
                false
            )
        )
    }

    /**
     * Used when a file scan did not succeed, so it still yields an event but with no matched
     * rules.
     */
    internal fun makeEmptyEvent(file: File): ScanEvent {
        return ScanEvent(
            ScanResult(
                400,
                false,
                file.absolutePath,
                certMd5 = null,
                virusInfo = null,
                appRiskInfo = null,
                cloudRiskInfoList = null,
                false,
                scanRuleIds = emptyList()
            )
        )
    }

    private companion object {
        const val TAG = "OplusScanner"

        // id pkg status not pass
        // 空图标的应用也被识别为假冒应用
        const val ID_PKG_STATUS_NO_ICON = "10001;"

        // id pkg status not pass
        const val ID_PKG_STATUS_RANDOM_PKG_NAME = "10002;"

        const val VALUE_EMPTY_ICON = "empty_icon"

        const val COLUMN_RISK_LABELS = "risk_labels"
        /**
         * Read by ifCursorContainEmptyIcon as the time the cached entry was written and compared
         * against EMPTY_ICON_CACHE_TIME.
         */
        const val COLUMN_LAST_CACHE_TIME = "last_install_time"

        /**
         * 86,400,000 ms per day × 7 = 604,800,000 ms.
         */
        const val EMPTY_ICON_CACHE_TIME = 24 * 60 * 60 * 1000L * 7 // 7 days

        // 判断图标是否为空图标 (全透明图标) 的阈值
        const val ICON_ALPHA_THRESHOLD = 10
        /**
         * Passed to OScanner.init in initEngine.
         */
        const val RULE_ASSET_PATH = "oscan/rule.json"
    }
}
