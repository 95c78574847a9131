/*
 * Finds third-party apps that offer a self-clean service, keeps an AppSelfCleanPolicy for each,
 * and drives their scans, sending results to a single TrashItemScanListener. initPkgList must run
 * first. It gathers candidates from apps that expose the self-clean service intent with non-empty
 * metadata and from the SupportAppConfig table, then keeps only enabled packages whose signature
 * check passes. Each policy reports back through onPackageSize. Once every policy has a result,
 * checkCanFinish marks the scan done, reports statistics and notifies the listener. All of this
 * state lives in singleton fields that executor tasks also reach.
 */
package com.oplus.phonemanager.clear.appselfclean

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSelfCleanPolicy
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageSizeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashItemScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.verifySignature
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.common.BaseApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

private const val TAG = "ThirdAppSelfCleanManager"

@SuppressLint("StaticFieldLeak")
object ThirdAppSelfCleanManager : PackageSizeListener {

    private const val SCAN_FROM_UNKNOWN = 0

    private const val SCANNING = 1

    private const val SCANNED = 2

    /**
     * Set to SCANNING in startScan and to SCANNED in checkCanFinish. Only SCANNING blocks a new
     * scan.
     */
    private var scanState = SCAN_FROM_UNKNOWN

    /**
     * 是否已经请求了SDK扫描
     */
    private var scanRequested = false

    /**
     * 已支持的包名信息，必须在[initPkgList]之后才可用
     *
     * @see pkgListReady
     */
    private val supportPkgList = CopyOnWriteArrayList<String>()

    /**
     * 所有查询到的第三方安全清理入口的包名，必须在[initPkgList]之后才可用
     *
     * @see pkgListReady
     */
    private val queriedPkgs = CopyOnWriteArrayList<String>()

    /**
     * 被屏蔽的包名
     */
    private val excludedPkgs = ArrayList<String>()

    /**
     * Holds one policy per kept package. It shrinks in refresh, and its members decide when
     * checkCanFinish treats a scan as complete.
     */
    private val policyMap: MutableMap<String, AppSelfCleanPolicy> = ConcurrentHashMap();

    private val supportAppConfig :SupportAppConfig by lazy {
        SupportAppConfig
    }

    /**
     * 数据初始化结束标志
     */
    private var pkgListReady = false

    /**
     * 是否被初始化了
     */
    private var pkgListLoaded = false

    @Synchronized
    fun initPkgList() {
        // The flag is set inside querySupportPkgs, so once the query has run a single time, even
        // one that failed, later calls return here without retrying discovery.
        if (pkgListLoaded) {
            return
        }
        PhoneManagerLog.debug(TAG, "initPkgList start")
        loadExcludedPkgs()
        queriedPkgs.addAll(querySupportPkgs())
        queriedPkgs.forEach { pkg ->
            val policy = AppSelfCleanPolicy(BaseApplication.getAppContext(), pkg, this)
            // A policy with a cached result is kept without consulting isSupport. One that is
            // neither cached nor supported has its service unbound and is dropped.
            if (policy.hasCache()) {
                // 有上次的扫描结果
                policyMap[pkg] = policy
            } else if (policy.isSupport()) {
                policyMap[pkg] = policy
            } else {
                PhoneManagerLog.debug(TAG, "initPkgList unBindService")
                policy.unBindService()
            }
        }
        // The order here follows policyMap iteration, which for a ConcurrentHashMap need not match
        // the order of the query.
        policyMap.entries.forEach {
            supportPkgList.add(it.key)
        }
        // From now on getPkgList returns supportPkgList instead of queriedPkgs.
        pkgListReady = true
        PhoneManagerLog.info(TAG,"initPkgList end supportPkgList=${supportPkgList.size}")
    }

    fun unBindService(becauseOfPause: Boolean = false) {
        PhoneManagerLog.debug(TAG, "unBindService")
        policyMap.values.forEach {
            // Each unbinding is a separate executor task, so this method returns before the
            // services are actually unbound.
            TaskExecutor.executeDeprecated {
                unbindPolicy(it, becauseOfPause)
            }
        }
    }

    /**
     * 列表已支持的包名
     */
    fun getSupportPkgList(): List<String> {
        return supportPkgList
    }

    /**
     * 初始化结束后返回已支持的包名，否则返回查询到的包名
     */
    fun getPkgList(): List<String> {
        return if(pkgListReady) supportPkgList else queriedPkgs
    }

    /**
     * 刷新第三方应用及各自的清理描述
     */
    fun refresh() {
        // The list is empty before initPkgList or when nothing is supported. In those cases
        // refresh does nothing, not even reloading the excluded list.
        if (supportPkgList.isEmpty()) {
            return
        }
        PhoneManagerLog.debug(TAG, "refresh")
        loadExcludedPkgs()
        val removedList = ArrayList<String>()
        // Removals are collected first and applied afterwards. Uninstalled or disabled packages
        // lose their policy, so checkCanFinish no longer waits on them.
        supportPkgList.forEach {
            if (!isPkgAvailable(it)) {
                removedList.add(it)
            }
        }
        removedList.forEach {
            supportPkgList.remove(it)
            policyMap.remove(it)
            PhoneManagerLog.debug(TAG, "refresh remove, size=${supportPkgList.size}")
        }
        // Clean scans are rerun only if startScan has requested a scan at least once. They use
        // type 4, which checkCanFinish leaves out of statistics.
        if (!scanRequested) {
            return
        }
        policyMap.forEach {
            val policy = it.value
            TaskExecutor.executeDeprecated {
                startCleanPolicy(policy)
            }
        }
    }

    fun safeCleanUp(pkg: String) {
        // A non-empty package is cleaned through its policy when one exists. An unknown package is
        // silently ignored.
        if (pkg.isNotEmpty()) {
            val policy = policyMap[pkg]
            policy?.safeCleanUp()
            return
        }
        PhoneManagerLog.debug(TAG, "safeCleanUp")
        val pkgPolicy = policyMap[pkg]
        pkgPolicy?.safeCleanUp()
    }

    fun startScan(type: Int, background: Boolean, listener: TrashItemScanListener) {
        // A scan in the initial or SCANNED state may start again. The listener is replaced before
        // the empty-map check, so with no policies the new listener gets onScanFinish immediately
        // and scanState stays unchanged.
        if (scanState == SCANNING) {
            PhoneManagerLog.debug(TAG, "scan scanning!")
            return
        }
        scanListener = listener
        if (policyMap.isEmpty()) {
            // 都不支持
            scanListener?.onScanFinish()
            return
        }
        scanRequested = true
        // checkCanFinish measures the scan duration from this time.
        scanStartTime = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "scan currentState=$scanState, background=$background")
        scanState = SCANNING
        // Each policy scans in its own executor task. Completion arrives later through
        // onPackageSize, not from this loop.
        policyMap.forEach {
            val policy = it.value
            TaskExecutor.executeDeprecated {
                startScanPolicy(policy, type, background)
            }
        }
    }

    private fun startCleanPolicy(policy: AppSelfCleanPolicy) {
        policy.scan(4)
    }

    private fun unbindPolicy(policy: AppSelfCleanPolicy, becauseOfPause: Boolean) {
        policy.unBindService(becauseOfPause)
    }

    private fun startScanPolicy(policy: AppSelfCleanPolicy, type: Int, background: Boolean) {
        policy.scan(type, background)
    }

    /**
     * 获取第三方APP自定义的清理BUTTON描述
     */
    fun getPkgCleanMessage(pkg: String): String? {
        val message = policyMap[pkg]?.getAction()
        // A click is reported only when the policy supplies non-empty action text. Packages
        // outside the config are reported under the key "unknown".
        if (message?.isNotEmpty() == true) {
            StatisticsReporter.reportClick(
                BaseApplication.getAppContext(),
                getSupportAppConfig().getCloudKey(pkg)
            )
        }
        return message
    }

    @JvmName("supportAppConfigValue")
    private fun getSupportAppConfig() = supportAppConfig

    @SuppressLint("QueryPermissionsNeeded")
    private fun querySupportPkgs():List<String>{
        val finalList = ArrayList<String>()
        try {
            val rawResolveInfoList = BaseApplication.getAppContext().packageManager.queryIntentServices(
                Intent("com.oplus.phonemanager.appselfclean.service"),0)
            // A service is kept only when its package's application metadata "app.self.clean" is
            // non-empty. A package that cannot be found gets "" and is dropped.
            val matchList = rawResolveInfoList.filter{ resolveInfo->
                resolveInfo?.serviceInfo?.packageName?.apply {
                    val metaValue = getMetaDataFromApp(this)
                    if (!metaValue.isNullOrEmpty()){
                        return@filter true
                    }
                }
                return@filter false
            }
            val metaDataList = matchList.map{it.serviceInfo.packageName}
            finalList.addAll(metaDataList)
        } catch (exception:Exception){
            PhoneManagerLog.error(TAG,"getSupportPackage error $exception")
        }
        // List plus set keeps duplicates, so a package found both through metadata and through the
        // table is checked and added twice. policyMap later keys it once.
        val supportMap = getSupportAppConfig().getEnabledPkgInfo()
        val processList = ArrayList<String>()
        (finalList + supportMap.keys).forEach {
            // Check available
            if(PackageUtils.isPackageEnabled(BaseApplication.getAppContext(),it)){
                // Check signature
                if(verifySignature(BaseApplication.getAppContext(),it,supportMap[it])){
                    processList.add(it)
                }
            }
        }
        // Set even when the query threw, which makes the early return in initPkgList permanent.
        pkgListLoaded=true
        PhoneManagerLog.info(TAG,"getSupportPackage supportMap= ${supportMap.size} " +
                "metadataList= ${finalList.size}, finalList= ${processList.size}")
        return processList.toList()
    }

    private fun isPkgAvailable(pkg: String): Boolean {
        return PackageUtils.isPackageInstalled(BaseApplication.getAppContext(), pkg)
                && PackageUtils.isPackageEnabled(BaseApplication.getAppContext(), pkg)
    }

    private fun getMetaDataFromApp(value: String): String? {
        var data: String? = null
        try {
            val info = BaseApplication.getAppContext().packageManager.getApplicationInfo(value, PackageManager.GET_META_DATA)
            // metaData is null when the app declares none, and null is then returned.
            if (info.metaData != null) {
                data = info.metaData.getString("app.self.clean")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "getMetaDataFromApp error,meta data do not have correct value!")
            data = ""
        }
        return data
    }

    private var scanListener: TrashItemScanListener? = null

    override fun onPackageSize(pkg: String, type: Int, size: Long) {
        PhoneManagerLog.debug(TAG, "onScanFinish type=$type, size=$size")
        // An unknown package forwards no item but still triggers the completion check.
        val sdkTrashInfo = policyMap[pkg]?.buildTrashInfo(type)
        sdkTrashInfo?.let {
            scanListener?.onItemScanned(4, it, 1)
        }
        checkCanFinish(type)
    }

    private var scanStartTime: Long = 0

    private fun checkCanFinish(type: Int) {
        // The return leaves checkCanFinish itself, so any policy still lacking a result postpones
        // finishing. An empty policyMap finishes at once.
        policyMap.forEach {
            if (!it.value.hasResult()) {
                return
            }
        }
        // Whole seconds by integer division: 1,999 ms gives 1, and anything under a second gives
        // 0, which skips the statistics.
        val costTime = (System.currentTimeMillis() - scanStartTime) / 1000L
        if (type != 4 && costTime > 0) {
            // Converted to MiB as a float, keeping the fraction. For example, 5,767,168
            // bytes gives 5.5, reported as "5.5". Only a zero total is skipped.
            val size = getTotalSize().toFloat() / (1024 * 1024)
            if (size > 0) {
                StatisticsReporter.reportTrashScan(
                    BaseApplication.getAppContext(), "type_third_app", String.format("%.1f", size), costTime.toString())
            }
            PhoneManagerLog.debug(TAG, "checkCanFinish() finish costTime=${costTime}, size=${size}")
        }
        PhoneManagerLog.debug(TAG, "checkCanFinish() STATE_SCANNED")
        scanState = SCANNED
        scanListener?.onScanFinish()
    }

    private fun getTotalSize(): Long {
        var totalSize: Long = 0
        policyMap.values.forEach {
            // Sums getCacheSize over the current policies only, so packages removed by refresh are
            // not counted.
            totalSize += it.getCacheSize()
        }
        return totalSize
    }

    private fun loadExcludedPkgs() {
        // The list is replaced wholesale, so isExcluded reflects the last initPkgList or refresh
        // that reloaded it.
        excludedPkgs.clear()
        excludedPkgs.addAll(PackageLabels.getExcludedPackages())
    }

    /**
     * 判断包名是否被屏蔽
     */
    fun isExcluded(pkg: String): Boolean {
        // Exact string match against the loaded list, which stays empty until the first load.
        return excludedPkgs.contains(pkg)
    }
}
