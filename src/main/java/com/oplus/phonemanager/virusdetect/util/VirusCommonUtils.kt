/*
 * Gathers helpers shared by the virus detection code. They filter scan results and send them as
 * broadcasts in batches of at most 100, decide which packages to scan, and match installed apps
 * against a remote blacklist. They also map engine results to description strings, report
 * statistics, and push the risk app list to a system service reached by reflection. The object
 * holds no mutable state; shared state lives in the repositories from RiskRepositoryProvider and
 * in one SharedPreferences flag that gates the one-time data repair. Several methods hand work to
 * TaskExecutor or to a coroutine on Dispatchers.IO, so their callers return before that work
 * finishes.
 */
package com.oplus.phonemanager.virusdetect.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.ISecurityPermissionService
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.isWhitelisted
import com.avast.android.sdk.antivirus.partner.obfuscated.isOplusPackage
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusBlackListFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.isNetworkConnected
import com.avast.android.sdk.antivirus.partner.obfuscated.isWifiConnected
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateListenerImpl
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.RiskAppUtil
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import java.lang.reflect.InvocationTargetException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


object VirusCommonUtils {
    private const val TAG = "VirusCommonUtils"
    /**
     * SharedPreferences key read by removeWrongVirusDataIfNeed. clearWrongVirusData sets it to
     * true only when the repair changed some data, so while it is not true, each call to
     * removeWrongVirusDataIfNeed queues the repair again.
     */
    private const val KEY_VIRUS_DATA_CLEARED_V1 = "wrong_virus_data_cleared_v1"

    /**
     * 发现病毒应用，发送广播VIRUS_FOUND
     *
     * @param type        发送类型
     * @param pkgList     应用病毒列表
     * @param sdcardList  sdcard病毒列表
     */
    @JvmStatic
    fun sendVirusFoundBroadcast(
        context: Context,
        type: Int,
        pkgList: ArrayList<OplusScanResultEntity>?,
        sdcardList: ArrayList<OplusScanResultEntity>?
    ) {
        // Delegates with the fixed VIRUS_FOUND action, so the regional filtering and batching of
        // the internal method apply here too.
        sendVirusFoundBroadcastInternal(context, "oplus.intent.action.VIRUS_FOUND",
            type, pkgList, sdcardList)
    }

    /**
     * 根据action发送病毒信息，每100条分批发送
     *
     * @param action             发送action
     * @param type               发送类型
     * @param pkgEntityList      应用病毒列表
     * @param sdcardEntityList   sdcard病毒列表
     */
    @JvmStatic
    fun sendVirusFoundBroadcastInternal(
        context: Context, action: String?, type: Int,
        pkgEntityList: ArrayList<OplusScanResultEntity>?,
        sdcardEntityList: ArrayList<OplusScanResultEntity>?
    ) {
        // Buffers for one batch. Each name list is paired index by index with a detail list, and
        // all four are cleared together after every send.
        val pkgList = ArrayList<String>()
        val pkgDetailList = ArrayList<String>()
        val sdcardList = ArrayList<String>()
        val sdcardDetailList = ArrayList<String>()
        // Ref.IntRef holders give the lambdas below mutable counters. currentNum counts the
        // entries in the pending batch across both lists, and sendTimes counts the batches already
        // sent.
        val currentNum = Ref.IntRef()
        val sendTimes = Ref.IntRef()
        val filterPkgList: ArrayList<OplusScanResultEntity>?
        val filterApkList: ArrayList<OplusScanResultEntity>?
        filterPkgList = if (pkgEntityList != null) {
            ArrayList()
        } else {
            null
        }
        filterPkgList?.apply {
            pkgEntityList?.forEach {
                // In the China region only entries with safeLevel 1002 or more are kept; elsewhere
                // every entry is kept. Example: an entry with safeLevel 1001 is dropped in China
                // but sent elsewhere.
                if (it.safeLevel >= 1002 || !FeatureOption.isChinaRegion()) {
                    this.add(it)
                }
            }
        }

        filterApkList = if (sdcardEntityList != null) {
            ArrayList()
        } else {
            null
        }
        filterApkList?.apply {
            sdcardEntityList?.forEach {
                if (it.safeLevel >= 1002 || !FeatureOption.isChinaRegion()) {
                    this.add(it)
                }
            }
        }

        val pkgSize = filterPkgList?.size
        val apkSize = filterApkList?.size
        PhoneManagerLog.debug(
            TAG,
            "sendVirusToSecurePay app size:$pkgSize and apk size:$apkSize"
        )
        // Only entries with a non-empty package name and hasVirus() true are queued. A null
        // description becomes an empty string, so the detail list stays the same length as the
        // name list.
        filterPkgList?.forEach { o ->
            if (o != null && !TextUtils.isEmpty(o.pkgName) && o.hasVirus()) {
                pkgList.add(o.pkgName)
                pkgDetailList.add(o.description ?: "")
                currentNum.element++
                if (currentNum.element >= 100) {
                    // When type is 4, only the first batch is sent as type 4 and every later batch
                    // is sent as type 1, so a receiver sees type 4 once per call.
                    sendScanResultBroadcast(
                        context,
                        action,
                        if (type == 4 && sendTimes.element != 0) 1 else type,
                        pkgList to pkgDetailList,
                        sdcardList to sdcardDetailList
                    )
                    // All four buffers and the counter reset together, so the next batch starts
                    // empty and the name and detail pairs stay aligned.
                    pkgList.clear()
                    pkgDetailList.clear()
                    sdcardList.clear()
                    sdcardDetailList.clear()
                    currentNum.element = 0
                    sendTimes.element++
                }
            }
        }

        // Same rule as the package loop but keyed on the file path. It keeps filling the partly
        // full batch left by the package loop instead of starting a new one.
        filterApkList?.forEach { o ->
            if (o != null && !TextUtils.isEmpty(o.path) && o.hasVirus()) {
                sdcardList.add(o.path)
                sdcardDetailList.add(o.description ?: "")
                currentNum.element++
                if (currentNum.element >= 100) {
                    sendScanResultBroadcast(
                        context,
                        action,
                        if (type == 4 && sendTimes.element != 0) 1 else type,
                        pkgList to pkgDetailList,
                        sdcardList to sdcardDetailList
                    )
                    pkgList.clear()
                    pkgDetailList.clear()
                    sdcardList.clear()
                    sdcardDetailList.clear()
                    currentNum.element = 0
                    sendTimes.element++
                }
            }
        }

        // Sends the remainder. It also sends one empty batch when nothing was sent at all, so
        // receivers get a result even for zero entries or null inputs. When the total is an exact
        // multiple of 100, no trailing empty batch follows.
        if (currentNum.element > 0 || sendTimes.element == 0) {
            sendScanResultBroadcast(
                context,
                action,
                if (type == 4 && sendTimes.element != 0) 1 else type,
                pkgList to pkgDetailList,
                sdcardList to sdcardDetailList
            )
        }
    }

    @JvmStatic
    fun sendRiskAppBroadcast(context: Context, packageName: String, bundle: Bundle) {
        // Targets the given package, puts the bundle under the sendData extra, and records the
        // send in VirusScanStatistics. Unlike sendScanResultBroadcast, no receiver permission is
        // passed to sendBroadcast here.
        val intent2 = Intent("com.oplus.phonemanager.APPRISK")
        intent2.setPackage(packageName)
        intent2.putExtra("sendData", bundle)
        context.sendBroadcast(intent2)
        VirusScanStatistics.getOrCreateInstance().reportInstalledBroadcast(packageName)
    }

    /**
     * 是否跳过扫描
     */
    @JvmStatic
    fun isScanSkippable(context: Context, pkgName: String?): Boolean {
        // The first matching rule wins. Null or empty names are skipped, as are names for which
        // isOplusPackage is true and system or updated system apps; every other package is
        // scanned.
        return when {
            pkgName.isNullOrEmpty() -> {
                true
            }
            isOplusPackage(pkgName) -> {
                true
            }
            PathUtils2.isSystemOrUpdatedSystemApp(context, pkgName) -> {
                true
            }
            else -> false
        }
    }

    @JvmStatic
    fun refreshRiskAppList(context: Context) {
        // Returns at once when the risk app runtime check is off. Otherwise the database read runs
        // on TaskExecutor, so this call does not wait for it.
        if (!RiskAppUtil.isRiskAppRuntimeEnabled(context)) {
            return
        }
        TaskExecutor.executeDeprecated(Runnable {
            val infectedAppManager = RiskRepositoryProvider.getInfectedAppManager(context)
            val infectedApps: List<InfectedApp> = infectedAppManager.getAllInfectedApps()
            val virusPkgList: MutableList<String?> = mutableListOf()
            for (infectedApp in infectedApps) {
                // Entries whose appIdentify is null are left out. The filterNotNull below only
                // changes the element type to the ArrayList<String> that updateAppSwitchConfigList
                // takes.
                infectedApp.appIdentify?.let { virusPkgList.add(it) }
            }
            val filteredList: ArrayList<String> = virusPkgList.filterNotNull().toCollection(ArrayList())
            RiskAppUtil.updateAppSwitchConfigList(context, filteredList)
        })
    }

    @JvmStatic
    fun tryAutoUpdateVirusDb(context: Context?) {
        // The first two gates return early: the statement must be agreed and isBeyondCtaGap must
        // hold, and then the auto update config must be on. Only after both does the network check
        // below run.
        if (!isNetworkAllowed(context)
            || !AppSettings.isBeyondCtaGap(context)
        ) {
            PhoneManagerLog.debug(
                TAG,
                "NOT allow network or not beyond gap, return."
            )
            return
        }
        val isOpen = AutoUpdateConfigs.isVirusDataAutoUpdateAvailable(context)
        PhoneManagerLog.debug(
            TAG,
            "AutoUpdateOpen, isOpen = $isOpen"
        )
        if (!isOpen) {
            return
        }
        // The update starts only when isNetworkConnected is true and isVirusDbCheckedRecently is
        // false.
        if (isNetworkConnected(context)
            && !VirusRomUpdateUtil.isVirusDbCheckedRecently(context)
        ) {
            val updateListener = UpdateListenerImpl(context)
            VirusEngine.getInstance(context).checkNetwork(context, updateListener, true)
        }
    }

    /**
     * 发送病毒信息给第三方
     */
    @JvmStatic
    fun sendScanResultBroadcast(
        context: Context, action: String?, type: Int,
        pkgPair: Pair<ArrayList<String>, ArrayList<String>>,
        sdPair: Pair<ArrayList<String>, ArrayList<String>>
    ) {
        // Each pair holds names first and details second, in the order
        // sendVirusFoundBroadcastInternal builds them.
        val pkgList = pkgPair.first
        val pkgDetailList = pkgPair.second
        val sdcardList = sdPair.first
        val sdcardDetailList = sdPair.second
        val intent = Intent(action)
        intent.setPackage("com.oplus.securepay")
        intent.putExtra("type", type)
        intent.putStringArrayListExtra("package_list", pkgList)
        intent.putStringArrayListExtra("detail_list", pkgDetailList)
        intent.putStringArrayListExtra("sdcard_list", sdcardList)
        intent.putStringArrayListExtra("sdcard_detail_list", sdcardDetailList)
        PhoneManagerLog.debug(
            TAG,
            "send Broadcast to securePay --- type: $type,"
                    + " pkg size: " + pkgList.size + ", apk size: " + sdcardList.size
        )
        // The same intent and extras go out twice: first to this package, then, after setPackage
        // changes the target, to a second one. The permission argument means a receiver gets the
        // broadcast only if it holds that permission.
        context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
        intent.setPackage("com.oplus.stdsp")
        context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
    }

    /**
     * 是否可以跳过扫描
     */
    @JvmStatic
    fun canSkipPackageScan(context: Context?, pkgName: String?): Boolean {
        // A missing context or package name counts as skippable, so callers take no scan action
        // for it.
        if (context == null) {
            return true
        }
        if (pkgName == null) {
            return true
        }
        // With network allowed and connected, the scan is never skipped. Only otherwise does the
        // install source decide.
        if (isNetworkAllowed(context)
            && isNetworkConnected(context)
        ) {
            return false
        }
        // Without an allowed and connected network, skipping depends only on whether
        // isFromTrustedStore accepts the installer package name. Both names are masked before they
        // are logged.
        val installSource = ScanVirusUtil.getInstallSourcePackageName(context, pkgName)
        val canSkipScan = ScanVirusUtil.isFromTrustedStore(installSource)
        PhoneManagerLog.debugLazy(TAG) {
            "canSkipPackageScan can't access network, target:" + StringUtils.mask(pkgName) +
                    ",install source:" + StringUtils.mask(installSource) + ", canSkipScan=" + canSkipScan
        }
        return canSkipScan
    }

    /**
     * 获取本地已安装的黑名单应用列表
     */
    @JvmStatic
    fun fetchInstalledAppsInBlackList(context: Context): ArrayList<OplusScanResultEntity>? {
        // Returns null when the blacklist is null or empty, but an empty list when no blacklist
        // entry is installed, so callers must handle both.
        val virusInfoList = ArrayList<OplusScanResultEntity>()
        //获取病毒黑名单
        val remoteVirusBlackList: List<OplusScanResultEntity?>? =
            VirusBlackListFilter.getVirusBlackList(context)

        if (remoteVirusBlackList == null || remoteVirusBlackList.size <= 0) {
            PhoneManagerLog.debug(TAG, "virusBlackList empty.")
            return null
        }
        val installedMap = PathUtils2.getInstalledSignatureMap(context)

        for (remoteVirus in remoteVirusBlackList) {
            if (remoteVirus != null) {
                // A blacklist entry matches only an installed package with the same name and a
                // cert MD5 that is equal ignoring case. The break after a match adds each
                // blacklist entry at most once.
                for ((localPkgName, localCertMD5) in installedMap) {
                    // 确保key 和value 不为空
                    if (TextUtils.isEmpty(localPkgName) || TextUtils.isEmpty(localCertMD5)) {
                        continue
                    }
                    //检测本地目前已经安装的应用pkgname和黑名单pkgname，cert有相应相向，应该展示给用户，所以将其获取和显示方式一样
                    if (localPkgName == remoteVirus.pkgName
                        && localCertMD5.equals(remoteVirus.certMD5, ignoreCase = true)
                    ) {
                        //获取已经安装的应用名称和路径
                        try {
                            // Label and path are written into the blacklist entry objects from
                            // getVirusBlackList themselves. If the lookup throws, the entry is
                            // still added, keeping whatever softName and path it already had.
                            val packageManager = context.packageManager
                            val applicationInfo = packageManager.getApplicationInfo(
                                remoteVirus.pkgName, PackageManager.GET_ACTIVITIES
                            )
                            val temp = applicationInfo.loadLabel(packageManager).toString()
                            // The trim predicate drops spaces and control characters at both ends
                            // of the label.
                            remoteVirus.softName = temp.trim { it <= ' ' }
                            // On Android 13 and above the path comes from the wrapper's
                            // baseCodePath; on older releases it comes from sourceDir.
                            if (FeatureOption.isAboveAndroid13()) {
                                remoteVirus.path =
                                    com.oplus.wrapper.content.pm
                                        .ApplicationInfo(applicationInfo).baseCodePath
                            } else {
                                remoteVirus.path =
                                    applicationInfo.sourceDir
                            }
                        } catch (e: Exception) {
                            PhoneManagerLog.warn(
                                TAG,
                                "fetchInstalledAppInVirusBlackList() Exception: $e"
                            )
                        }
                        PhoneManagerLog.debug(
                            TAG,
                            "[Virus-BlackList] fetchInstalledAppInVirusBlackList() --- " + StringUtils.mask(
                                localPkgName
                            ) + ", " + StringUtils.mask(remoteVirus.softName) + ", " + StringUtils.maskPath(
                                remoteVirus.path
                            )
                        )
                        virusInfoList.add(remoteVirus)
                        break
                    }
                }
            }
        }
        //返回已安装的黑名单应用
        return virusInfoList
    }

    /**
     * 返回两个集合的交集
     */
    @JvmStatic
    fun intersectRisks(originRisks: List<String>, suitRisks: Array<String>): List<String> =
        originRisks.filterTo(mutableListOf()) { suitRisks.contains(it) }

    /**
     * 可以扫描的应用列表
     * @param context 可自取packageManager
     */
    @JvmStatic
    fun getScannablePackages(context: Context): List<PackageInfo>? =
        ScanVirusUtil.getIncrementalInstallingPackages() .let { incrementalInstallingPackages ->
            val packageInfos  = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                // Above API 32 the PackageInfoFlags overload is used, and the int overload serves
                // older releases. A null packageManager makes the whole result null.
                context.packageManager?.getInstalledPackages(
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                context.packageManager?.getInstalledPackages(0)
            }
            // Packages for which isWhitelisted returns true are always kept. All others must be neither
            // skippable nor in the incremental-install list.
            packageInfos?.filterTo(mutableListOf()) {
                // 白名单，不拦截扫描
                (isWhitelisted(it.packageName) )
                        || (!isScanSkippable(context, it.packageName)
                        && !incrementalInstallingPackages.contains(it.packageName))
            }
        }

    @JvmStatic
    fun createByteArrayBundle(key : String , byteArray: ByteArray): Bundle {
       return Bundle().apply {
            this.putByteArray(key,byteArray)
        }

    }

    @JvmStatic
    fun getFileNameFromPath(pathandname: String): String {
        var fileName = pathandname
        // Returns everything after the last slash, or the input unchanged when it has none.
        // Example: "/sdcard/a/b.apk" gives "b.apk", and a path ending in "/" gives an empty
        // string.
        val i = pathandname.lastIndexOf("/")
        if (i != -1) {
            fileName = pathandname.substring(i + 1)
        }
        return fileName
    }

    @JvmStatic
    fun getRiskLevelStringRes(safeLevel: Int?): Int =
    when (safeLevel) {
        // Any value other than 1001 to 1004, including null, falls back to the same high level
        // string that 1003 uses.
        1004 -> R.string.vd_detail_risk_level_ext_high
        1003  ->  R.string.vd_detail_risk_level_high
        1002 -> R.string.vd_detail_risk_level_middle
        1001 -> R.string.vd_detail_risk_level_low
        else ->  R.string.vd_detail_risk_level_high
    }

    /**
     * 获取扫描类型名称
     */
    @JvmStatic
    fun getScanModeName(mode: Int): String {
        // Matching is on the exact value, and any unlisted value gives UNKNOWN.
        return when (mode) {
            0 -> {
                "SCAN_NONE"
            }
            17 -> {
                "FULLSCAN"
            }
            16 -> {
                "SCAN_APPS"
            }
            1 -> {
                "SCAN_SDCARD"
            }
            4096 -> {
                "SCAN_SPECIAL"
            }
            256 -> {
                "SCAN_PACKAGE"
            }
            65536 -> {
                "SCAN_APK"
            }
            else -> "UNKNOWN"
        }
    }

    @JvmStatic
    fun buildInfectedAppParams(
        context: Context,
        infectedApp: InfectedApp
    ): Map<String, String> {
        val map = HashMap<String, String>()
        // Local-type entries are identified by package name and cert MD5. For the others,
        // appIdentify goes under "name" and pkg_name is resolved through PackageUtils.getArchiveApplicationInfo, or "" when that
        // gives null.
        if (infectedApp.isLocalType) {
            // 本地类型
            map["pkg_name"] = infectedApp.appIdentify ?: ""
            // The stored certMd5 is used as is; local entries need no package lookup.
            map["cert_md5"] = infectedApp.certMd5
        } else {
            val applicationInfo: ApplicationInfo? = PackageUtils.getArchiveApplicationInfo(
                context, infectedApp.appIdentify
            )
            val pkgName = applicationInfo?.packageName ?: ""
            map["name"] = infectedApp.appIdentify ?: ""
            map["pkg_name"] = pkgName
        }
        return map
    }

    /**
     * 返回病毒描述
     *
     * 云端病毒：根据病毒名字进行分类：广告、伪装、广告软件、木马、病毒、工具、风险、G软件、色情、蠕虫、启发式
     * 其他：从description 直接获取
     */
    @JvmStatic
    fun getVirusDescription(context: Context, entity: OplusScanResultEntity): String {
        // For engine 200 the second dot-separated segment is the tag: "Android.Trojan.X" gives
        // "Trojan". The two DefaultEngine tag lists are matched against the whole name, case-insensitively,
        // before any tag check, so they win over the tag.
        if (entity.engineId == 200) { // 云端病毒专用处理
            val name = entity.name ?: ""
            // A null or empty name gives the generic string used for a missing description.
            if (TextUtils.isEmpty(name)) {
                return context.getString(R.string.virus_description_when_get_null)
            }
            val split = name.split(".")
            // Example: a name with no dot, such as "Trojan", splits into one part and also gets
            // the generic string.
            if (split.size < 2) {
                return context.getString(R.string.virus_description_when_get_null)
            }
            val tag = split[1]
            val desc = context.getString(
                when {
                    DefaultEngine.VIRUS_TAG_AD.any { name.contains(it, true) } ->
                        R.string.vd_cloud_scan_virus_detail_ad

                    DefaultEngine.VIRUS_TAG_COUNTERFEIT.any { name.contains(it, true) } ->
                        R.string.vd_cloud_scan_virus_detail_counterfeit

                    "Adware".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_adware

                    "Trojan".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_tj

                    "Virus".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_virus

                    "Tool".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_tool

                    "Riskware".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_riskware

                    "G-Ware".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_gware

                    "PornWare".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_prnware

                    "Worm".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_wmware

                    "Heuristic".equals(tag, true) ->
                        R.string.vd_cloud_scan_virus_detail_heuristic

                    else -> {
                        // Any tag not listed above gets the same heuristic string as "Heuristic"
                        // itself.
                        R.string.vd_cloud_scan_virus_detail_heuristic
                    }
                }
            )
            return desc
        }

        // 不需要特殊处理
        val des = entity.description
        // For other engines a blank description, such as one made only of spaces, is treated like
        // null and replaced by the generic string.
        val fromDescription = if (des.isNullOrBlank()) null else des
        return fromDescription ?: context.getString(R.string.virus_description_when_get_null)
    }

    @JvmStatic
    fun getVirusDisplayName(entity: OplusScanResultEntity): String {
        // Fallback order is name, then softName, then the file name part of path; an empty string
        // at any step moves on to the next.
        return entity.name?.takeIf { it.isNotEmpty() }
            ?: entity.softName?.takeIf { it.isNotEmpty() }
            ?: getFileNameFromPath(entity.path)
    }

    @JvmStatic
    fun isNetworkAllowed(context: Context?): Boolean {
        // Network use depends only on AppSettings.isStatementAgreed, and a null context returns
        // false.
        context?.let {
            return AppSettings.isStatementAgreed(it)
        }
        return false
    }

    /**
     * The match is case-sensitive, so "Adware" or "adware" is not matched, and null gives false.
     */
    @JvmStatic
    fun isAdWareName(avlVirusName: String?) = avlVirusName?.contains("AdWare") == true

    /**
     * 确认信任判断是否安装
     */
    @JvmStatic
    fun isAppIdentifyInstalled(appIdentify: String, isApp: Boolean,) = when (isApp) {
            // isApp picks the check: a package name looked up through the application context, or
            // a file path that must exist.
            true ->  PackageUtils.isPackageInstalled(BaseApplication.appContext, appIdentify)
            false ->  PathUtils2.fileExists(appIdentify)
        }

    /**
     * 判断是否安装
     */
    @JvmStatic
    fun isInfectedAppInstalled(context: Context = BaseApplication.appContext, app: InfectedApp) =
        when (app.isLocalType) {
            // isLocalType picks the check: PackageUtils.isPackageInstalled for local entries, PathUtils2.fileExists otherwise.
            true -> PackageUtils.isPackageInstalled(context, app.appIdentify)
            false ->  PathUtils2.fileExists(app.appIdentify)
        }


    @JvmStatic
    fun clearWrongVirusDataAsync(context: Context) {
        // The repair runs on TaskExecutor, so the caller does not wait for it.
        TaskExecutor.executeDeprecated(Runnable {
            clearWrongVirusData(context)
        })
    }

    @JvmStatic
    fun removeWrongVirusDataIfNeed(context: Context) {
        // The repair is queued whenever the flag is not true. clearWrongVirusData sets the flag
        // only when something changed, so a device with nothing to repair queues the repair again
        // on every call.
        if (SharedPreferencesUtil.getValue(context, KEY_VIRUS_DATA_CLEARED_V1, false) != true) {
            clearWrongVirusDataAsync(context)
        }
    }

    /**
     * 清除错误的病毒和信任的数据
     */
    private fun clearWrongVirusData(context: Context) {
        PhoneManagerLog.debug(TAG, "removeWrongVirusDataIfNeed() need clear v1")

        // 为签名Md5为空的本地型数据补全当前手机里对应的签名Md5
        val repo = RiskRepositoryProvider.getUserAllowedAppRepository()
        // Local allowed entries with an empty cert MD5 get the hash of the package installed now.
        // When getSignatureHash gives null, orEmpty leaves the MD5 empty.
        val distinctAllowedApps =
            repo.getDistinctAllowedApps()
                .filter {
                    it.isLocalType && it.certMd5.isEmpty()
                }
                .map {
                    val md5 = PathUtils2.getSignatureHash(
                        context,
                        it.pkgName
                    ).orEmpty()
                    it.withCertMd5(md5)
                }

        PhoneManagerLog.debug(
            TAG,
            "removeWrongVirusDataIfNeed() allowed size: " + distinctAllowedApps.size
        )
        if (distinctAllowedApps.isNotEmpty()) {
            // Only the backfilled entries are written, and when none qualified, the repository is
            // left untouched.
            repo.overwriteAllowedApps(distinctAllowedApps)
        }

        val virusManager = RiskRepositoryProvider.getInfectedAppManager()
        // Same backfill for the infected entries returned by getInfectedAppsByInstall(true) that
        // have an empty cert MD5.
        val infectedAppsByInstall: List<InfectedApp> =
            virusManager.getInfectedAppsByInstall(true)
                .filter {
                    it.certMd5.isEmpty()
                }.map {
                    val md5 = PathUtils2.getSignatureHash(
                        context,
                        it.appIdentify
                    ).orEmpty()
                    it.withCertMd5(md5)
                }

        PhoneManagerLog.debug(
            TAG,
            "removeWrongVirusDataIfNeed() infected size: " + infectedAppsByInstall.size
        )
        if (infectedAppsByInstall.isNotEmpty()) {
            // Written only when at least one infected entry was backfilled.
            virusManager.addInfectedApps(infectedAppsByInstall)
        }

        // removeFalseVirus runs on every repair, whatever the two backfills did, and its boolean
        // result joins the check below.
        val removeFalseVirus = FalseVirusFixUtil.removeFalseVirus(context)

        // The flag is stored and the type 4 broadcast of all getInfectedAppsByInstall(true) entries
        // is sent only when at least one of the three steps changed data.
        if (distinctAllowedApps.isNotEmpty() || infectedAppsByInstall.isNotEmpty() || removeFalseVirus) {
            SharedPreferencesUtil.put(context, KEY_VIRUS_DATA_CLEARED_V1, true)

            // The infected list is read again after the writes, so the broadcast carries the
            // updated entries. No sdcard list is passed, so only package batches are sent.
            sendVirusFoundBroadcast(context, 4, ScanEntityConverter.toScanResults(virusManager.getInfectedAppsByInstall(true)), null)
        }
    }

    /**
     * 上报病毒扫描结果
     */
    @JvmStatic
    fun reportScanResult(context: Context?, scanFrom: Int, virusEndList: List<OplusScanResultEntity>?) {
        PhoneManagerLog.debug(TAG, "reportScanResult(): scanFrom = $scanFrom")
        // A null or empty list reports nothing, and the size is logged only once a list is
        // present.
        if (virusEndList.isNullOrEmpty()) {
            return
        }

        PhoneManagerLog.debug(TAG, "reportScanResult(): virusEndList.size() = " + virusEndList.size)

        // One map is reused for all entries. The three shared keys are set once and the virus_*
        // keys are overwritten for each entry, so each report carries that entry's values plus the
        // totals.
        val kvMap = HashMap<String, String?>()
        kvMap["scan_engine"] = "" + VirusRomUpdateUtil.getStoredEngine(context)
        kvMap["scan_from"] = "" + scanFrom
        kvMap["virus_num"] = "" + virusEndList.size

        for (info in virusEndList) {
            kvMap["virus_pkg"] = info.pkgName
            kvMap["virus_name"] = info.name
            kvMap["virus_desc"] = info.description
            // mapValues makes a copy with nulls turned into empty strings, and one report is sent
            // per entry.
            StatisticsReporter.reportKvMap(
                context,
                "BD_virus_details",
                kvMap.mapValues { it.value.orEmpty() }
            )
        }
    }

    @JvmStatic
    fun reportInfectedAppEvent(context: Context, infectedApp: InfectedApp, tag: String) {
        // Sends the parameter map from buildInfectedAppParams under event id 20092, with tag as
        // the event name.
        val map = buildInfectedAppParams(context, infectedApp)
        StatisticsReporter.reportCustomEvent(
            context,
            "20092",
            tag,
            map
        )
    }

    /**
     * 将病毒应用及有游戏风险的应用信息发送给权限
     */
    @JvmStatic
    fun sendVirusToOplusPermission() {
        // Nothing is sent on devices where isLegacyDeviceFlag is true.
        if (FeatureOption.isLegacyDeviceFlag()){
            return
        }

        // Runs in GlobalScope on Dispatchers.IO, so the call returns at once and the work is not
        // tied to any caller's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {

            val dao = RiskRepositoryProvider.getInfectedAppManager(BaseApplication.appContext)
            val virusList: List<InfectedApp> = dao.getUniqueInfectedApps()

            val virusApps = ArrayList<String?>()
            // Same regional rule as the broadcasts: in China only apps with safeLevel 1002 and up
            // are listed, and elsewhere every unique infected app is listed.
            if (FeatureOption.isChinaRegion()) {
                for (app in virusList) {
                    if (app.safeLevel >= 1002) {
                        virusApps.add(app.appIdentify)
                    }
                }
            } else {
                for (app in virusList) {
                    virusApps.add(app.appIdentify)
                }
            }

            val bundle = Bundle()
            bundle.putStringArrayList("risk_app", ArrayList(virusApps))

            // 游戏版风险信息同步到OplusPermission
            if (FeatureOption.isChinaRegion()) {
                val gameApps: MutableList<String?> = ArrayList()
                for (entity in virusList) {
                    // Only local entries for which isGameNoISBN is true are listed. The
                    // no_version_game_app key is added to the bundle only in China.
                    if (entity.isLocalType && entity.isGameNoISBN()) {
                        gameApps.add(entity.appIdentify)
                    }
                }
                bundle.putStringArrayList(
                    "no_version_game_app",
                    ArrayList(gameApps)
                )
                PhoneManagerLog.debug(TAG,
                    "sendVirusToOplusPermission no isbn game info to OplusPermission gameApps.size=" + gameApps.size + "."
                )
            }
            try {
                // The service binder comes from ServiceManager.getService by reflection, and
                // putRiskAppList is also invoked by reflection on the proxy's class. Only
                // InvocationTargetException, NoSuchMethodException and ClassNotFoundException are
                // caught and logged.
                val serviceManager = Class.forName("android.os.ServiceManager")
                val getServiceMethod = serviceManager
                    .getDeclaredMethod("getService", String::class.java)
                val oBinder = getServiceMethod.invoke(null, "security_permission")
                val securityPermissionService = ISecurityPermissionService.Stub.asInterface(oBinder as IBinder)
                val putRiskAppListMethod = securityPermissionService::class.java.getDeclaredMethod(
                    "putRiskAppList",
                    Bundle::class.java
                )
                putRiskAppListMethod.invoke(securityPermissionService, bundle)
                PhoneManagerLog.debug(TAG,
                    "send virus info to OplusPermission virusApps.size=" + virusApps.size + "."
                )
            } catch (e: InvocationTargetException) {
                PhoneManagerLog.error(TAG, LogHelper.getStackTraceString(e))
            } catch (e: NoSuchMethodException) {
                PhoneManagerLog.error(TAG, LogHelper.getStackTraceString(e))
            } catch (e: ClassNotFoundException) {
                PhoneManagerLog.error(TAG, LogHelper.getStackTraceString(e))
            }
        }
    }

}
