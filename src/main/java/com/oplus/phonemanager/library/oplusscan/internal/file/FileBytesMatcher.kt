/*
 * Matches zip entries against the file rules in RuleCache, first by path and then by byte content.
 * checkEntryIsMyType is a quick filter that passes when any file rule's path fits the entry name.
 * Each matchEntry overload then tests every rule's path again and searches the entry bytes with
 * Rule.matchFile. The overloads differ only in where the bytes come from: a supplied ByteBuffer, a
 * full read of the entry from the ZipFile, or a byte array with a count of valid bytes. All return
 * the matching rules, or null instead of an empty list.
 */
package com.oplus.phonemanager.library.oplusscan.internal.file

import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.rule.ApkRuleMatcher
import com.oplus.phonemanager.library.oplusscan.rule.Rule
import com.oplus.phonemanager.library.oplusscan.rule.RuleCache
import com.oplus.phonemanager.library.oplusscan.rule.RuleType
import java.io.IOException
import java.nio.ByteBuffer
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

internal class FileBytesMatcher: ApkRuleMatcher() {

    override val type: RuleType get() {
        return RuleType.FILE
    }

    /**
     * A rule with no path criteria matches every non-empty name, so one such rule makes this true
     * for every named entry.
     */
    override fun checkEntryIsMyType(zipEntry: ZipEntry): Boolean {
        val fileRules = RuleCache.fileRules
        for (rule in fileRules) {
            if (rule.matchPath(zipEntry.name)) {
                return true
            }
        }
        return false
    }

    override fun matchEntry(
        zipEntry: ZipEntry, zipFile: ZipFile, byteBuffer: ByteBuffer,
        outApkInfo: ApkInfo
    ): List<Rule>? {
        if (!checkEntryIsMyType(zipEntry)) {
            return null
        }
        val matchedList = ArrayList<Rule>()
        // The filter only shows that some rule fits, so each rule's own path is tested again
        // before its bytes are searched.
        for (rule in RuleCache.fileRules) {
            if (rule.matchPath(zipEntry.name)) {
                if (rule.matchFile(zipEntry.name, byteBuffer)) {
                    matchedList.add(rule)
                }
            }
        }
        if (matchedList.isNotEmpty()) {
            return matchedList
        }
        return null
    }

    @Throws(IOException::class)
    override fun matchEntry(
        zipEntry: ZipEntry, zipFile: ZipFile, outApkInfo: ApkInfo,
    ): List<Rule>? {
        if (!checkEntryIsMyType(zipEntry)) {
            return null
        }
        val matchedList = ArrayList<Rule>()
        val stream =  zipFile.getInputStream(zipEntry)
        stream.use {
            // The whole uncompressed entry is loaded into memory. use closes the stream even if
            // reading throws, and the IOException reaches the caller.
            val bytes = stream.readAllBytes()
            val byteBuffer =  ByteBuffer.allocateDirect(bytes.size)
            // put leaves the buffer position at its end; matchFile resets it to 0 before scanning.
            byteBuffer.put(bytes)
            for (rule in RuleCache.fileRules) {
                if (rule.matchPath(zipEntry.name)) {
                    if (rule.matchFile(zipEntry.name, byteBuffer)) {
                        matchedList.add(rule)
                    }
                }
            }
            if (matchedList.isNotEmpty()) {
                return matchedList
            }
            return null
        }
    }

    /**
     * arrayLength is the count of valid bytes in byteBuff. Rule.matchFile rejects the entry when
     * this count exceeds the array size.
     */
    fun matchEntry(
        zipEntry: ZipEntry, zipFile: ZipFile, byteBuff: kotlin.ByteArray, arrayLength: Int
    ): List<Rule>? {
        if (!checkEntryIsMyType(zipEntry)) {
            return null
        }
        val matchedList = ArrayList<Rule>()
        for (rule in RuleCache.fileRules) {
            if (rule.matchPath(zipEntry.name)) {
                if (rule.matchFile(zipEntry.name, byteBuff, arrayLength)) {
                    matchedList.add(rule)
                }
            }
        }
        if (matchedList.isNotEmpty()) {
            return matchedList
        }
        return null
    }

}
