/*
 * Base for matchers that test the entries of a zip archive against rules. checkEntryIsMyType
 * filters entries. The two matchEntry overloads return the matching rules or null, either reading
 * the entry data themselves or taking a prepared ByteBuffer. checkFileIsMyType accepts any file
 * and is final.
 */
package com.oplus.phonemanager.library.oplusscan.rule

import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

abstract class ApkRuleMatcher: RuleMatcher() {

    abstract fun checkEntryIsMyType(zipEntry: ZipEntry): Boolean

    @Throws(IOException::class)
    abstract fun matchEntry(
        zipEntry: ZipEntry,
        zipFile: ZipFile,
        outApkInfo: ApkInfo
    ): List<Rule>?

    abstract fun matchEntry(
        zipEntry: ZipEntry, zipFile: ZipFile, byteBuff: ByteBuffer,
        outApkInfo: ApkInfo
    ): List<Rule>?

    final override fun checkFileIsMyType(file: File): Boolean {
        return true
    }

}
