/*
 * Gathers the cloud-scan helpers: it picks out installed apps to compare against, stores and
 * broadcasts risky apps, flags apps that may imitate others, queries risk types from a content
 * provider, and reads a whitelist. solveCounterfeitApps drives the counterfeit path. It builds one
 * comma-separated flag string per risk app through appendEntryFlags, scanMainEntries,
 * appendEntryCountFlags, fillIconFeatures and findSimilarEntryIcon, in that order, then hands it
 * to saveCounterfeitResult, which reports it and may store the app. Icon features come from one
 * SimilarPhotoScanner and client, created once per run and shared by every helper. Bitmaps passed
 * along are recycled by whichever step keeps them last.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.ArraySet
import com.cloud.cloudscan.R
import com.oplus.cloud.cloudscan.bean.LabLeInfoBean
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.crypto.CryptoUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.library.cleanphotosdk_op.scan.SimilarPhotoScanner
import com.oplus.phonemanager.library_virus.riskdata.RiskType
import com.oplus.phonemanager.virusdetect.proto.RiskInfoBroadcast
import com.oplus.phonemanager.virusdetect.scanner.CloudVirusScanner
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Base64
import java.util.Calendar
import java.util.Locale
import okio.HashingSink
import okio.blackholeSink
import okio.buffer
import okio.source
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object CloudScanManagerUtil {
    private const val TAG = "CloudScanManagerUtil"
    /**
     * Event keys and values for the counterfeit statistics report, the preference file and key of
     * the extra comparison packages, and the provider method and bundle keys used by
     * queryRiskTypes.
     */
    private const val CLOUD_SCAN_INFO_PKG_HASH = "20092"
    private const val CLOUD_SCAN_EVENT_NAME = "check_counterfeit_app_event"
    private const val COUNTERFEIT_PACKAGE_NAME = "package_name"
    private const val COUNTERFEIT_VERSION_CODE = "version_code"
    private const val COUNTERFEIT_ENTRY_LABEL = "entry_label"
    private const val COUNTERFEIT_SIGNATURE = "signature"
    private const val COUNTERFEIT_SHA256 = "sha256"
    private const val COUNTERFEIT_SIMILAR_ICON = "similar_icon"
    private const val COUNTERFEIT_SIMILAR_DIST = "similar_dist"
    private const val COUNTERFEIT_LABEL_SPLIT = ","
    private const val SIMILAR_COMPARE_CONFIG = "similar_compare_config"
    private const val SIMILAR_COMPARE_PKG_RULE = "similar_compare_pkg"
    private const val QC_QUERY_LIST = "getTeeList"
    private const val QC_QUERY_PARAM_OUTS = "outputData"
    private const val QC_QUERY_PARAM_INS = "inputData"

    fun filterComparePackages(packageInfoList: List<PackageInfo>): List<PackageInfo> {
        val needComparePackages = arrayListOf<PackageInfo>()
        // The stored set lists extra package names to compare against. A missing key yields the
        // empty default, and the null check below also covers a null set.
        val comparePkgSet = BaseApplication.appContext.getSharedPreferences(
            SIMILAR_COMPARE_CONFIG, Context.MODE_PRIVATE
        ).getStringSet(SIMILAR_COMPARE_PKG_RULE, emptySet())
        PhoneManagerLog.debug("CloudScanManagerUtil", "needComparePackageList() comparePkgSet: ${comparePkgSet?.size}")
        // A package is kept if it is in the stored set or is a system or updated system app, so an
        // empty set still keeps every system app.
        packageInfoList.forEach {
            if ((comparePkgSet != null && comparePkgSet.contains(it.packageName)) ||
                PathUtils2.isSystemOrUpdatedSystemApp(BaseApplication.appContext, it.packageName)
            ) {
                needComparePackages.add(it)
            }
        }
        return needComparePackages
    }

    fun solveRiskAppsOnPackageAdd(riskAppList: List<RiskApp>, scanTrigScene: Int?) {
        val riskRepository = RiskRepositoryProvider.getRiskRepository()
        // The verified app list is fetched once, before the loop, and shared by every broadcast in
        // this call.
        val list = CloudVirusScanner.getVerifyApp()
        PhoneManagerLog.debug("CloudScanManagerUtil", "solveRiskApp() package add ${riskAppList.size}")
        riskAppList.forEach { riskApp ->
            if (isWhiteListApp(riskApp)) {
                return@forEach
            }
            // The package name is swapped for its hash, and riskApp is changed in place, so the
            // caller's objects carry the hash afterwards. If hashing fails, that app is skipped
            // and the rest go on.
            val hash = PackageHasher.packageNameHash(riskApp.appIdentify)
            if (hash.isNullOrEmpty()) {
                PhoneManagerLog.debug("CloudScanManagerUtil", "solveRiskApp() turn package to hash error")
                return@forEach
            }
            riskApp.appIdentify = hash
            // Any scene other than 400, including null, only stores the app and keeps its earlier
            // install time. Only scene 400 goes on to broadcast.
            if (scanTrigScene != 400) {
                refreshRiskApp(riskApp, riskRepository)
                return@forEach
            }
            sendRiskBroadcast(riskApp, riskRepository, list)
        }
    }

    fun sendRiskBroadcast(
        riskApp: RiskApp,
        riskRepository: RiskRepository,
        checkedPackageList: List<LabLeInfoBean>,
    ) {
        // The label check runs before save, so it compares against the record already stored. Run
        // after save, it would always find the same labels and no broadcast would be sent.
        val hasSameLabel =
            riskRepository.hasSameLabels(riskApp.appIdentify, riskApp.riskLabels, riskApp.categoryLabels)
        riskApp.lastInstallTime = System.currentTimeMillis()
        riskRepository.save(riskApp)
        if (hasSameLabel) {
            PhoneManagerLog.debug("CloudScanManagerUtil", "solveRiskApp() has same label")
        } else {
            checkedPackageList.forEach {
                // A package gets the broadcast only if it shares at least one risk label or one
                // category label with this app.
                if (hasNoMatchingLabels(riskApp, it)) return@forEach
                val sendTime = System.currentTimeMillis()
                PhoneManagerLog.debug("CloudScanManagerUtil", "solveRiskApp() sendTime: $sendTime, hash: ${StringUtils.mask(riskApp.appIdentify)}, ifGetName:${it.isGivePackageName}")
                // The payload is a protobuf message with return code 1, the send time in
                // milliseconds as text, and the app's hash as id. It is wrapped under the
                // "sendData" key and sent to that checked package.
                val sendData = RiskInfoBroadcast.SendData.newBuilder()
                    .setRetCode(1)
                    .setTime(sendTime.toString())
                    .setId(riskApp.appIdentify)
                    .build().toByteArray()
                VirusCommonUtils.sendRiskAppBroadcast(BaseApplication.appContext, it.packageName, VirusCommonUtils.createByteArrayBundle("sendData", sendData))
            }
        }
    }

    fun isScanNeeded(isThirdPartyScanFinish: Boolean, scanEngine: Int, scanMode: Int): Boolean {
        // Scan modes 65536 and 256 always need a scan. In any other mode, a scan is needed until
        // the third-party scan has finished, and after that only if the engine is supported.
        return if (scanMode == 65536 || scanMode == 256) {
            true
        } else {
            if (isThirdPartyScanFinish) ScanEngineSupport.isEngineSupported(scanEngine) else true
        }
    }

    fun solveCounterfeitApps(riskAppList: List<RiskApp>, packageAdded: Boolean) {
        PhoneManagerLog.debug("CloudScanManagerUtil", "solveCounterfeitApp()")
        val riskRepository = RiskRepositoryProvider.getRiskRepository()
        val packageManager = BaseApplication.appContext.packageManager
        // Flag 0 asks for basic package info only; the comparison set is then narrowed by
        // filterComparePackages.
        val packageList = packageManager.getInstalledPackages(0)
        val needComparePackageList = filterComparePackages(packageList)
        val similarAppHash = HashMap<ResolveInfo, Pair<String, CharSequence>>()
        // Maps each launcher entry of the comparison packages to its package name and label.
        // findSimilarEntryIcon later matches the risk app's entry labels against these labels.
        needComparePackageList.forEach {
            PackageUtils.getLauncherActivities(packageManager, it.packageName, PackageManager.MATCH_ALL)
                .forEach { entry ->
                    similarAppHash[entry] = Pair(it.packageName, entry.loadLabel(packageManager))
                }
        }
        // Foreground usage times and the scanner client are made once here and reused for every
        // risk app.
        val usageTimeMap = getAppUsageTimeMap()
        val similarPhotoScanner = SimilarPhotoScanner()
        val nearDupClient = similarPhotoScanner.createClient()
        riskAppList.forEach { riskApp ->
            if (PathUtils2.isSystemOrUpdatedSystemApp(BaseApplication.appContext, riskApp.appIdentify)) return@forEach
            val entryIconHash = HashMap<CharSequence?, FloatArray>()
            val entryLabel = StringBuilder()
            val list = riskRepository.findByPackage(riskApp.appIdentify)
            // On a package add, apps already in the repository are skipped. Otherwise the first
            // stored record, if any, is passed on so its stored labels join the report.
            if (packageAdded && list.isNotEmpty()) return@forEach
            val dataRiskApp = list.firstOrNull()
            appendEntryFlags(entryLabel, packageManager, riskApp)
            // The result is a Triple: the first value is the count of disabled entries, the second
            // the icon features per label, and the third the launcher entries. Its size and the
            // disabled count decide the entry-count flags.
            scanMainEntries(packageManager, riskApp, entryLabel, usageTimeMap, packageAdded, similarPhotoScanner, nearDupClient).also { triple ->
                entryIconHash.putAll(triple.second)
                appendEntryCountFlags(triple.third.size, triple.first, entryLabel)
            }
            fillIconFeatures(packageManager, riskApp, entryIconHash, packageAdded, similarPhotoScanner, nearDupClient)
            // The returned pair holds the similar icon's bitmap, or null, and its distance, or -1.
            // Their order is swapped here to match saveCounterfeitResult's parameters.
            findSimilarEntryIcon(similarAppHash, riskApp, entryIconHash, entryLabel, packageAdded, packageManager, similarPhotoScanner, nearDupClient).also { pair ->
                saveCounterfeitResult(entryLabel, packageManager, dataRiskApp, riskApp, pair.second, pair.first, packageAdded, list, riskRepository)
            }
        }
    }

    private fun appendEntryFlags(entryLabel: StringBuilder, packageManager: PackageManager, riskApp: RiskApp) {
        // Starts the flag string with the empty or wrong activity-label flags, using the
        // "empty_entry" and "clear_" markers and a comma as separator. After that, each flag is
        // added with a leading comma only when text is already present.
        entryLabel.append(
            PackageUtils.getEmptyOrWrongActivityLabel(
                packageManager, riskApp.appIdentify, "empty_entry", "clear_", COUNTERFEIT_LABEL_SPLIT
            )
        )
        if (AppFileUtils.isRandomText(riskApp.appIdentify)) {
            if (entryLabel.isNotEmpty()) entryLabel.append(COUNTERFEIT_LABEL_SPLIT)
            entryLabel.append("random_pkg_name")
        }
    }

    private fun scanMainEntries(
        packageManager: PackageManager,
        riskApp: RiskApp,
        entryLabel: StringBuilder,
        usedTime: HashMap<String, Long>,
        packageAdded: Boolean,
        similarPhotoScanner: SimilarPhotoScanner,
        nearDupClient: NearDupClient?,
    ): Triple<Int, HashMap<CharSequence?, FloatArray>, List<ResolveInfo>> {
        // enableCount grows for each disabled launcher entry, not each enabled one;
        // appendEntryCountFlags relies on that meaning.
        var enableCount = 0
        val entryIconHash = HashMap<CharSequence?, FloatArray>()
        // Each boolean ensures its flag is added at most once per app, however many entries
        // qualify. Here mainEnable guards "empty_main_entry" and mainEntryIsEnable guards
        // "disabled_main_entry".
        var mainEnable = false
        var mainEntryIsEnable = false
        val resolveInfoList = PackageUtils.getLauncherActivities(
            packageManager, riskApp.appIdentify, PackageManager.GET_DISABLED_COMPONENTS
        )
        resolveInfoList.forEach { resolveInfo ->
            val label = resolveInfo.loadLabel(packageManager)
            if (!mainEnable && label.isBlank()) {
                PhoneManagerLog.debug(TAG, "solveCounterfeitApp() get main empty entry")
                if (entryLabel.isNotEmpty()) entryLabel.append(",")
                entryLabel.append("empty_main_entry")
                mainEnable = true
            }
            // Disabled entries only count for apps that were used in the foreground
            if (!resolveInfo.activityInfo.isEnabled && usedTime.getOrDefault(riskApp.appIdentify, 0L) >= 10L) {
                if (!mainEntryIsEnable) {
                    PhoneManagerLog.debug(TAG, "solveCounterfeitApp() get main disabled entry")
                    if (entryLabel.isNotEmpty()) entryLabel.append(COUNTERFEIT_LABEL_SPLIT)
                    entryLabel.append("disabled_main_entry")
                    mainEntryIsEnable = true
                }
                enableCount++
            }
            // Icons are only loaded on a package add. An icon with alpha under 10, or one that
            // can't become a bitmap, adds "empty_icon", and this can repeat once per entry.
            if (packageAdded) {
                val drawable = resolveInfo.loadIcon(packageManager)
                val bitmap = CryptoUtil.drawableToBitmap(drawable)
                if (drawable.alpha < 10 || bitmap == null) {
                    PhoneManagerLog.debug(TAG, "solveCounterfeitApp() ${StringUtils.mask(riskApp.appIdentify)} get empty icon")
                    if (entryLabel.isNotEmpty()) entryLabel.append(COUNTERFEIT_LABEL_SPLIT)
                    entryLabel.append("empty_icon")
                }
                // Outside the China region, each entry gets an empty feature array. The map still
                // records the label, so fillIconFeatures will not redo it.
                val drawableMD5 = if (FeatureOption.isChinaRegion()) {
                    similarPhotoScanner.addBitmapAndCompute(bitmap, nearDupClient)
                } else {
                    FloatArray(0)
                }
                bitmap?.recycle()
                // Keyed by label, so two entries with the same label keep only the last one's
                // features.
                entryIconHash[label] = drawableMD5
            }
        }
        return Triple(enableCount, entryIconHash, resolveInfoList)
    }

    private fun appendEntryCountFlags(listSize: Int, enableCount: Int, entryLabel: StringBuilder) {
        // With a disabled count of d, any size from 0 to d adds the flag. So an app with no
        // launcher entries, or with all of them disabled, gets "disabled_all_main_entry".
        if (listSize in 0..enableCount) {
            PhoneManagerLog.debug(TAG, "solveCounterfeitApp() all main entry disabled")
            if (entryLabel.isNotEmpty()) entryLabel.append(COUNTERFEIT_LABEL_SPLIT)
            entryLabel.append("disabled_all_main_entry")
        }
        // Example: 3 entries with 1 disabled gives "more_entry_3,more_enable_entry_2". With 2
        // entries both disabled, the result is "disabled_all_main_entry,more_entry_2" and no
        // enabled-count flag.
        if (listSize > 1) {
            PhoneManagerLog.debug(TAG, "solveCounterfeitApp() get more than one entry")
            if (entryLabel.isNotEmpty()) entryLabel.append(COUNTERFEIT_LABEL_SPLIT)
            entryLabel.append("more_entry_").append(listSize)
        }
        if (listSize - enableCount > 1) {
            PhoneManagerLog.debug(TAG, "solveCounterfeitApp() get more than one main entry")
            if (entryLabel.isNotEmpty()) entryLabel.append(COUNTERFEIT_LABEL_SPLIT)
            entryLabel.append("more_enable_entry_").append(listSize - enableCount)
        }
    }

    private fun fillIconFeatures(
        packageManager: PackageManager,
        riskApp: RiskApp,
        entryIconHash: HashMap<CharSequence?, FloatArray>,
        addPackage: Boolean,
        similarPhotoScanner: SimilarPhotoScanner,
        nearDupClient: NearDupClient?,
    ) {
        // Covers the package's other activities after the launcher entries. A label already in the
        // map, even one with an empty array, is skipped, so launcher features are never
        // overwritten.
        val resolveInfoList = PackageUtils.queryActivitiesByPackage(packageManager, riskApp.appIdentify)
        resolveInfoList.forEach {
            val label = it.loadLabel(packageManager)
            if (entryIconHash[label] != null) return@forEach
            var bitmap: Bitmap? = null
            if (addPackage) {
                bitmap = CryptoUtil.drawableToBitmap(it.loadIcon(packageManager))
            }
            // Without a package add, or outside the China region, every new label gets an empty
            // array. This still lets findSimilarEntryIcon match by label.
            val drawableMD5 = if (addPackage && FeatureOption.isChinaRegion()) {
                similarPhotoScanner.addBitmapAndCompute(bitmap, nearDupClient)
            } else {
                FloatArray(0)
            }
            bitmap?.recycle()
            entryIconHash[label] = drawableMD5
        }
    }

    private fun findSimilarEntryIcon(
        similarAppHash: HashMap<ResolveInfo, Pair<String, CharSequence>>,
        riskApp: RiskApp,
        entryIconHash: HashMap<CharSequence?, FloatArray>,
        entryLabel: StringBuilder,
        addPackage: Boolean,
        packageManager: PackageManager,
        similarPhotoScanner: SimilarPhotoScanner,
        nearDupClient: NearDupClient?,
    ): Pair<Bitmap?, Float> {
        var similarBitmap: Bitmap? = null
        var dist = -1F
        // Walks every launcher entry of the comparison packages and skips those of the risk app
        // itself. Every label match adds "similar_entry_<label>", even after an icon has been
        // chosen.
        similarAppHash.forEach { entry ->
            val hashKey = entry.value
            if (hashKey.first == riskApp.appIdentify) return@forEach
            // A match needs the other entry's label to be a key in the risk app's label map; the
            // lookup is by label, not by icon.
            val targetIcon = entryIconHash[hashKey.second] ?: return@forEach
            PhoneManagerLog.debug(TAG, "solveCounterfeitApp() ${StringUtils.mask(riskApp.appIdentify)} get similar entry")
            if (entryLabel.isNotEmpty()) entryLabel.append(",")
            entryLabel.append("similar_entry_").append(hashKey.second)
            // Icon distance is computed only until one similar icon is found; later label matches
            // skip the comparison and keep the first bitmap.
            if (FeatureOption.isChinaRegion() && addPackage && similarBitmap == null) {
                val bitmap = CryptoUtil.drawableToBitmap(entry.key.loadIcon(packageManager))
                val iconRiskApp = similarPhotoScanner.addBitmapAndCompute(bitmap, nearDupClient)
                val dist1 = similarPhotoScanner.calDist(targetIcon, iconRiskApp)
                // A distance under 0.3 counts as similar. For example, 0.12 adds
                // "similar_icon_0.12" and keeps that bitmap for the report. Any other bitmap is
                // recycled at once.
                if (dist1 < 0.3) {
                    PhoneManagerLog.debug(TAG, "solveCounterfeitApp() ${StringUtils.mask(riskApp.appIdentify)} get similar")
                    if (entryLabel.isNotEmpty()) entryLabel.append(",")
                    entryLabel.append("similar_icon_").append(dist1)
                    dist = dist1
                    similarBitmap = bitmap
                } else {
                    bitmap?.recycle()
                }
            }
        }
        return Pair(similarBitmap, dist)
    }

    private fun saveCounterfeitResult(
        entryLabel: StringBuilder,
        packageManager: PackageManager,
        dataRiskApp: RiskApp?,
        riskApp: RiskApp,
        dist: Float,
        bitmap: Bitmap?,
        addPackage: Boolean,
        list: List<RiskApp>,
        riskRepository: RiskRepository,
    ) {
        // Any flag sends a report. The stored record is preferred so its saved labels are
        // included, and the bitmap is then recycled by the upload. With no flags, the bitmap is
        // recycled here instead.
        if (entryLabel.isNotEmpty()) {
            uploadCounterfeitStatistics(packageManager, dataRiskApp ?: riskApp, entryLabel.toString(), dist, bitmap, addPackage)
        } else {
            bitmap?.recycle()
        }
        // Only apps with no stored record are saved. Their stored labels keep just "empty_icon"
        // and "similar_icon_<dist>", so a distance of 0.12 is saved as "similar_icon_0.12".
        if (list.isEmpty()) {
            val labels = arrayListOf<String>()
            if (entryLabel.contains("empty_icon")) labels.add("empty_icon")
            if (entryLabel.contains("similar_icon_")) labels.add("similar_icon_$dist")
            riskApp.copy(riskLabels = labels, categoryLabels = emptyList(), lastInstallTime = System.currentTimeMillis()).run { riskRepository.save(this) }
        }
    }

    private fun refreshRiskApp(riskApp: RiskApp, riskRepository: RiskRepository) {
        // Keeps the install time of the first stored record, so a refresh does not reset when the
        // app was first seen.
        val tempApps = riskRepository.findByPackage(riskApp.appIdentify)
        if (tempApps.isNotEmpty()) riskApp.lastInstallTime = tempApps[0].lastInstallTime
        riskRepository.save(riskApp)
    }

    fun isWhiteListApp(riskApp: RiskApp): Boolean {
        val installer = riskApp.installer
        // An empty installer string marks the app as whitelisted; any non-empty installer does
        // not.
        val ifWhiteList = installer.isEmpty()
        if (ifWhiteList) PhoneManagerLog.debug("CloudScanManagerUtil", "solveRiskApp() white list app: ${StringUtils.mask(riskApp.appIdentify)}")
        return ifWhiteList
    }

    private fun hasNoMatchingLabels(riskApp: RiskApp, checkedPackage: LabLeInfoBean): Boolean {
        val riskLabels = riskApp.riskLabels
        // Category labels are checked only when the risk labels share nothing. The result is true
        // only when both intersections are empty.
        val newRiskLabels = VirusCommonUtils.intersectRisks(riskLabels, checkedPackage.riskLable)
        if (newRiskLabels.isEmpty()) {
            val categoryLabels = riskApp.categoryLabels
            val newCategoryLabels = VirusCommonUtils.intersectRisks(categoryLabels, checkedPackage.appLable)
            if (newCategoryLabels.isEmpty()) return true
        }
        return false
    }

    // Queries the risk types of the given app hashes from the TEE data provider in batches
    fun queryRiskTypes(hashSet: Set<String>): HashMap<String, RiskType> {
        val riskTypes = HashMap<String, RiskType>()
        // With no provider client, an empty map is returned. The client is closed in finally, so
        // an exception from a call or from parsing still releases it before it propagates.
        val client = BaseApplication.appContext.run {
            contentResolver.acquireUnstableContentProviderClient("com.oplus.phonemanager.RiskDetectDataProvider")
        } ?: return riskTypes
        try {
        // Hashes are sent in batches of up to 200. For example, 450 hashes make three calls of
        // 200, 200 and 50. A batch with no output bytes adds nothing, and results for the same key
        // from a later batch replace earlier ones.
        hashSet.chunked(200).forEachIndexed { index, list ->
            PhoneManagerLog.debug(TAG, "queryTeeList(), batch $index, size = ${list.size}")
            val inputParams = buildTeeQueryBundle(list.size, joinWithComma(list))
            val outputStr = client.call(QC_QUERY_LIST, null, inputParams)
                ?.getByteArray(QC_QUERY_PARAM_OUTS)?.toString(Charsets.UTF_8)
            if (outputStr != null) {
                val riskResult = parseOutputJson(outputStr)
                PhoneManagerLog.debug(TAG, "queryTeeList(), parsed risks for scan: ${riskResult.riskTypes}")
                riskTypes.putAll(riskResult.riskTypes)
            }
        }
        } finally {
            client.close()
        }
        return riskTypes
    }

    fun joinWithComma(list: Collection<String>): String {
        // Joins with no spaces: ["a","b","c"] gives "a,b,c", and an empty list gives "".
        return buildString {
            list.forEachIndexed { index, s ->
                append(if (index > 0) ",$s" else s)
            }
        }
    }

    fun buildTeeQueryBundle(appNum: Int, appListParams: String): Bundle {
        val inputParams = Bundle()
        // The input is a JSON object with both values as strings. Two hashes x and y give
        // {"appnum":"2","applist":"x,y"}, stored as UTF-8 bytes under the input key.
        JSONObject().apply {
            put("appnum", appNum.toString())
            put("applist", appListParams)
        }.let {
            PhoneManagerLog.error(TAG, "queryTeeList() app num=$appNum, list size=${appListParams.length}, inputParams: $it")
            inputParams.putByteArray(QC_QUERY_PARAM_INS, it.toString().toByteArray(Charsets.UTF_8))
        }
        return inputParams
    }

    // Each value holds "category,name,priority" items separated by ';'; the item with the lowest priority is kept
    private fun parseOutputJson(jsonStr: String): RiskResult {
        // If the text doesn't yield an object, or the object has no "riskType" member, no keys are
        // read and the result stays empty.
        val riskTypeJson: JSONObject? = jsonStr.toJsonObjectOrNull()?.optJSONObject("riskType")
        val riskResult = RiskResult("-6")
        riskTypeJson?.keys()?.forEach { key ->
            val riskType = RiskType(riskLevel = Int.MAX_VALUE)
            // Example: the value "a,b,3;c,d,1" keeps c, d with level 1. Items without exactly
            // three fields are ignored, and a third field that isn't an integer throws
            // NumberFormatException.
            riskTypeJson.optString(key).split(";").forEach { item ->
                val fields = item.split(",")
                if (fields.size == 3) {
                    val priority = fields[2].toInt()
                    if (priority < riskType.riskLevel) {
                        riskType.riskTypeFirst = fields[0]
                        riskType.riskTypeSecond = fields[1]
                        riskType.riskLevel = priority
                    }
                }
            }
            // A key whose items were all ignored keeps the Int.MAX_VALUE start value and is left
            // out.
            if (riskType.riskLevel < Int.MAX_VALUE) {
                riskResult.riskTypes[key] = riskType
            }
        }
        return riskResult
    }

    fun readWhiteList(context: Context): List<String> {
        val whiteListFromPref = readWhiteListFromPrefs(context)
        // The stored whitelist wins whenever it is non-empty; the bundled XML is read only as a
        // fallback.
        if (whiteListFromPref.isNotEmpty()) {
            PhoneManagerLog.debug("CloudScanManagerUtil", "readWhiteListMd5 from sp:${whiteListFromPref.size}")
            return whiteListFromPref
        }
        val whiteListFromRaw = readWhiteListFromRaw(context)
        PhoneManagerLog.debug("CloudScanManagerUtil", "readWhiteListMd5 read from raw, size:${whiteListFromRaw.size}")
        return whiteListFromRaw
    }

    private fun readWhiteListFromRaw(context: Context): List<String> {
        val inputStream: InputStream = context.resources.openRawResource(R.raw.cloudscanwhitelist)
        val xmlSet = ArraySet<String>()
        try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(inputStream, "UTF-8")
            var eventType: Int = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Collects the text of every <item> element, lowercased in the default locale. The
                // ArraySet drops duplicates, so the list order is not the file's order.
                if (eventType == XmlPullParser.START_TAG && "item" == parser.name) {
                    xmlSet.add(parser.nextText().lowercase(Locale.getDefault()))
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            PhoneManagerLog.error("CloudScanManagerUtil", "read whiteList from xml failed")
        } finally {
            inputStream.close()
        }
        return xmlSet.toList()
    }

    private fun readWhiteListFromPrefs(context: Context): List<String> {
        val sp = context.getSharedPreferences("whitelist", Context.MODE_PRIVATE)
        val whiteList: Set<String>? = sp.getStringSet("WHITE_LIST_LEY", emptySet())
        // A missing key gives the empty default, so an empty list is returned and readWhiteList
        // falls back to the raw resource.
        return whiteList?.toList() ?: emptyList()
    }

    fun initSecurePayInfo() {
        // Nothing is logged until the statement has been accepted.
        if (AppSettings.isStatementAccepted(BaseApplication.appContext)) {
            logInfoName("info_app_install_source_securepay", 1)
            logInfoName("info_app_type_securepay", 2)
            logInfoName("info_malicious_app_type_securepay", 3)
        }
    }

    fun uploadCounterfeitStatistics(
        packageManager: PackageManager,
        riskApp: RiskApp,
        entryLabel: String,
        dist: Float?,
        bitmap: Bitmap?,
        packageAdded: Boolean,
    ) {
        PhoneManagerLog.debug(TAG, "uploadCounterfeitStatistics()")
        val eventMap = HashMap<String, String>()
        eventMap[COUNTERFEIT_PACKAGE_NAME] = riskApp.appIdentify
        // This lookup is outside the try, so if the package is gone, NameNotFoundException leaves
        // the method and no report is sent.
        val versionCode = packageManager.getPackageInfo(riskApp.appIdentify, 0).longVersionCode
        eventMap[COUNTERFEIT_VERSION_CODE] = versionCode.toString()
        val labelBuilder = StringBuilder(entryLabel)
        // Adds the stored "empty_icon" flag and the first stored "similar_icon_" label to the
        // flags passed in. A flag found in both places appears twice.
        if (riskApp.riskLabels.contains("empty_icon")) {
            if (labelBuilder.isNotEmpty()) labelBuilder.append(COUNTERFEIT_LABEL_SPLIT)
            labelBuilder.append("empty_icon")
        }
        riskApp.riskLabels.find { it.contains("similar_icon_") }?.run {
            if (labelBuilder.isNotEmpty()) labelBuilder.append(COUNTERFEIT_LABEL_SPLIT)
            labelBuilder.append(this)
            labelBuilder
        }
        eventMap[COUNTERFEIT_ENTRY_LABEL] = labelBuilder.toString()
        eventMap[COUNTERFEIT_SIGNATURE] = getPackageSignature(BaseApplication.appContext, riskApp.appIdentify)
        // A failure from here on is only logged. The event is still sent without the name, or
        // without the hash.
        try {
            val appInfo = packageManager.getApplicationInfo(riskApp.appIdentify, 0)
            eventMap["application_name"] = packageManager.getApplicationLabel(appInfo).toString()
            // The APK hash is only computed on a package add, since it reads the whole base APK
            // file.
            if (packageAdded) eventMap[COUNTERFEIT_SHA256] = computeApkSha256(File(appInfo.sourceDir))
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "uploadCounterfeitStatistics() error: ${e.message}")
        }
        val outputStream = ByteArrayOutputStream()
        // The JPEG is written at quality 0 and Base64-encoded. If the text is longer than 10000
        // characters, it is replaced by "max_bitmap". The bitmap is recycled here, after use.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 0, outputStream)
        bitmap?.run {
            var imgHashStr = Base64.getEncoder().encodeToString(outputStream.toByteArray())
            if (imgHashStr.length > 10000) imgHashStr = "max_bitmap"
            eventMap[COUNTERFEIT_SIMILAR_ICON] = imgHashStr
            this.recycle()
        }
        // Any non-null distance is sent, including -1 when no similar icon was found.
        dist?.let { eventMap[COUNTERFEIT_SIMILAR_DIST] = it.toString() }
        StatisticsReporter.reportCustomEvent(BaseApplication.appContext, CLOUD_SCAN_INFO_PKG_HASH, CLOUD_SCAN_EVENT_NAME, eventMap)
    }

    private fun getPackageSignature(context: Context, pkgName: String?): String {
        // Returns "" for a null or empty name, a missing package, or no signers. Only the first
        // signer's certificate is hashed.
        if (pkgName.isNullOrEmpty()) return ""
        try {
            val signature = getSignedPackageInfo(context, pkgName).signingInfo?.apkContentsSigners
            if (!signature.isNullOrEmpty()) {
                return toHexString(sha256(signature[0].toByteArray()))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "getSignature exception:$e")
        }
        PhoneManagerLog.debug(TAG, "getSignature result=")
        return ""
    }

    private fun toHexString(data: ByteArray?): String {
        val sb = StringBuilder()
        data?.forEach {
            // Each byte becomes two uppercase hex digits, with negative bytes read as unsigned, so
            // -1 gives "FF". A null array gives "".
            val hex = String.format("%02X", it)
            sb.append(hex)
        }
        return sb.toString()
    }

    private fun sha256(data: ByteArray): ByteArray? {
        try {
            // A missing algorithm is logged and returns null, which toHexString turns into "".
            return MessageDigest.getInstance("SHA256").digest(data)
        } catch (e: NoSuchAlgorithmException) {
            PhoneManagerLog.error(TAG, "computeSha256() noSuchAlgorithmException")
        }
        return null
    }

    private fun getSignedPackageInfo(context: Context, pkgName: String): PackageInfo {
        return when {
            // Above S_V2, the overload taking PackageInfoFlags is used; older releases use the
            // int-flag overload.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 -> {
                context.packageManager.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong()))
            }
            else -> context.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
        }
    }

    fun computeApkSha256(baseApk: File): String {
        try {
            val apkLen = baseApk.length()
            // APKs larger than 200 MB are not hashed
            if (apkLen > 209715200L) return "max_bitmap"
            val start = System.currentTimeMillis()
            // Streams the file into a hashing sink that throws the bytes away, so the APK is never
            // held in memory. The result is lowercase hex.
            HashingSink.sha256(blackholeSink()).use { hashingSink ->
                baseApk.source().use { source ->
                    source.buffer().use { bufferedSource ->
                        bufferedSource.readAll(hashingSink)
                        val sha256 = hashingSink.hash.hex()
                        bufferedSource.close()
                        PhoneManagerLog.debug(TAG, "getApkSHA256() sha256 length: $apkLen, cost :${System.currentTimeMillis() - start}")
                        return sha256
                    }
                }
            }
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "getApkSHA256() SHA256 failed: ${e.message}")
            // Files over the size limit and read failures both return "max_bitmap" instead of a
            // hash.
            return "max_bitmap"
        }
    }

    private fun getAppUsageTimeMap(): HashMap<String, Long> {
        val usageTimeMap = HashMap<String, Long>()
        val applicationStatsList = try {
            val calendar = Calendar.getInstance()
            // Covers the last five years in yearly buckets. If a package shows up in more than one
            // bucket, the later entry replaces the earlier one in the map.
            calendar.add(Calendar.YEAR, -5)
            (BaseApplication.appContext.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager)?.queryUsageStats(
                UsageStatsManager.INTERVAL_YEARLY, calendar.timeInMillis, System.currentTimeMillis()
            )
        } catch (e: Throwable) {
            // Any failure, or a missing service, leaves the map empty. Disabled entries then never
            // count in scanMainEntries.
            PhoneManagerLog.error(TAG, "getAppUsageStatsList error :${e.message}")
            null
        }
        applicationStatsList?.forEach {
            usageTimeMap[it.packageName] = it.totalTimeInForeground
        }
        return usageTimeMap
    }
}
