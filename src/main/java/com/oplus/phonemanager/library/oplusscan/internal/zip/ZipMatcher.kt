/*
 * Matches every zip entry against the zip rules in RuleCache using only the entry's metadata:
 * CRC-32, uncompressed and compressed sizes, and name. No entry data is read. A rule is kept only
 * when its CRC, size and path checks all pass, and a check passes by itself when the rule leaves
 * that criterion empty. Both matchEntry overloads apply the same logic and return the matched
 * rules or null.
 */
package com.oplus.phonemanager.library.oplusscan.internal.zip

import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.rule.ApkRuleMatcher
import com.oplus.phonemanager.library.oplusscan.rule.Rule
import com.oplus.phonemanager.library.oplusscan.rule.RuleCache
import com.oplus.phonemanager.library.oplusscan.rule.RuleType
import java.nio.ByteBuffer
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

internal class ZipMatcher: ApkRuleMatcher() {

    override val type: RuleType get() {
        return RuleType.ZIP
    }

    /**
     * Every entry qualifies; the filtering is left to the checks on each rule.
     */
    override fun checkEntryIsMyType(zipEntry: ZipEntry): Boolean {
        return true
    }

    override fun matchEntry(
        zipEntry: ZipEntry, zipFile: ZipFile, byteBuff: ByteBuffer,
        outApkInfo: ApkInfo
    ): List<Rule>? {
        if (!checkEntryIsMyType(zipEntry)) {
            return null
        }
        val matchedList = ArrayList<Rule>()
        // ZipEntry reports -1 for an unknown CRC or size. The CRC is compared as its decimal
        // string, and matchSize rejects negative sizes whenever the rule has size criteria.
        val crc = zipEntry.crc
        val size = zipEntry.size
        val compressedSize = zipEntry.compressedSize
        val name = zipEntry.name
        for (rule in RuleCache.zipRules) {
            // Example: a rule with only crc32 set matches any entry with a non-empty name whose
            // CRC decimal string is equal, whatever its size.
            if( rule.matchCrc32(crc.toString()) &&
                rule.matchSize(size, compressedSize)&&
                rule.matchPath(name)) {
                matchedList.add(rule)
            }
        }
        if (matchedList.isNotEmpty()) {
            return matchedList
        }
        return null
    }

    override fun matchEntry(
        zipEntry: ZipEntry, zipFile: ZipFile, outApkInfo: ApkInfo,
    ): List<Rule>? {
        if (!checkEntryIsMyType(zipEntry)) {
            return null
        }
        val matchedList = ArrayList<Rule>()
        val crc = zipEntry.crc
        val size = zipEntry.size
        val compressedSize = zipEntry.compressedSize
        val name = zipEntry.name
        for (rule in RuleCache.zipRules) {
            if( rule.matchCrc32(crc.toString()) &&
                rule.matchSize(size, compressedSize)&&
                rule.matchPath(name)) {
                matchedList.add(rule)
            }
        }
        if (matchedList.isNotEmpty()) {
            return matchedList
        }
        return null
    }

}
