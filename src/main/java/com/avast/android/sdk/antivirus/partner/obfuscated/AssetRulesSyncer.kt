/*
 * Copies versioned rule data bundled in the assets into local storage when the bundled version is
 * higher than the local one. syncAll creates the shared RuleSyncer and then syncs the whitelist,
 * general rules, video rules and top-app rules in that order. For each config, copyAssetConfig
 * reads the version from the asset directory listing and compares it with the local file's
 * version. It then opens rule.dat, and dispatchCopy sends that stream by config code to the
 * matching RuleSyncer save call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.res.AssetManager
import com.oplus.phonemanager.update.constants.Constants
import com.oplus.phonemanager.update.util.getFirstConfigFile
import java.io.File
import java.io.IOException
import java.io.InputStream

object AssetRulesSyncer {
    /**
     * Stays null until initRuleManager runs, and every write helper uses ?. on it, so before
     * syncAll those helpers save nothing.
     */
    private var ruleManager: RuleSyncer? = null
    private fun initRuleManager(context: Context) {
        // The lock makes the null check and the creation one step, so concurrent syncAll calls end
        // up with a single instance.
        synchronized(this) {
            if (ruleManager == null) {
                ruleManager = RuleSyncer(context)
            }
        }
    }

    private fun syncRules(context: Context) {
        Constants.logDebug("AssetsFilesManager", "syncRules")
        // index_rules acts as a gate: common, residual and per-app rules are copied only when the
        // index was newer, for example assets 5 against local 4.
        if (copyAssetConfig(context, "index_rules")) {
            Constants.logDebug("AssetsFilesManager", "syncRules assets updated")
            copyAssetConfig(context, "common_rules")
            copyAssetConfig(context, "residual_rules")
            val assets: AssetManager? = context.resources?.assets
            // Each entry under rules/ whose name starts with app counts as its own config code, is
            // read from rules/<name> and is synced without logging.
            val ruleFiles = assets?.list("rules${File.separator}")
            ruleFiles?.filter {
                it.startsWith("app")
            }?.forEach {
                copyAssetConfig(context, it, "rules", false)
            }

        } else {
            Constants.logDebug("AssetsFilesManager", "no need update")
        }
    }

    private fun syncTopAppRules(context: Context) {
        Constants.logDebug("AssetsFilesManager", "[syncTopAppRules] sync")
        copyAssetConfig(context, "top_app_clean_rules")
    }

    private fun writeTopAppRules(inputStream: InputStream, version: Long) {
        ruleManager?.saveTopAppCleanFromStream(inputStream, version)
    }

    private fun syncVideoRules(context: Context) {
        Constants.logDebug("AssetsFilesManager", "sync video rules")
        // Works like the gate in syncRules, but under video_rules: only a newer index_video_rules
        // leads to syncing the entries whose names start with video.
        if (copyAssetConfig(context, "index_video_rules", "video_rules")) {
            Constants.logDebug("AssetsFilesManager", "video assets updated start")
            val assets: AssetManager? = context.resources?.assets
            val ruleFiles = assets?.list("video_rules${File.separator}")
            ruleFiles?.filter {
                it.startsWith("video")
            }?.forEach {
                copyAssetConfig(context, it, "video_rules", false)
            }
        } else {
            Constants.logDebug("AssetsFilesManager", "no need update")
        }
    }

    private fun syncWhitelist(context: Context) {
        Constants.logDebug("AssetsFilesManager", "sync whitelist start")
        copyAssetConfig(context, "whitelist")
    }

    /**
     * Returns true when the bundled version is higher than the local one and the copy was run. It
     * returns false when the asset version is 0 or less, or when it is not above the local
     * version.
     */
    fun copyAssetConfig(
        context: Context,
        configCode: String,
        rulesDir: String = "rules",
        printLog: Boolean = true
    ): Boolean {
        // For example, rulesDir rules and configCode whitelist give rules/whitelist, and that
        // directory's version subdirectory holds rule.dat.
        val configDir = "$rulesDir${File.separator}$configCode"
        if (printLog) {
            Constants.logDebug(
                "AssetsFilesManager", "sync "
                        + configCode + ", configDir:" + configDir
            )
        }
        val currentAssetsVersion = getAssetVersion(context, configDir)
        // The version is 0 or less when the directory lists nothing or its first entry parses only
        // to the default.
        if (currentAssetsVersion <= 0) {
            if (printLog) {
                Constants.logDebug(
                    "AssetsFilesManager", "assets not exist of "
                            + configCode
                )
            }
            return false
        }
        // The local version is 0 when no local file exists, so any positive asset version is
        // treated as newer.
        val localVersion = getLocalVersion(context, configCode)
        if (printLog) {
            Constants.logDebug(
                "AssetsFilesManager", "assets:current "
                        + currentAssetsVersion + ":" + localVersion
            )
        }
        // Assets 12 against local 10 opens <configDir>/12/rule.dat, while 12 against 12 skips the
        // copy.
        if (currentAssetsVersion > localVersion) {
            val assets: AssetManager? = context.resources?.assets
            val inputStream = assets?.open("$configDir${File.separator}${currentAssetsVersion}${File.separator}rule.dat")
            inputStream?.use {
                dispatchCopy(configCode, it, currentAssetsVersion, printLog)
            }
            return true
        } else {
            if (printLog) {
                Constants.logDebug(
                    "AssetsFilesManager", "$configCode no update"
                )
            }
            return false
        }
    }

    /**
     * initRuleManager must run first, otherwise every save call below is skipped.
     */
    fun syncAll(context: Context) {
        initRuleManager(context)
        syncWhitelist(context)
        syncRules(context)
        syncVideoRules(context)
        syncTopAppRules(context)
    }

    /**
     * Takes the version from the name of the first entry that AssetManager.list returns for
     * configDir. Names that don't parse fall back to 0, and list may throw IOException.
     */
    @Throws(IOException::class)
    fun getAssetVersion(context: Context, configDir: String): Long {
        val assets: AssetManager? = context.resources?.assets
        val versionFiles = assets?.list(configDir)
        return versionFiles?.getOrNull(0)?.let { NumberParsing.parseLongOrDefault(it, 0L) } ?: 0
    }

    /**
     * Parses the name of the file that getFirstConfigFile returns for the code, and returns 0 when
     * there is no file.
     */
    fun getLocalVersion(context: Context, configCode: String): Long {
        val localFile = getFirstConfigFile(context, configCode)
        var localVersion: Long = 0
        localFile?.name?.let { NumberParsing.parseLongOrDefault(it, 0L) }?.apply {
            localVersion = this
        }
        return localVersion
    }

    /**
     * Six fixed codes have their own save calls, and other codes starting with app or video pass
     * the code on to the per-app or per-video save. Any other code writes nothing but is still
     * logged as done.
     */
    fun dispatchCopy(configCode: String, inputStream: InputStream, currentAssetsVersion: Long, printLog: Boolean) {
        when (configCode) {
            "index_rules" -> {
                writeIndexRules(inputStream, currentAssetsVersion)
            }

            "common_rules" -> {
                writeCommonRules(
                    inputStream, currentAssetsVersion
                )
            }

            "residual_rules" -> {
                writeResidualRules(inputStream, currentAssetsVersion)
            }

            "index_video_rules" -> {
                writeIndexVideoRules(inputStream, currentAssetsVersion)
            }

            "whitelist" -> {
                writeWhitelist(inputStream, currentAssetsVersion)
            }

            "top_app_clean_rules" -> {
                writeTopAppRules(inputStream, currentAssetsVersion)
            }

            else -> {
                if (configCode.startsWith("app")) {
                    writeAppRules(
                        inputStream, configCode, currentAssetsVersion
                    )
                } else if (configCode.startsWith("video")) {
                    writeVideoRules(
                        inputStream, configCode, currentAssetsVersion
                    )
                }
            }
        }
        if (printLog) {
            Constants.logDebug("AssetsFilesManager", "copy $configCode done")
        }
    }

    fun writeAppRules(inputStream: InputStream, appRuleConfigCode: String, version: Long) {
        ruleManager?.saveAppRuleFromStream(inputStream, appRuleConfigCode, version)
    }

    fun writeCommonRules(inputStream: InputStream, version: Long) {
        ruleManager?.saveCommonRuleFromStream(inputStream, version)
    }

    fun writeIndexRules(inputStream: InputStream, version: Long) {
        ruleManager?.saveIndexRuleFromStream(inputStream, version)
    }

    fun writeWhitelist(inputStream: InputStream, version: Long) {
        ruleManager?.saveWhitelistFromStream(inputStream, version)
    }

    fun writeResidualRules(inputStream: InputStream, version: Long) {
        ruleManager?.saveResidualRuleFromStream(inputStream, version)
    }

    fun writeVideoRules(inputStream: InputStream, videoRuleConfigCode: String, version: Long) {
        ruleManager?.saveVideoRuleFromStream(inputStream, videoRuleConfigCode, version)
    }

    fun writeIndexVideoRules(inputStream: InputStream, version: Long) {
        ruleManager?.saveIndexVideoFromStream(inputStream, version)
    }

}
