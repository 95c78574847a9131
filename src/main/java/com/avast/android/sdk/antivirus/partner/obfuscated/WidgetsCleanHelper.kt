/*
 * Finds 1x1 launcher widgets that can be cleaned and deletes them through the launcher's content
 * provider. countCleanableWidgets pulls widget bundles through queryLauncherWidgets and keeps
 * non-system widgets whose package is reported as not installed. It loads the rules once through
 * readLocalConfig into whiteList and abnormalList, then splits the remaining widgets into
 * finalAbnormalList (rule matches whose opType is not 0) and finalNotCommUsedList (unmatched
 * widgets unused for longer than the day gap), running each through deduplicate.
 * deleteLauncherWidgets asks the provider to remove the given ids and recounts after each provider
 * attempt, so callers should read the public lists only after one of these two calls.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.Uri
import android.os.Bundle
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.getGson
import com.oplus.phonemanager.widgetsclean.entities.WidgetsCleanRuleEntity
import java.io.File

object WidgetsCleanHelper {
    private const val TAG = "WidgetsCleanHelper"

    /**
     * Rules with opType 0 from the config file; parseRuleEntity is the only method that refills
     * this list, and matching uses package plus component name.
     */
    private val whiteList = mutableListOf<WidgetsCleanCloudEntity>()
    /**
     * Rules with any other or missing opType, each carrying a vioType that defaults to 1.
     */
    private val abnormalList = mutableListOf<WidgetsCleanCloudEntity>()
    /**
     * Overwritten from shared preferences on each count; 7 is the fallback, which is
     * 7*24*60*60*1000 = 604,800,000 ms.
     */
    private var timeGapDays = 7
    /**
     * Set once readLocalConfig has run, whether or not a rule file was found or parsed, so the
     * rules are read at most once for the lifetime of this object.
     */
    private var configLoaded = false

    /**
     * Both public lists are emptied at the start of every count and refilled only near the end
     * of a successful one; the early returns leave them empty.
     */
    val finalAbnormalList = arrayListOf<WidgetInfo>()
    val finalNotCommUsedList = arrayListOf<WidgetInfo>()

    /**
     * 按标题分组，重名的组件加序号
     */
    private fun deduplicate(origList: ArrayList<WidgetInfo>): ArrayList<WidgetInfo> {
        // 1. 按 title 分组（忽略 title 为空的）
        val grouped = origList.filter { !it.title.isNullOrEmpty() }
            .groupByTo(LinkedHashMap()) { it.title.orEmpty() }

        // Empties the caller's list; its elements still live in grouped, so the ones with titles
        // survive in the result.
        origList.clear()

        // Widgets with a null or empty title were filtered out above and never reach this result.
        val final = ArrayList<WidgetInfo>()
        // 2. 遍历每个分组，给重名组的元素加后缀
        grouped.forEach { (_, group) ->
            // 只给 size > 1 的组加后缀
            if (group.size > 1) {
                // Example: three widgets titled Clock get appendNumber(1), (2) and (3), while a
                // lone Notes widget is left untouched; LinkedHashMap keeps groups in order of
                // first appearance, so same-titled widgets end up adjacent.
                for (idx: Int in group.indices) {
                    group[idx].appendNumber(idx + 1)
                }
            }

            final.addAll(group)
        }
        grouped.clear()
        return final
    }

    /**
     * Asks the launcher provider for widgets with spanX=1 and spanY=1 and returns the "result"
     * bundles; it returns null when the client or the reply is missing or any call throws, and
     * countCleanableWidgets treats that null like an empty list.
     */
    private fun queryLauncherWidgets(): MutableList<Bundle>? {
        var bundleList: MutableList<Bundle>? = null
        try {
            // Uses an unstable client, which use closes after the call; a null client is only
            // logged.
            BaseApplication.getAppContext().contentResolver?.acquireUnstableContentProviderClient(
                Uri.parse("content://com.android.launcher.OplusFavoritesProvider")
            )
                .use { providerClient ->
                    if (providerClient != null) {
                        val bundle = Bundle().apply {
                            putInt("spanX", 1)
                            putInt("spanY", 1)
                        }
                        val resBundle = providerClient.call(
                            "query_launcher_widgets_info",
                            null,
                            bundle
                        )
                        if (resBundle != null) {
                            bundleList = resBundle.getParcelableArrayList("result", Bundle::class.java)
                            PhoneManagerLog.info(TAG, "getLauncher1x1Widgets: bundleList=${bundleList?.size}")
                        } else {
                            PhoneManagerLog.warn(TAG, "getLauncher1x1Widgets: method is null")
                        }
                    } else {
                        PhoneManagerLog.warn(TAG, "getLauncher1x1Widgets: client is null")
                    }
                }
        } catch (ex: Throwable) {
            PhoneManagerLog.error(TAG, "getLauncher1x1Widgets throws: $ex")
        }
        return bundleList
    }

    /**
     * Null or empty names count as non-system; otherwise the result is true for isOplusPackage
     * matches or names starting with com.android. or com.google., for example
     * com.google.android.gm.
     */
    private fun isSystemPackage(pkg: String?): Boolean {
        return pkg?.isNotEmpty() == true &&
                (isOplusPackage(pkg) ||
                        pkg.startsWith("com.android.") ||
                        pkg.startsWith("com.google."))
    }

    /**
     * Replaces both rule lists with the entity's contents; clearing first means a second parse
     * never stacks duplicates.
     */
    private fun parseRuleEntity(ruleEntity: WidgetsCleanRuleEntity) {
        whiteList.clear()
        abnormalList.clear()
        ruleEntity.pkgInfoList?.forEach { pkgInfo ->
            val pkgName = pkgInfo.pkgName ?: return@forEach
            pkgInfo.comInfoList?.forEach { comInfo ->
                comInfo.comName ?: return@forEach
                // Only an opType that parses to exactly 0 goes to the whitelist; null, "1" or
                // non-numeric text all fall to the abnormal branch. For example, opType "x" with
                // vioType null gives an abnormal entry with vioType 1.
                if (comInfo.opType?.toIntOrNull() == 0) {
                    whiteList.add(
                        WidgetsCleanCloudEntity(
                            pkgName,
                            comInfo.comName,
                            0,
                            -1
                        )
                    )
                } else {
                    abnormalList.add(
                        WidgetsCleanCloudEntity(
                            pkgName,
                            comInfo.comName,
                            1,
                            comInfo.vioType?.toIntOrNull() ?: 1
                        )
                    )
                }
            }
        }
        PhoneManagerLog.info(
            TAG,
            "parseWidgetsCleanEntity: cloudWhiteList=${whiteList.size}, " +
                    "cloudAbnormalList=${abnormalList.size}"
        )
    }

    /**
     * Reads the first file in files/widgets_clean_dir/widgets_clean_config as JSON rules and hands
     * them to parseRuleEntity; later calls return at once.
     */
    private fun readLocalConfig() {
        if (configLoaded) {
            PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig: has load")
            return
        }
        PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig")
        val configDir = File(
            BaseApplication.getAppContext().filesDir,
            "widgets_clean_dir${File.separator}widgets_clean_config"
        )
        if (configDir.exists() && configDir.isDirectory) {
            val files = configDir.listFiles()
            if (files == null) {
                PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig: file not exit!")
                configLoaded = true
                return
            }

            // Only the first listed entry is read, and File.listFiles gives no ordering guarantee,
            // so with several files the chosen one is not fixed.
            val file = files.firstOrNull()

            if (file == null) {
                PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig: file not exit!")
                configLoaded = true
                return
            }

            val fileStr = file.readText()

            if (fileStr == null) {
                PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig: file not exit!")
                configLoaded = true
                return
            }

            PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig fileStr=$fileStr")
            // A parse failure is caught and logged; the rule lists keep whatever they held (empty
            // on a first load), and configLoaded still becomes true below.
            try {
                val widgetsCleanEntity =
                    getGson().fromJson(fileStr, WidgetsCleanRuleEntity::class.java)
                if (widgetsCleanEntity != null) {
                    PhoneManagerLog.info(
                        TAG,
                        "readLocalWidgetsCleanConfig vs=${widgetsCleanEntity.version}"
                    )
                    parseRuleEntity(widgetsCleanEntity)
                } else {
                    PhoneManagerLog.info(
                        TAG,
                        "readLocalWidgetsCleanConfig: widgetsCleanEntity is null"
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                PhoneManagerLog.error(TAG, "readLocalWidgetsCleanConfig fromJson exception: $e")
            }
        } else {
            PhoneManagerLog.info(TAG, "readLocalWidgetsCleanConfig dir not exists!")
        }
        // Reached after success, a null entity, a parse failure or a missing directory alike, so
        // none of these cases is retried.
        configLoaded = true
    }

    /**
     * 删除桌面1x1的组件
     */
    fun deleteLauncherWidgets(arrayId: IntArray, arrayComp: Array<String?>): Int {
        // Empty ids or components return 0 without contacting the provider and without recounting.
        if (arrayId.size == 0 || arrayComp.size == 0) {
            return 0
        }

        // Ids and component names are sent together as parallel arrays in a single provider call.
        val contentValue = Bundle()
        contentValue.putIntArray("appwidget_id_array_key", arrayId)
        contentValue.putStringArray("appwidget_component_name_array_key", arrayComp)

        // Stays 0 when the client or reply is null or the call throws; otherwise it holds the
        // provider's "result" int.
        var result = 0

        try {
            BaseApplication.getAppContext().contentResolver?.acquireUnstableContentProviderClient(
                Uri.parse("content://com.android.launcher.OplusFavoritesProvider")
            )
                .use { providerClient ->
                    if (providerClient!=null) {
                        val res = providerClient.call("delete_widgets_by_appwidgetId", null, contentValue)
                        if (res != null) {
                            result = res.getInt("result")
                        }
                    }
                }
            PhoneManagerLog.info(TAG, "deleteLauncher1x1Widgets: size=${arrayId.size}, result=$result")
        } catch (ex: Throwable) {
            PhoneManagerLog.error(TAG, "deleteLauncher1x1Widgets throws: $ex")
        }
        // Runs even after an exception, so the public lists reflect what the launcher reports
        // afterwards.
        countCleanableWidgets()
        return result
    }

    /**
     * 查询桌面1x1的组件，计算可清理的组件数量
     */
    fun countCleanableWidgets(): Int {
        PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize")
        finalAbnormalList.clear()
        finalNotCommUsedList.clear()
        val bundleList = queryLauncherWidgets()
        // Both a null from queryLauncherWidgets (no client, no reply or a failure) and an empty
        // list end here with 0.
        if (bundleList.isNullOrEmpty()) {
            PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize bundleList is 0")
            return 0
        }
        val tmpList = arrayListOf<WidgetInfo?>()
        // Bundles that toWidgetsInfo maps to null are dropped.
        bundleList?.forEach { bundle ->
            bundle.toWidgetsInfo()?.let { tmpList.add(it) }
        }
        bundleList?.clear()
        PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize tmpList.size=${tmpList.size}")
        val filterLocalList = arrayListOf<WidgetInfo>()
        // Keeps a widget only when its package and component are non-empty, the package is not a
        // system one, and PackageUtils reports the package as not installed; for example, a
        // com.android. widget is dropped before the install check.
        tmpList.filter { widgetInf ->
            widgetInf?.packageName?.isNotEmpty() == true &&
            widgetInf.componentName?.isNotEmpty() == true &&
            !isSystemPackage(widgetInf?.packageName) && widgetInf?.packageName?.let {
                !PackageUtils.isPackageInstalled(
                    BaseApplication.getAppContext(), it) } == true
        }.forEach {
            it?.let {
                filterLocalList.add(it)
            }
        }

        if (filterLocalList.isEmpty()) {
            tmpList.clear()
            PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize filterLocalList is 0")
            return 0
        }
        PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize filterLocalList=${filterLocalList.size}")
        // 云端数据
        readLocalConfig()
        // 判断该包名和类名是否在云端白名单中，在的话设置类型为白名单
        filterLocalList.forEach { widgetInfo ->
            whiteList.forEach { whiteEntity ->
                if (widgetInfo.packageName == whiteEntity.packageName &&
                    widgetInfo.componentName == whiteEntity.componentName
                ) {
                    // Whitelist matches get type 0, which keeps them out of both result lists.
                    widgetInfo.type = 0
                }
            }
        }

        // 判断该包名和类名是否在云端黑名单中，在的话设置类型为黑名单
        filterLocalList.forEach { widgetInfo ->
            abnormalList.forEach { abnormalEntity ->
                if (widgetInfo.packageName == abnormalEntity.packageName &&
                    widgetInfo.componentName == abnormalEntity.componentName
                ) {
                    // This pass runs after the whitelist pass, so a widget listed in both ends
                    // with type 1 and is treated as abnormal.
                    widgetInfo.type = 1
                    widgetInfo.vioType = abnormalEntity.vioType
                    // 违规都需要进行清理
                    widgetInfo.needClean = true
                }
            }
        }

        val finalAbnormalTmp = arrayListOf<WidgetInfo>()

        // Abnormal widgets are reported regardless of when they were last used.
        filterLocalList.filter { info -> info.type == 1 }
            .forEach { info ->
                PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize: finalAbnormalList, it=$info")
                finalAbnormalTmp.add(info)
            }

        val finalNotCommUsedTmp = arrayListOf<WidgetInfo>()
        // Re-read on each count from shared preferences, falling back to 7 days.
        timeGapDays = SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), "sp_common_widgets_clean_time_gap", 7)
        PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize timeGap=${timeGapDays}")
        // 判断是否超过间隔天数未使用
        filterLocalList.filter { info ->
            // 只判断不在云端名单中的组件
            if (info.type < 0) {
                // A lastUsedTime at or below this fixed threshold is never counted as stale.
                if (info.lastUsedTime > 1262275200000L) {
                    // Example: a gap of 7 days means 604,800,000 ms, so a widget last used 10 days
                    // (864,000,000 ms) ago passes, while one used 5 days ago does not.
                    return@filter (System.currentTimeMillis() - info.lastUsedTime) > (timeGapDays.toLong() * 24 * 60 * 60 * 1000)
                }
            }
            return@filter false
        }.forEach {
            PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize: finalNotCommUsedList, it=$it")
            finalNotCommUsedTmp.add(it)
        }
        filterLocalList.clear()

        finalAbnormalList.clear()
        finalNotCommUsedList.clear()

        // deduplicate drops widgets with empty titles, so a widget without a title ends up in
        // neither public list.
        finalAbnormalList.addAll(deduplicate(finalAbnormalTmp))
        finalNotCommUsedList.addAll(deduplicate(finalNotCommUsedTmp))

        PhoneManagerLog.info(TAG, "getLastWidgetsInfListSize: finalAbnormalList=${finalAbnormalList.size}" +
                ", finalNotCommUsedList=${finalNotCommUsedList.size}")
        // Returns the sum of both deduplicated lists; for example, 2 abnormal plus 3 stale widgets
        // gives 5.
        return finalAbnormalList.size + finalNotCommUsedList.size
    }

    /**
     * Returns false when the widgets-clean switch in shared preferences is off (it defaults to
     * on); otherwise it reads the launcher's boolean meta-data flag, where an absent key gives
     * false.
     */
    fun isLauncherSupported(): Boolean {
        try {
            //cloud
            val diableCloud = !SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), "sp_common_widgets_clean_enable", true)
            if (diableCloud) {
                PhoneManagerLog.info(TAG, "isLauncherSupport cloud false")
                return false
            }
            // 128 is the value of PackageManager.GET_META_DATA, which is needed for metaData to be
            // filled; a missing launcher package or null metaData throws and lands in the catch,
            // giving false.
            val metaData = BaseApplication.getAppContext().packageManager.getApplicationInfo("com.android.launcher", 128).metaData
            return metaData.getBoolean("support_query_and_delete_appwidget")
        } catch (e: Throwable) {
            PhoneManagerLog.info(TAG, "isLauncherSupport fail=" + e.message)
            return false
        }
    }

}
