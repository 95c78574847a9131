/*
 * Stores rule data under per-config directories, with one entry per version. The sync overrides
 * take a finished file and place it through saveIndexFile (encrypting or copying) or
 * moveFileToConfig. The save...FromStream helpers write a stream through writeStreamToRuleFile.
 * extractRulesPackage reads an app_configs index and takes each listed config's rule.dat out of a
 * zip package. Every write first calls prepareConfigDir, which calls deleteChildren on an existing
 * config directory. I/O failures are logged and give a null result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.crypto.CryptoUtil
import com.oplus.phonemanager.update.constants.Constants
import com.oplus.phonemanager.update.util.deleteChildren
import com.oplus.phonemanager.update.util.getConfigDir
import com.oplus.phonemanager.update.util.getFirstConfigFile
import com.oplus.phonemanager.update.util.getRuleFile
import com.oplus.phonemanager.update.util.safeReadText
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import org.json.JSONException
import org.json.JSONObject

class RuleSyncer(
  private val context: Context
) : DataSyncer {

  private companion object

  /**
   * Writes a finished file to <configDir>/<version>/rule.dat, encrypted with CryptoUtil by default
   * or copied as is, and returns the written file or null on IOException.
   */
  private fun saveIndexFile(
    indexFile: File,
    configCode: String,
    fileVersion: Long,
    encrypt: Boolean = true,
  ): File? {
    return try {
      // The config directory is cleared before the version directory is created, so the new
      // version is added after earlier contents are removed.
      val configDir = prepareConfigDir(configCode)
      val versionPath = File(configDir, fileVersion.toString())
      if (!versionPath.exists()) {
        versionPath.mkdirs()
      }
      val ruleFile = File(versionPath, "rule.dat")
      val ruleTargetFile = if (encrypt) {
        CryptoUtil.encryptFile(indexFile, ruleFile)
      } else {
        indexFile.copyTo(ruleFile, overwrite = true)
      }
      // The source is deleted only after encryption or copy returns; on IOException it is left in
      // place.
      indexFile.delete()
      ruleTargetFile
    } catch (ex: IOException) {
      Constants.logWarning("DataSyncer", "syncClearIndexFile config=$configCode  ", ex)
      null
    }
  }

  /**
   * Writes a stream to <configDir>/<version>/rule.dat, unencrypted by default. Only the plain path
   * closes the stream here with use; the encrypted path hands the stream to
   * CryptoUtil.encryptStream.
   */
  private fun writeStreamToRuleFile(
    stream: InputStream,
    configCode: String,
    fileVersion: Long,
    encrypt: Boolean = false,
  ): File? {
    return try {
      val configDir = prepareConfigDir(configCode)
      val versionPath = File(configDir, fileVersion.toString())
      if (!versionPath.exists()) {
        versionPath.mkdirs()
      }
      val ruleFile = File(versionPath, "rule.dat")
      if (encrypt) {
        CryptoUtil.encryptStream(stream, ruleFile)
      } else {
        stream.use { input ->
          FileOutputStream(ruleFile).use { output ->
            input.copyTo(output)
          }
        }
      }
      ruleFile
    } catch (ex: IOException) {
      Constants.logWarning("DataSyncer", "syncClearIndexFile", ex)
      null
    }
  }

  /**
   * Copies the file to <configDir>/<version> itself, a file named after the version with no
   * rule.dat inside a directory, then deletes the source. Any Throwable gives null.
   */
  private fun moveFileToConfig(
    indexFile: File,
    configCode: String,
    fileVersion: Long,
  ): File? {
    return try {
      val configDir = prepareConfigDir(configCode)
      val targetFile = indexFile.copyTo(File(configDir, fileVersion.toString()), overwrite = true)
      indexFile.delete()
      targetFile
    } catch (e: Throwable) {
      Constants.logError("DataSyncer", "syncClearIndexFile fail=${e.message}")
      null
    }
  }

  private fun prepareConfigDir(configCode: String): File? {
    val dir = getConfigDir(context, configCode)
    if (dir != null && dir.exists()) {
      dir.deleteChildren()
    }
    return dir
  }

  /**
   * Takes one config's rule.dat from the zip only when the bundled version is newer than the local
   * one. The local version is the name of the first config file read as a number, or 0 if there is
   * none or the name is not numeric. For example, local 5 with assetsVersion 7 extracts, but 7
   * with 7 does not. Returns null when skipped or on any error.
   */
  private fun updateFromAppFile(
    appFile: File,
    configParentDir: String,
    appRuleConfigCode: String,
    assetsVersion: Long
  ): File? {
    val localNewestFile = getFirstConfigFile(context, appRuleConfigCode)
    val localVersion = localNewestFile?.name?.toLongOrNull() ?: 0L
    var targetFile: File? = null
    if (assetsVersion > localVersion) {
      if (!appFile.exists() || !appFile.isFile) {
        Constants.logError("DataSyncer", "mayUpdateAppFile file does not exists : ${appFile.name}")
        return targetFile
      }
      // For example, rules/app_x/7/rule.dat when the separator is '/'.
      val zipEntryPath = "$configParentDir${File.separator}$appRuleConfigCode${File.separator}$assetsVersion${File.separator}rule.dat"
      var zipFile: ZipFile? = null
      try {
        zipFile = ZipFile(appFile)
        targetFile = saveZipEntry(
          zipFile,
          zipEntryPath,
          appRuleConfigCode,
          assetsVersion
        )
      } catch (ex: Throwable) {
        Constants.logWarning("DataSyncer", "mayUpdateAppFile error", ex)
      } finally {
        // Closes the zip whether or not saving succeeded, and ignores any failure on close.
        runCatching { zipFile?.close() }
      }
    }
    return targetFile
  }

  private fun saveZipEntry(
    zipFile: ZipFile,
    zipEntryName: String,
    configCode: String,
    fileVersion: Long,
  ): File? {
    try {
      // A missing entry returns null without logging.
      val zipEntry: ZipEntry = zipFile.getEntry(zipEntryName) ?: return null
      return saveEntryStream(
        zipFile,
        zipEntry,
        configCode,
        fileVersion
      )
    } catch (e: IllegalStateException) {
      Constants.logWarning("DataSyncer", "save entry failed", e)
    } catch (e: ZipException) {
      Constants.logWarning("DataSyncer", "save entry failed", e)
    } catch (e: IOException) {
      Constants.logWarning("DataSyncer", "save entry failed", e)
    }
    return null
  }

  private fun saveEntryStream(
    zipFile: ZipFile,
    zipEntry: ZipEntry,
    configCode: String,
    fileVersion: Long,
  ): File? {
    // Entries from the package are always saved encrypted, unlike the save...FromStream helpers,
    // which use the plain default.
    val inputStream = zipFile.getInputStream(zipEntry)
    return writeStreamToRuleFile(inputStream, configCode, fileVersion, encrypt = true)
  }

  /**
   * Each save...FromStream helper fixes a config code (or takes it as an argument) and writes
   * unencrypted.
   */
  fun saveTopAppCleanFromStream(
    inputStream: InputStream,
    cloudVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, "top_app_clean_rules", cloudVersion)
  }

  fun saveIndexVideoFromStream(
    inputStream: InputStream,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, "index_video_rules", assetsVersion)
  }

  fun saveVideoRuleFromStream(
    inputStream: InputStream,
    videoRuleConfigCode: String,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, videoRuleConfigCode, assetsVersion)
  }

  /**
   * Among the sync overrides, common, residual and app rules are encrypted; top app clean, index,
   * index video and whitelist are copied plain.
   */
  override fun syncCommonRules(file: File, cloudVersion: Long): File? {
    return saveIndexFile(file, "common_rules", cloudVersion)
  }

  override fun syncTopAppCleanRules(file: File, cloudVersion: Long): File? {
    return saveIndexFile(file, "top_app_clean_rules", cloudVersion, encrypt = false)
  }

  override fun syncIndexRules(file: File, cloudVersion: Long): File? {
    return saveIndexFile(file, "index_rules", cloudVersion, encrypt = false)
  }

  override fun syncResidualRules(file: File, cloudVersion: Long): File? {
    return saveIndexFile(file, "residual_rules", cloudVersion)
  }

  /**
   * Goes through moveFileToConfig, so the data lands at <configDir>/<version> with no rule.dat,
   * and nothing is returned.
   */
  override fun syncWidgetsCleanConfig(file: File, cloudVersion: Long) {
    moveFileToConfig(file, "widgets_clean_config", cloudVersion)
  }

  override fun syncAppRules(file: File, appRuleConfigCode: String, cloudVersion: Long): File? {
    return saveIndexFile(file, appRuleConfigCode, cloudVersion)
  }

  override fun syncIndexVideoRules(file: File, cloudVersion: Long): File? {
    return saveIndexFile(file, "index_video_rules", cloudVersion, encrypt = false)
  }

  override fun syncWhitelist(file: File, cloudVersion: Long): File? {
    return saveIndexFile(file, "whitelist", cloudVersion, encrypt = false)
  }

  /**
   * The second argument names the top-level folder inside the zip and the third names the config
   * whose rule file holds the index.
   */
  override fun syncVideoRulesPackage(file: File): List<File>? {
    return extractRulesPackage(file, "video_rules", "index_video_rules")
  }

  override fun syncRulesPackage(file: File): List<File>? {
    return extractRulesPackage(file, "rules", "index_rules")
  }

  fun saveAppRuleFromStream(
    inputStream: InputStream,
    appRuleConfigCode: String,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, appRuleConfigCode, assetsVersion)
  }

  fun saveCommonRuleFromStream(
    inputStream: InputStream,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, "common_rules", assetsVersion)
  }

  fun saveIndexRuleFromStream(
    inputStream: InputStream,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, "index_rules", assetsVersion)
  }

  fun saveWhitelistFromStream(
    inputStream: InputStream,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, "whitelist", assetsVersion)
  }

  fun saveResidualRuleFromStream(
    inputStream: InputStream,
    assetsVersion: Long
  ): File? {
    return writeStreamToRuleFile(inputStream, "residual_rules", assetsVersion)
  }

  /**
   * Reads app_configs from the current rule file of code and, for each valid entry, extracts that
   * config's rule.dat from file when it is newer. The index configs are saved plain by their sync
   * and stream paths, which matches reading them here as text. Returns the files written, possibly
   * empty, or null if file or the rule file is missing, unreadable or empty, or on a JSON or I/O
   * error.
   */
  fun extractRulesPackage(
    file: File,
    dir: String,
    code: String
  ): List<File>? {
    Constants.logInfo("DataSyncer", "syncRulesPackage start")
    if (!file.exists() || !file.isFile) return null
    val ruleFile = getRuleFile(context, code) ?: return null
    if (ruleFile.exists() && ruleFile.isFile) {
      val ruleFileIndexContent = ruleFile.safeReadText() ?: return null
      try {
        if (ruleFileIndexContent.isEmpty()) return null
        val ruleFileJson = JSONObject(ruleFileIndexContent)
        val list: MutableList<File> = ArrayList()
        // A missing app_configs array gives an empty list rather than null.
        val ruleJsonArray = ruleFileJson.optJSONArray("app_configs")
        if (ruleJsonArray != null) {
          for (j in 0 until ruleJsonArray.length()) {
            val ruleJsonObject = ruleJsonArray.optJSONObject(j) ?: continue
            val appRuleConfigCode: String = ruleJsonObject.optString("config")
            // optLong gives 0 for a missing or unparsable version, so such entries are skipped
            // along with empty config names.
            val appVersion = ruleJsonObject.optLong("version")
            if (appRuleConfigCode.isEmpty() || appVersion == 0L) {
              Constants.logInfo(
                "DataSyncer",
                "illegal format of index file, $ruleJsonObject"
              )
              continue
            }
            // Checked again for each entry because extractions run in between; if the package is
            // gone, the files gathered so far are returned.
            if (!file.exists() || !file.isFile) {
              Constants.logError(
                "DataSyncer",
                "file does not exists : ${file.name}, $ruleJsonObject"
              )
              return list
            }
            val targetFile = updateFromAppFile(
              file,
              dir,
              appRuleConfigCode,
              appVersion
            )
            // Entries skipped as not newer and entries that failed are both left out.
            if (targetFile != null) {
              list.add(targetFile)
            }
          }
        }
        Constants.logInfo("DataSyncer", "syncRulesPackage end")
        return list
      } catch (ex: JSONException) {
        Constants.logWarning("DataSyncer", "syncRulesPackage", ex)
      } catch (ex: IOException) {
        Constants.logWarning("DataSyncer", "syncRulesPackage", ex)
      }
    }
    return null
  }
}
