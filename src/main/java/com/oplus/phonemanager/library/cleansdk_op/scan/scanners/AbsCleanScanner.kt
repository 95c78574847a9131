/*
 * Base for per-package scanners that turn rule entities into OpTrashInfo results. scanRules splits
 * rules into clean rules (at a requested level) and filter rules (level -1), and resolves the
 * filter rules into path lists for a main run and a multi run. For each clean rule, scanForRule
 * asks RuleScanner for paths and drops any that are missing, unwritable, filtered or already
 * recorded. It wraps the rest in an OpTrashInfo and records every kept path in the shared
 * ScannerWeakCache. Because that cache is shared, the first scan to claim a path keeps it, so the
 * order of scans decides which result holds a given path.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppList
import com.avast.android.sdk.antivirus.partner.obfuscated.isMultiAppEncrypted
import com.avast.android.sdk.antivirus.partner.obfuscated.isMultiAppHide
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity
import com.oplus.phonemanager.library.cleansdk_op.scan.IScanListener
import com.oplus.phonemanager.library.cleansdk_op.trash.OpTrashInfo
import java.io.File

abstract class AbsCleanScanner:IScanner {

    companion object {
        private const val TAG = "AbsCleanEntity"
        /**
         * When packageName equals this value, scanForRule returns null for every rule.
         */
        const val INVALID_PKG = "invalid_pkg"
        /**
         * Used as deleteAdviceId when a rule gives none and its level is neither 0 nor 1.
         */
        private const val DELETE_ADVICE_CAUTIOUS_DEFAULT = 2001
    }

    abstract val packageName: String

    abstract val trashCategory: Int

    /**
     * return true to give a level 101 rule trash type 0 instead of 1
    */
    protected open fun canUpgradeVariableTrashLevel(config: SupportConfig, ruleEntity: RuleEntity):Boolean = false

    /**
     * Level 0 or 1 gives type 0; level 101 gives 0 only when the subclass hook returns true; any
     * other level, such as 2, gives 1.
     */
    private fun getTrashType(config: SupportConfig, ruleEntity: RuleEntity):Int {
        return when(ruleEntity.level) {
            0, 1 -> 0
            101 -> {
                if(canUpgradeVariableTrashLevel(config, ruleEntity))
                    0
                else
                    1
            }
            else -> 1
        }
    }

    private fun isFilterByPaths(cleanPath: String, filterPaths: List<String>): Boolean {
        filterPaths.forEach { filterPath ->
            if(shouldFilter(cleanPath, filterPath)) {
                return true
            }
        }
        return false
    }


    /**
     * A separator is appended to both paths first, so they match only on whole path segments and
     * in either direction. For example, /a/b is filtered by /a and by /a/b/c, but /a/bc is not
     * filtered by /a/b.
     */
    private fun shouldFilter(cleanPath: String, filterPath: String): Boolean {
        val separator = File.separator
        val tmpCleanPath = if (cleanPath.endsWith(separator)) cleanPath else "$cleanPath$separator"
        val tmpFilterPath = if (filterPath.endsWith(separator)) filterPath else "$filterPath$separator"
        return if(tmpCleanPath.length >= tmpFilterPath.length) {
            tmpCleanPath.startsWith(tmpFilterPath)
        } else {
            tmpFilterPath.startsWith(tmpCleanPath)
        }
    }

    /**
     * Null rules, and rules for which RuleScanner returns null, add no paths; isMultiApp is passed
     * through to RuleScanner.
     */
    private fun getFilterPaths(prefix:String, filterRules: List<RuleEntity?>, isCancelled: () -> Boolean, isMultiApp: Boolean = false): List<String> {
        val filterPaths = ArrayList<String>()
        filterRules.forEach { filterRuleEntity ->
            if(filterRuleEntity == null)
                return@forEach
            filterPaths.addAll(RuleScanner(filterRuleEntity).scan(prefix, isCancelled, isMultiApp) ?: return@forEach)
        }
        return filterPaths
    }

    /**
     * @return null if the rule scanner returns null, otherwise the existing, writable cleanPaths that are neither filtered nor already scanned
    */
    private fun getCleanPaths(prefix: String, ruleEntity: RuleEntity, filterPaths: List<String>, isCancelled: () -> Boolean, isMulti:Boolean = false):List<String>? {
        // A null from RuleScanner is passed up, so scanForRule returns null rather than a result
        // with an empty path list.
        val cleanPaths = RuleScanner(ruleEntity).scan(prefix, isCancelled, isMulti) ?: return null
        val newCleanPaths = ArrayList<String>()
        cleanPaths.forEach {  cleanPath ->
            val cleanFile = File(cleanPath)
            //1.检查文件存在
            if(!cleanFile.exists())
                return@forEach
            //2.检查写权限
            if(!cleanFile.canWrite()) {
                PhoneManagerLog.warn(TAG, "[getCleanPaths] has no permission! ${StringUtils.mask(packageName)} path=${StringUtils.maskPath(cleanPath)}")
                return@forEach
            }
            //3.检查过滤列表
            if(isFilterByPaths(cleanPath, filterPaths))
                return@forEach
            //4.检查同一路径是否被已有应用扫描到
            if(!shouldFilterExistedSamePath(cleanPath)) {
                return@forEach
            }
            newCleanPaths.add(cleanPath)
        }
        return newCleanPaths
    }

    private fun scanForRule(prefix: String, config: SupportConfig ,ruleEntity: RuleEntity, filterPaths: List<String>, isCancelled: () -> Boolean, isMultiApp: Boolean = false):OpTrashInfo? {
        //0.基本数据检查
        if(packageName == INVALID_PKG){
            PhoneManagerLog.error(TAG, "[scanForRule] pkg is invalid!")
            return null
        }
        // A rule must have at least one of descId or descIdExt.
        if(ruleEntity.descId == null && ruleEntity.descIdExt == null){
            PhoneManagerLog.error(TAG, "[scanForRule] ruleEntity.descId is null! pkg=${StringUtils.mask(packageName)}")
            return null
        }
        if(ruleEntity.level == null) {
            PhoneManagerLog.error(TAG, "[scanForRule] ruleEntity.level is null! pkg=${StringUtils.mask(packageName)}")
            return null
        }

        //1.根据规则找到文件/文件夹
        val cleanPaths = getCleanPaths(prefix, ruleEntity, filterPaths, isCancelled, isMultiApp)?: return null

        //2.找到文件/文件夹了封装为OpTrashInfo
        val deleteAdvice = ruleEntity.deleteAdviceId ?: if(ruleEntity.level == 0 || ruleEntity.level == 1) null else DELETE_ADVICE_CAUTIOUS_DEFAULT
        val opTrashInfo = OpTrashInfo(
            descId = ruleEntity.descId,
            descIdExt = ruleEntity.descIdExt,
            level = ruleEntity.level!!,
            deleteAdviceId = deleteAdvice,
            packageName = if(isMultiApp)  "${packageName}_multi" else packageName,
            category = trashCategory,
            type = getTrashType(config, ruleEntity),
            paths = cleanPaths.toMutableList()
        )
        //3.记录此次扫描结果路径
        cleanPaths.forEach { path ->
            ScannerWeakCache.putPath(path, opTrashInfo)
        }
        //4.返回本次扫描结果
        return opTrashInfo
    }

    /**
     * 返回false则过滤（该路径已被扫描记录）
    */
    private fun shouldFilterExistedSamePath(cleanPath: String):Boolean {
        return !ScannerWeakCache.containsPath(cleanPath)
    }

    /**
     * A cancel stops the split early and leaves both lists partial. Rules with a null entity or
     * null level are logged and skipped, and levels other than -1 that are not in levels are
     * dropped.
     */
    private fun splitRules(levels: IntArray, ruleEntities:List<RuleEntity?>, cleanRules: ArrayList<RuleEntity?>, filterRules:ArrayList<RuleEntity?>, isCancelled: () -> Boolean) {
        ruleEntities.forEach { ruleEntity ->
            if(isCancelled.invoke()) {
                PhoneManagerLog.warn(TAG, "[splitRules] cancelled!")
                return
            }
            val level = ruleEntity?.level
            if(level == null) {
                PhoneManagerLog.error(TAG, "[splitRules] RuleEntity.level(${ruleEntity?.descId}) is null! ")
                return@forEach
            }
            if(level == -1) {
                filterRules.add(ruleEntity)
            } else if(levels.contains(level)) {
                cleanRules.add(ruleEntity)
            }
        }
    }

    /**
     * Returns an empty list when there are no rules, and the results gathered so far when
     * cancelled. extraFilterPaths are added to the filter lists of both the main and the multi
     * run.
     */
    protected fun scanRules(prefix:String, ruleEntities: List<RuleEntity?>?,
                            levels: IntArray, config: SupportConfig,
                            extraFilterPaths: List<String>?,
                            listener: IScanListener, isCancelled: () -> Boolean): List<OpTrashInfo> {
        val resultList = ArrayList<OpTrashInfo>()
        if(ruleEntities.isNullOrEmpty()) {
            PhoneManagerLog.warn(TAG, "[scanRules] finish! ruleEntities is empty!")
            return resultList
        }
        val cleanRules = ArrayList<RuleEntity?>()
        val filterRules = ArrayList<RuleEntity?>()
        splitRules(levels, ruleEntities, cleanRules, filterRules,isCancelled)
        val filterPaths = ArrayList<String>().apply {
            extraFilterPaths?.let { addAll(it) }
            addAll(getFilterPaths(prefix, filterRules, isCancelled))
        }

        // Filter rules are resolved a second time with the multi flag, because the multi run
        // matches against its own filter paths.
        val filterPathsMulti = ArrayList<String>().apply {
            extraFilterPaths?.let { addAll(it) }
            addAll(getFilterPaths(prefix, filterRules, isCancelled, true))
        }

        //获取支持分身的应用列表
        val pkgs: List<String> = getMultiAppList()
        cleanRules.forEach { cleanRule ->
            if(isCancelled.invoke()) {
                PhoneManagerLog.warn(TAG, "[scanRules] cancelled!")
                return resultList
            }
            if(cleanRule?.level == null) {
                PhoneManagerLog.error(TAG, "[scanRules] ruleEntity.level is null! continue next rule")
                return@forEach
            }
            // The non-null assertion holds, because the check just above skips rules whose level
            // is null.
            scanForRule(prefix, config, cleanRule!!, filterPaths, isCancelled)?.let {
                // The main-run result also needs both EncryptedAppUtil checks to be false. The multi-run result
                // only needs isValid.
                if(it.isValid && !EncryptedAppUtil.isAppEncrypted(packageName) && !EncryptedAppUtil.isAppHidden(packageName)) {
                    listener.onScanUpdate(it)
                    resultList.add(it)
                }
            }

            // A multi run happens only when this package is in getMultiAppList() and both multi-app checks are
            // false.
            val multiPkg = pkgs.firstOrNull { it == packageName && !isMultiAppEncrypted(it) && !isMultiAppHide(it) }
            multiPkg?.let { //创建分身清理的 TrashInfo
                scanForRule(prefix, config, cleanRule, filterPathsMulti, isCancelled, isMultiApp = true)?.let {
                    if (it.isValid) {
                        listener.onScanUpdate(it)
                        resultList.add(it)
                    }
                }
            }
        }
        return resultList
    }
}
