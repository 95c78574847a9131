/*
 * Builds the on-disk layout for downloaded configs under the app's files directory and reads data
 * back from it: version numbers, rule files, SHA-256 hashes and text. Each config gets its own
 * folder, placed under a group folder chosen from the config code. The first entry in that folder
 * holds rule.dat. getRuleFile goes through getFirstConfigFile, which goes through getConfigDir, so
 * looking up a rule also creates the missing folders. Directory creation and text reads log I/O
 * errors instead of throwing them.
 */
package com.oplus.phonemanager.update.util

import android.content.Context
import com.oplus.phonemanager.update.constants.Constants
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.MessageDigest

/**
 * Only the entries inside are removed and the directory itself stays. A child that fails to delete
 * is logged and the loop moves on to the rest.
 */
fun File.deleteChildren() {
    if (this.isDirectory) {
        this.listFiles()?.forEach {
            if (!it.deleteRecursively()) {
                Constants.logDebug(
                    "FileUtils",
                    "delete child ${it.parentFile?.name}/${it.name} fail!"
                )
            }
        }
    }
}

fun getConfigDir(context: Context, config: String): File {
    println("getConfigDir:$config")
    val dirName = getConfigDirName(config)
    // For example, config "video_main" resolves to filesDir/video_rules/video_main.
    val dir = File(context.filesDir, "$dirName${File.separator}$config")
    createDirectorySafely(dir)
    println("getConfigDir:$dir")
    return dir
}

fun getRuleFile(context: Context, config: String): File? {
    // The first entry must itself be a directory that contains rule.dat, or null is returned.
    val config = getFirstConfigFile(context, config) ?: return null
    if (config.exists() && config.isDirectory) {
        // 规则文件
        val rule = getRuleDataFile(config)
        if (rule.exists() && rule.isFile) {
            return rule
        }
    }
    return null
}

fun getFirstConfigFile(context: Context, config: String): File? {
    // 规则配置文件目录
    val ruleDir = getConfigDir(context, config)
    if (ruleDir.exists() && ruleDir.isDirectory) {
        // Null when listing fails or the folder is empty. File.listFiles gives no ordering
        // guarantee, so "first" depends on how the system lists the entries.
        return ruleDir.listFiles()?.getOrNull(0)
    }
    return null
}

fun getWidgetsCleanVersion(context: Context): Long {
    // top app 清理排除名单规则目录
    val ruleDir = File(
        context.filesDir,
        "widgets_clean_dir${File.separator}widgets_clean_config"
    )
    if (ruleDir.exists() && ruleDir.isDirectory) {
        // The name of the first entry is read as the version, and 0 is returned when no entry
        // exists.
        val dir = ruleDir.listFiles()?.getOrNull(0)
        dir?.name?.let {
            return it.toLong()
        }
    }
    return 0
}

fun getConfigDirName(configCode: String): String {
    return when {
        // "index_video_rules" is matched by name because it does not start with "video".
        configCode == "video_rules" || configCode == "index_video_rules" || configCode.startsWith("video") -> "video_rules"
        configCode == "widgets_clean_config" -> "widgets_clean_dir"
        else -> "rules"
    }
}

fun File.getSha256(): String {
    return runCatching {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(this).use { fis ->
            val buf = ByteArray(1024)
            var len: Int
            // Reads in 1 KB chunks until read returns -1 at end of stream.
            while (fis.read(buf).also { len = it } > 0) digest.update(buf, 0, len)
        }
        // Unsigned bytes keep the hex digits positive, so byte -1 becomes "ff". padStart turns
        // 0x0a into "0a", which always gives 64 characters.
        val ubytes = digest.digest().asUByteArray()
        val sb = StringBuilder()
        for (ubyte in ubytes) {
            val hexString = ubyte.toString(16).padStart(2, '0')
            sb.append(hexString)
        }
        sb.toString()
    }.onSuccess {
        Constants.logDebug("FileUtils", "[getSha256] get sha256 success")
    }.onFailure {
        Constants.logWarning("FileUtils", "[getSha256] get sha256 failed, result: ${it.message}")
    }.getOrDefault("")
}

fun getRuleDataFile(configDir: File): File {
    return File(configDir, "rule.dat")
}

fun String.readVersionFromFile(): Long{
    if (this.isEmpty()) {
        Constants.logWarning("FileUtils", "[readVersionFromFile] str is null")
        return 0
    }
    val start = this.indexOf("<version>")
    val end = this.indexOf("</version>")
    // For "<version>42</version>", start is 0 and end is 11, so substring(9, 11) gives "42". A
    // missing tag makes indexOf return -1, the substring call throws, and the result is "".
    val result = runCatching { this.substring(start + "<version>".length, end) }.getOrDefault("")
    runCatching {
        result.toLong()
    }.onSuccess {
        Constants.logDebug("FileUtils", "[readVersionFromFile] top app clean version: $it")
        // runCatching and onSuccess are inline, so this return exits readVersionFromFile itself.
        return it
    }.onFailure {
        Constants.logWarning("FileUtils", "[readVersionFromFile] get version failed, result: $result")
        return 0
    }
    return 0
}


/**
 * 创建目录
 */
fun createDirectorySafely(dir: File) {
    try {
        if (!dir.exists()) {
            // mkdirs also creates any missing parents. Its boolean result is not checked.
            dir.mkdirs()
        }
    } catch (ffe: FileNotFoundException) {
        Constants.logError(
            "FileUtils", "getConfigDir", ffe
        )
    } catch (fe: NoSuchFileException) {
        Constants.logError(
            "FileUtils", "getConfigDir", fe
        )
    } catch (ioe: IOException) {
        Constants.logError(
            "FileUtils", "getConfigDir", ioe
        )
    }
}

/**
 * 读取文本内容
 */
fun File.safeReadText(): String? {
    // Starts as "", so a missing file, a directory or a read error all yield "" rather than null.
    var result: String? = ""
    try {
        if (this.exists() && this.isFile) {
            result = this.readText()
        }
    } catch (ffe: FileNotFoundException) {
        Constants.logError(
            "FileUtils", "safeReadText", ffe
        )
    } catch (ioe: IOException) {
        Constants.logError(
            "FileUtils", "safeReadText", ioe
        )
    }
    return result
}
