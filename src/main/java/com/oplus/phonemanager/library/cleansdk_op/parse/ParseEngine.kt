/*
 * Finds and parses cleanup rule files kept under the app's private files directory. A caller first
 * gets an IndexEntity from parseIndex, which reads a plain JSON index from either the rules or the
 * video_rules tree. The other parse methods take that index and follow each ConfigEntity's
 * mdpConfig to a rule directory. They decrypt the file found there with CryptoUtil and map it with
 * Gson. Every lookup goes through getRuleFile and its versioned layout, and each failure is logged
 * and becomes null or a missing entry.
 */
package com.oplus.phonemanager.library.cleansdk_op.parse

import android.content.Context

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.crypto.CryptoUtil
import com.oplus.phonemanager.common.utils.getGson
import com.oplus.phonemanager.common.utils.readFileToString
import com.oplus.phonemanager.library.cleansdk_op.entities.AppCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.CommonCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.ResidualCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.VideoCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.index.ConfigEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.index.IndexEntity
import com.oplus.phonemanager.library.cleansdk_op.utils.checkDirectory

import java.io.File

class ParseEngine(private val context: Context) {
    private val appRulesPath: String by lazy { context.filesDir.absolutePath + File.separator + RULES_PATH }
    private val videoRulesPath: String by lazy {
        context.filesDir.absolutePath + File.separator + VIDEO_RULES_PATH
    }
    /**
     * This builds the same path as appRulesPath, so the top-app rule is looked up under the rules
     * tree.
     */
    private val topAppRulePath: String by lazy {
        context.filesDir.absolutePath + File.separator + RULES_PATH
    }

    fun parseIndex(path: String): IndexEntity? {
        // Only RULES_PATH selects the app tree; VIDEO_RULES_PATH and any other string select the
        // video tree.
        val dir = when (path) {
            RULES_PATH -> appRulesPath
            else -> videoRulesPath
        }
        if (!checkDirectory(dir)) {
            PhoneManagerLog.error(TAG, "[parseIndex] failed!  checkDirectory rules failed! ")
            return null
        }
        val rulePath = when (path) {
            RULES_PATH -> INDEX_FILE
            else -> VIDEO_INDEX_FILE
        }
        // INDEX_FILE and VIDEO_INDEX_FILE name directories, not files. The index is the first file
        // inside their newest version directory.
        val indexFile = getRuleFile(dir, rulePath)
        return try {
            if (indexFile?.exists() == true) {
                // The index is read as plain text, while the clean entities are decrypted before
                // parsing.
                getGson().fromJson(readFileToString(indexFile), IndexEntity::class.java)
            } else {
                PhoneManagerLog.error(TAG, "[parseIndex] index_rule not exist!")
                null
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "[parseIndex] exception: $e")
            null
        }
    }

    /**
     * Expects an index from parseIndex(RULES_PATH), because the rule directory is resolved under
     * appRulesPath.
     */
    fun parseCommonCleanEntity(indexEntity: IndexEntity): CommonCleanEntity? {
        if (!checkDirectory(appRulesPath)) {
            PhoneManagerLog.error(TAG, "[parseCommonCleanEntity] failed!  checkDirectory rules failed! ")
            return null
        }
        return parseCleanEntity(
            indexEntity.commonConfig,
            CommonCleanEntity::class.java,
            appRulesPath
        )
    }

    /**
     * containsAction picks the package names to load. Configs with a null name, no rule file or
     * bad content are skipped, so the result may be empty but is never null.
     */
    fun parseAppCleanEntities(
        indexEntity: IndexEntity,
        containsAction: (String) -> Boolean
    ): List<AppCleanEntity> {
        val list = mutableListOf<AppCleanEntity>()
        indexEntity.appConfigs?.forEach { appConfig ->
            val pkgName = appConfig.packageName
            if (pkgName?.run(containsAction) == true) {
                parseCleanEntity(appConfig, AppCleanEntity::class.java, appRulesPath)?.let { entity ->
                    list.add(entity)
                }
            }
        }
        return list
    }

    /**
     * Expects an index from parseIndex(VIDEO_RULES_PATH). If two configs share a package name, the
     * later one overwrites the earlier one in the map.
     */
    fun parseVideoCleanEntityMap(
        indexEntity: IndexEntity,
        containsAction: (String) -> Boolean
    ): Map<String, VideoCleanEntity> {
        val map = HashMap<String, VideoCleanEntity>()
        indexEntity.appConfigs?.forEach { appConfig ->
            appConfig.packageName?.let { pkgName ->
                when (pkgName.run(containsAction)) {
                    true -> parseCleanEntity(appConfig, VideoCleanEntity::class.java, videoRulesPath)?.let { entity ->
                        map[pkgName] = entity
                    }
                    else -> null
                }
            }
        }
        return map
    }

    /**
     * Only locates the file; nothing is read or decrypted here.
     */
    fun parseTopAppRuleFile(): File? {
        return getRuleFile(topAppRulePath, TOP_APP_CLEAN_RULES)
    }

    /**
     * Same directory check and lookup as parseCommonCleanEntity, but it uses the index's
     * residualConfig.
     */
    fun parseResidualCleanEntity(indexEntity: IndexEntity): ResidualCleanEntity? {
        if (!checkDirectory(appRulesPath)) {
            PhoneManagerLog.error(TAG, "[parseCommonCleanEntity] failed!  checkDirectory rules failed! ")
            return null
        }
        return parseCleanEntity(
            indexEntity.residualConfig,
            ResidualCleanEntity::class.java,
            appRulesPath
        )
    }

    // Layout: <rulesPath>/<rulePath>/<10-digit version>/<rule file>
    private fun getRuleFile(rulesPath: String, rulePath: String?): File? {
        val ruleDir = File("$rulesPath${File.separator}$rulePath")
        if (!ruleDir.exists() || !ruleDir.isDirectory) {
            PhoneManagerLog.error(TAG, "[getRulePath] $rulePath failed! ruleDir not exist!")
            return null
        }
        // Only names of exactly ten digits count as versions. Other entries are ignored. If none
        // match, maxOrNull gives null and the lookup fails.
        val version = ruleDir.list { _, name ->
            VERSION_REGEX.matches(name)
        }?.run {
            // File.list order is unspecified, so with several version directories the highest
            // version is chosen.
            map { it.safeToLong() }.maxOrNull()
        } ?: run {
            PhoneManagerLog.error(TAG, "[getRulePath] $rulePath failed! getVersion Failed!")
            return null
        }
        // The directory name is rebuilt from the Long, so version 1000000002 resolves to
        // <rulePath>/1000000002.
        val versionDir = File("$rulesPath${File.separator}$rulePath${File.separator}$version")
        if (!versionDir.exists() || !versionDir.isDirectory) {
            PhoneManagerLog.error(TAG, "[getRulePath] $rulePath failed! versionDir not exist!")
            return null
        }
        // listFiles gives null if the directory cannot be listed, and this returns null without a
        // log entry.
        val ruleFiles = versionDir.listFiles() ?: return null
        if (ruleFiles.isEmpty()) {
            PhoneManagerLog.error(TAG, "[getRulePath] $rulePath failed! ruleFile not exist!")
            return null
        }
        // listFiles order is unspecified, so each version directory is expected to hold a single
        // rule file.
        return ruleFiles[0]
    }

    private fun <T> parseCleanEntity(
        configEntity: ConfigEntity?,
        clazz: Class<T>,
        rulePath: String
    ): T? {
        // Null when the index has no entry for this section or app.
        if (configEntity == null) {
            PhoneManagerLog.error(TAG, "[parseCleanEntity] failed! configEntity is null!")
            return null
        }
        // mdpConfig names the rule subdirectory under rulePath; if it is null, there is no file
        // and the else branch logs it.
        val ruleFile = configEntity.mdpConfig?.let { getRuleFile(rulePath, it) }
        return when {
            ruleFile?.exists() == true -> {
                try {
                    // Any exception from decryption or from Gson mapping is caught below and
                    // becomes null.
                    getGson().fromJson(CryptoUtil.decryptFile(ruleFile), clazz)
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "[parseCleanEntity] ${configEntity.mdpConfig} parse exception: $e")
                    null
                }
            }
            else -> {
                PhoneManagerLog.error(TAG, "[parseCleanEntity], ${configEntity.mdpConfig} not exist!")
                null
            }
        }
    }

    /**
     * In getRuleFile this never fails, because the regex admits only ten-digit names and the
     * largest, 9999999999, fits in a Long. 0L is the fallback for other input.
     */
    private fun String.safeToLong(): Long {
        return try {
            this.toLong()
        } catch (e: NumberFormatException) {
            PhoneManagerLog.error(TAG, "[safeToLong] failed! $this not number!")
            0L
        }
    }

    companion object {
        private const val TAG = "ParseEngine"

        /**
         * These name directories under a tree, not files; getRuleFile adds the version directory
         * and file name.
         */
        private const val TOP_APP_CLEAN_RULES = "top_app_clean_rules"
        private const val INDEX_FILE = "index_rules"
        private const val VIDEO_INDEX_FILE = "index_video_rules"

        /**
         * Public so callers can pass them to parseIndex; they are also the directory names under
         * filesDir.
         */
        const val RULES_PATH = "rules"
        const val VIDEO_RULES_PATH = "video_rules"

        private val VERSION_REGEX = "[0-9]{10}".toRegex(RegexOption.IGNORE_CASE)
    }
}
