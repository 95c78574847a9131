/*
 * Scans one archive file entry by entry against several matchers and reports one result per file
 * through a callback. parseFile checks for cancellation, then parseZip opens the archive, creates
 * a latch sized to the entry count and hands each entry to parseEntry, which runs most of the work
 * on the supplied executor. Every branch in parseEntry counts the latch down once, so parseZip's
 * wait ends when all entries are handled. Worker threads add matches to one shared FailedPathSet
 * while holding its lock, and share one ApkInfo. Cancellation compares a connected AtomicLong with
 * the scan's time stamp; forceCancel drains the current latch so the waiting thread wakes at once.
 */
package com.oplus.phonemanager.library.oplusscan.impl

import com.avast.android.sdk.antivirus.partner.obfuscated.FailedPathSet
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.constants.logd
import com.oplus.phonemanager.library.oplusscan.constants.logw
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerCallback
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerFailedResult
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerSuccessfulResult
import com.oplus.phonemanager.library.oplusscan.internal.axml.AXMLMatcher
import com.oplus.phonemanager.library.oplusscan.internal.dex.DexMatcher
import com.oplus.phonemanager.library.oplusscan.internal.file.FileBytesMatcher
import com.oplus.phonemanager.library.oplusscan.internal.zip.ZipMatcher
import com.oplus.phonemanager.library.oplusscan.rule.Blacklist
import com.oplus.phonemanager.library.oplusscan.rule.Rule
import com.oplus.phonemanager.library.oplusscan.utils.SharePool
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

//单个文件的处理
internal class FileParser {

    /**
     * Matchers are built on first use and then shared by all executor threads that work for this
     * FileParser; Kotlin's default lazy makes sure each is built only once.
     */
    private val axmlMatcher by lazy {
        AXMLMatcher()
    }
    private val zipMatcher by lazy {
        ZipMatcher()
    }
    private val fileBytesMatcher by lazy {
        FileBytesMatcher()
    }
    private val dexMatcher by lazy {
        DexMatcher()
    }

    //判断是否强制结束当前任务
    private var forceCancel: AtomicLong? = null
    //跟踪已完成的任务,用于超时判断
    var allEntryFinishedSignal: CountDownLatch? = null

    /**
     * Loads the whole entry into a heap buffer and gives it to the AXML matcher; any exception is
     * logged with its stack trace and swallowed, so parseEntry still counts the latch down
     * normally.
     */
    private fun checkAxmlMatcher(
        zipFile: ZipFile,
        zipEntry: ZipEntry,
        matchedRules: FailedPathSet<Rule>,
        apkInfo: ApkInfo
    ) {
        runCatching {
            zipFile.getInputStream(zipEntry).use { inputStream ->
                var byteBuffer: ByteBuffer? = ByteBuffer.allocate(inputStream.available())
                // The capacity comes from available(), and copyStreamToBuffer stops once the
                // buffer is full, so the matcher sees at most that many bytes.
                byteBuffer!!.order(ByteOrder.LITTLE_ENDIAN)
                // Archive path plus entry name is the key passed to SharePool for the scratch
                // array.
                val bufferName = StringBuilder(zipFile.name).append(zipEntry.name).toString()
                copyStreamToBuffer(bufferName, inputStream, byteBuffer)
                // put() moved the position to the end of the data, so it is reset so the matcher
                // reads from the first byte.
                byteBuffer.position(0)
                axmlMatcher.matchEntry(zipEntry, zipFile, byteBuffer, apkInfo)?.let {
                    if (it.isNotEmpty())
                        // Entries run on several executor threads that all add to the same set, so
                        // additions are made while holding its lock.
                        synchronized(matchedRules) {
                            matchedRules.addAll(it)
                        }
                }
                byteBuffer.clear()
            }
        }.onFailure {
            logw(TAG, "checkAxmlMatcher name=${zipEntry.name}, size=${zipEntry.size}", it)
        }
    }

    /**
     * Same load, match and merge steps as checkAxmlMatcher, but the buffer goes to the dex
     * matcher.
     */
    private fun checkDexMatcher(
        zipFile: ZipFile,
        zipEntry: ZipEntry,
        matchedRules: FailedPathSet<Rule>,
        apkInfo: ApkInfo
    ) {
        runCatching {
            zipFile.getInputStream(zipEntry).use { inputStream ->
                val byteBuffer: ByteBuffer? = ByteBuffer.allocate(inputStream.available())
                byteBuffer!!.order(ByteOrder.LITTLE_ENDIAN)
                val bufferName = StringBuilder(zipFile.name).append(zipEntry.name).toString()
                copyStreamToBuffer(bufferName, inputStream, byteBuffer)
                byteBuffer.position(0)
                dexMatcher.matchEntry(zipEntry, zipFile, byteBuffer, apkInfo)?.let {
                    if (it.isNotEmpty())
                        synchronized(matchedRules) {
                            matchedRules.addAll(it)
                        }
                }
                byteBuffer.clear()
            }
        }.onFailure {
            logw(TAG, "checkDexMatcher name=${zipEntry.name}, size=${zipEntry.size}", it)
        }
    }

    // 条目超过 10 GB
    private fun checkEntryOversize(zipEntry: ZipEntry): Boolean =
        zipEntry.size > 10737418240L

    /**
     * Streams the entry in 1 MiB chunks (1048576 bytes) instead of loading it whole, so entry size
     * does not limit the buffer; failures are logged without a stack trace.
     */
    private fun checkFileBytesMatcher(
        zipFile: ZipFile,
        zipEntry: ZipEntry,
        matchedRules: FailedPathSet<Rule>
    ) {
        runCatching {
            zipFile.getInputStream(zipEntry).use { inputStream ->
                val bufferName = StringBuilder(zipFile.name).append(zipEntry.name).toString()
                // The length argument tells the matcher how many bytes at the start of the pooled
                // array hold this chunk's data.
                splitStreamThen(
                    bufferName,
                    inputStream,
                    1048576
                ) { buffer, offset, length ->
                    fileBytesMatcher.matchEntry(zipEntry, zipFile, buffer, length)?.let {
                        if (it.isNotEmpty())
                            synchronized(matchedRules) {
                                matchedRules.addAll(it)
                            }
                    }
                }
            }
        }.onFailure {
            //不打印异常堆栈
            logw(TAG, "checkFileBytesMatcher name=${zipEntry.name}, size=${zipEntry.size}")
        }
    }

    /**
     * True only when none of the three buffer-based matchers claims the entry; the zip matcher is
     * not consulted here because it has already run by this point.
     */
    private fun checkParseTypeNotMatched(zipEntry: ZipEntry): Boolean {
        // 不支持的类型不读取数据
        return !axmlMatcher.checkEntryIsMyType(zipEntry) &&
                !fileBytesMatcher.checkEntryIsMyType(zipEntry) &&
                !dexMatcher.checkEntryIsMyType(zipEntry)
    }

    /**
     * The zip matcher gets the entry and archive with no buffer. It runs for every entry that
     * passes the blacklist, and an exception here goes to parseEntry's onFailure.
     */
    private fun checkZipMatcher(
        scanFileTime: Long,
        zipEntry: ZipEntry,
        zipFile: ZipFile,
        matchedRules: FailedPathSet<Rule>,
        apkInfo: ApkInfo
    ) {
        if (shouldCancel(scanFileTime)) return
        zipMatcher.matchEntry(zipEntry, zipFile, apkInfo)?.let {
            if (it.isNotEmpty())
                synchronized(matchedRules) {
                    matchedRules.addAll(it)
                }
        }
    }

    /**
     * Fills the buffer through a pooled scratch array of 2 × 1048576 bytes. Example: with 3 MiB of
     * room, a 2 MiB read is copied whole; the next 2 MiB read fits only 1 MiB, the rest is
     * dropped, and the loop ends because the buffer is full.
     */
    private fun copyStreamToBuffer(
        bufferName: String,
        inputStream: InputStream,
        byteBuffer: ByteBuffer
    ) {
        val sharePoolKeySize =
            NumberUtils.multiply(2, 1048576L).toInt()
        val sharePool = SharePool.obtainByteArray(bufferName, sharePoolKeySize)
        while (inputStream.available() > 0) {
            if (byteBuffer.hasRemaining()) {
                val readLength = inputStream.read(sharePool)
                if (readLength > 0)
                    byteBuffer.put(
                        sharePool,
                        0,
                        Math.min(byteBuffer.remaining(), readLength)
                    )
                else
                    break
            } else
                break
        }
        // Releases the pooled array with the same key and size used to obtain it.
        SharePool.remove(bufferName, sharePoolKeySize)
    }

    /**
     * Runs the AXML and then the file-bytes matcher on a buffer that is already filled. A null
     * buffer returns at once, and a cancel between the two skips the second. The elapsed time is
     * logged.
     */
    private fun handleEntryInThread(
        scanFileTime: Long,
        zipEntry: ZipEntry,
        zipFile: ZipFile,
        zipByteBuffer: ByteBuffer?,
        matchedRules: FailedPathSet<Rule>,
        apkInfo: ApkInfo
    ) {
        zipByteBuffer ?: return
        val startTime = System.currentTimeMillis()
        axmlMatcher.matchEntry(zipEntry, zipFile, zipByteBuffer, apkInfo)?.let {
            if (it.isNotEmpty())
                synchronized(matchedRules) {
                    matchedRules.addAll(it)
                }
        }
        if (shouldCancel(scanFileTime)) return
        fileBytesMatcher.matchEntry(zipEntry, zipFile, zipByteBuffer, apkInfo)?.let {
            if (it.isNotEmpty())
                synchronized(matchedRules) {
                    matchedRules.addAll(it)
                }
        }
        logd(
            TAG,
            "handleEntryInThread ${Thread.currentThread().name}, ${zipEntry.name}, ${System.currentTimeMillis() - startTime} ms"
        )
    }

    /**
     * Cancellation and the blacklist are checked on the caller's thread. Order in the task: zip
     * first, then skip unsupported types, file-bytes before the size limit because it streams in
     * chunks, and AXML before dex, so an entry claimed by both goes only to AXML.
     */
    private fun parseEntry(
        scanFileTime: Long,
        allDone: CountDownLatch,
        zipEntry: ZipEntry,
        executor: ExecutorService,
        zipFile: ZipFile,
        matchedRules: FailedPathSet<Rule>,
        apkInfo: ApkInfo
    ) {
        // Each early return still counts down, or the latch would never reach zero.
        if (shouldCancel(scanFileTime)) {
            allDone.countDown()
            return
        }
        //跳过黑名单扩展类型
        if (!Blacklist.checkFileNameExtensionAllow(zipEntry.name)) {
            allDone.countDown()
            return
        }
        // The task runs asynchronously; parseZip learns it is done only through the latch.
        executor.execute {
            runCatching {
                if (shouldCancel(scanFileTime)) {
                    allDone.countDown()
                    return@execute
                }
                // zip 不检查是否是同一种解析,单独处理
                checkZipMatcher(scanFileTime, zipEntry, zipFile, matchedRules, apkInfo)
                if (shouldCancel(scanFileTime)) {
                    allDone.countDown()
                    return@execute
                }
                if (checkParseTypeNotMatched(zipEntry)) {
                    //没有使用的条目不处理
                    allDone.countDown()
                    return@execute
                }
                // File-bytes entries are streamed, so they are matched even above the size limit
                // checked next.
                if (fileBytesMatcher.checkEntryIsMyType(zipEntry)) {
                    checkFileBytesMatcher(zipFile, zipEntry, matchedRules)
                    allDone.countDown()
                    return@execute
                }
                // Entries above 10 GiB (10737418240 = 10 × 1024³ bytes) are skipped, because the
                // AXML and dex paths load the whole entry into memory.
                if (checkEntryOversize(zipEntry)) {
                    allDone.countDown()
                    return@execute
                }
                if (axmlMatcher.checkEntryIsMyType(zipEntry)) {
                    checkAxmlMatcher(zipFile, zipEntry, matchedRules, apkInfo)
                    allDone.countDown()
                    return@execute
                }
                if (dexMatcher.checkEntryIsMyType(zipEntry)) {
                    checkDexMatcher(zipFile, zipEntry, matchedRules, apkInfo)
                    allDone.countDown()
                    return@execute
                }
                if (shouldCancel(scanFileTime)) {
                    allDone.countDown()
                    return@execute
                }
                //不加载数据后不再处理除zip以外的其他条目
                allDone.countDown()
            }.onFailure {
                // Counting down here keeps an exception from leaving parseZip waiting until the
                // timeout.
                logw(TAG, "parseEntry name=${zipEntry.name}, size=${zipEntry.size}", it)
                allDone.countDown()
            }
        }
    }

    /**
     * Failure codes: 102 when the wait times out, 103 when opening or walking the archive throws.
     */
    private fun parseZip(
        scanFileTime: Long,
        file: File,
        executor: ExecutorService,
        callback: OScannerCallback
    ) {
        runCatching {
            ZipFile(file).use { zipFile ->
                val allEntryFinishedSignal = CountDownLatch(zipFile.size())
                val apkInfo = ApkInfo()
                // Stores this scan's latch so forceCancel can release it.
                this.allEntryFinishedSignal = allEntryFinishedSignal
                val matchedRules = FailedPathSet<Rule>()
                // Entries skipped because of cancellation still count down, so the count set from
                // zipFile.size() can reach zero.
                zipFile.stream().forEach { zipEntry ->
                    if (shouldCancel(scanFileTime)) {
                        allEntryFinishedSignal.countDown()
                        return@forEach
                    }
                    parseEntry(
                        scanFileTime,
                        allEntryFinishedSignal,
                        zipEntry,
                        executor,
                        zipFile,
                        matchedRules = matchedRules,
                        apkInfo
                    )
                }
                // Checking before the wait avoids blocking for up to 20 s on a scan that is
                // already cancelled.
                if (shouldCancel(scanFileTime)) {
                    callback.onCanceled(file)
                    return@use
                }
                // Returns false if the count is still above zero after 20 s. forceCancel drains
                // the latch, so the wait ends early, and the check that follows reports the
                // cancel.
                val finished = allEntryFinishedSignal.await(WAIT_COUNTDOWN_TIME, TimeUnit.MILLISECONDS)
                if (shouldCancel(scanFileTime)) {
                    callback.onCanceled(file)
                    return@use
                }
                if (!finished) {
                    logd(TAG, "parseZip failed ${zipFile.name} size:${file.length()}, entries:${zipFile.size()}")
                    callback.onFinish(
                        file,
                        OScannerFailedResult(102, "${file.name} time out")
                    )
                    return@use
                }
                // toList takes a copy of the matches to hand to the callback.
                callback.onFinish(
                    file,
                    OScannerSuccessfulResult(matchedRules.toList(), apkInfo)
                )
            }
        }.onFailure {
            logw(TAG, "parseZip", it)
            callback.onFinish(
                file,
                OScannerFailedResult(103, it.toString())
            )
        }
    }

    /**
     * Cancels when the connected value is at least this scan's time. Example: with scanFileTime
     * 1000, a value of 1000 or 1001 cancels and 999 does not; with no counter connected it never
     * cancels.
     */
    private fun shouldCancel(scanFileTime: Long): Boolean =
        (forceCancel != null) && (forceCancel!!.get() >= scanFileTime)

    /**
     * Each pass gets the pooled array by the same key and reads up to maxBufferSize bytes into it.
     * It stops when a read returns no data or the stream reports nothing left. Example: reads of 1
     * MiB, 1 MiB and 0.5 MiB give three calls to action.
     */
    private fun splitStreamThen(
        bufferName: String,
        inputStream: InputStream,
        maxBufferSize: Int,
        action: (ByteArray, Int, Int) -> Unit
    ) {
        while (inputStream.available() > 0) {
            val sharePool = SharePool.obtainByteArray(bufferName, maxBufferSize)
            val readLength = inputStream.read(sharePool)
            if (readLength > 0)
                action(sharePool, 0, readLength)
            if (readLength > 0 && inputStream.available() > 0)
                continue
            else
                break
        }
        SharePool.remove(bufferName, maxBufferSize)
    }

    /**
     * Keeps the passed AtomicLong itself, so later changes to it are seen by shouldCancel.
     */
    fun connectForceCancelFlag(forceCancel: AtomicLong) {
        this.forceCancel = forceCancel
    }

    /**
     * Counts the latch down to zero so parseZip's await returns at once. It does not change the
     * cancel flag, and it reaches only the latch of the most recent parseZip.
     */
    fun forceCancel() {
        allEntryFinishedSignal?.let { countDownLatch ->
            while (countDownLatch.count > 0) {
                countDownLatch.countDown()
            }
        }
    }

    /**
     * Entry point for a scan: a cancelled scan is reported before the archive is opened.
     */
    fun parseFile(
        scanFileTime: Long,
        file: File,
        executor: ExecutorService,
        callback: OScannerCallback
    ) {
        if (shouldCancel(scanFileTime)) {
            callback.onCanceled(file)
            return
        }
        parseZip(scanFileTime, file, executor, callback)
    }

    private companion object {
        /**
         * Wait limit for all entries of one archive, in milliseconds (20000 ms).
         */
        private const val WAIT_COUNTDOWN_TIME = 20 * 1000L //超时:20s
        private const val TAG = "FileParser"
    }

}
