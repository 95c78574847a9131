/*
 * Sums the size of a directory tree with worker threads from a shared pool, and also filters and
 * translates text lines, measures character entropy, reads files as text and extracts zip
 * archives. calculateSize puts the root in one deque that every worker pulls from, and each worker
 * runs calcOneTurn in a loop until all workers are idle at once. When the deque grows too large,
 * tempCacheFiles moves paths into files of a per-call TempFileCache, and readFilesFromCache loads
 * them back once the deque runs dry. The two cache methods are synchronized on this object, so
 * only one spill or reload runs at a time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.math.log2

object AppFileUtils {

    /**
     * Gives each calculation its own cache directory number, kept from 1 to Int.MAX_VALUE by
     * newCache.
     */
    private var counter = 0

    /**
     * Holds at most 256 waiting tasks; when it is full, DiscardOldestPolicy drops the oldest
     * waiting task to admit the new one.
     */
    private val workQueue: BlockingQueue<Runnable> = LinkedBlockingQueue(256)
    /**
     * Keeps 9 core threads and allows one more, which ends after 1 second idle.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        9,
        10,
        1L,
        TimeUnit.SECONDS,
        workQueue,
        FileSizeThreadFactory(),
        ThreadPoolExecutor.DiscardOldestPolicy()
    )

    /**
     * Takes one directory, adds its own length and the lengths of its direct files, and pushes its
     * subdirectories for later turns. Returns true while work may remain; with an empty deque it
     * marks this worker idle, waits 5 ms, and returns false only if every worker's flag is true at
     * that moment.
     */
    private fun calcOneTurn(
        directoryStack: LinkedBlockingDeque<File>,
        pauseStateList: MutableList<Boolean>,
        index: Int,
        size: AtomicLong,
        cacheInfo: TempFileCache
    ): Boolean {
        if (!directoryStack.isEmpty()) {
            // Another worker may take the last entry between the emptiness check and this poll, so
            // a null result just ends the turn and the loop retries.
            val node = directoryStack.pollLast(5L, TimeUnit.MILLISECONDS)
            // Cleared before the directory is processed so that idle workers keep waiting while
            // this one may still push new subdirectories.
            pauseStateList[index] = false
            node ?: return true
            if (!node.exists()) {
                return true
            }

            // Counts the directory entry's own length as well as its contents.
            size.addAndGet(node.length())

            node.listFiles()?.forEach { sub ->
                if (sub.isDirectory) {
                    // Spills before pushing so the deque stays near 5000 entries; tempCacheFiles
                    // checks the size again under its lock.
                    if (directoryStack.size >= 5000) {
                        PhoneManagerLog.debug(
                            "FileUtils",
                            "calFileSizeOneTurn stack size:${directoryStack.size}, should cache"
                        )
                        tempCacheFiles(directoryStack, cacheInfo)
                    }
                    // push adds at the head while workers take from the tail, so older directories
                    // are processed first and a spill removes the newest ones from the head.
                    directoryStack.push(sub)
                } else {
                    size.addAndGet(sub.length())
                }
            }

            // Refills only when the deque is empty; whole cache files are loaded, so the deque can
            // end up above 1000.
            if (directoryStack.isEmpty()) {
                // try read from cache
                readFilesFromCache(directoryStack, 1000, cacheInfo)
                if (directoryStack.size > 0) {
                    PhoneManagerLog.debug(
                        "FileUtils",
                        "calFileSizeOneTurn read from cache successful, size=${directoryStack.size}"
                    )
                }
            }
            return true
        }
        // A worker that finds no work flags itself idle; any worker still holding a false flag
        // keeps all the others looping.
        pauseStateList[index] = true
        Thread.sleep(5)
        for (state in pauseStateList) {
            if (state == false) {
                return true
            }
        }
        return false
    }

    /**
     * 计算文件夹大小
     */
    fun calculateSize(file: File, useMutiThread: Boolean = false, inBackground: Boolean = false): Long {
        // A missing path counts as 0 and a plain file as its own length; only directories use the
        // workers.
        if (!file.exists()) {
            return 0L
        }
        if (!file.isDirectory) {
            return file.length()
        }

        val size = AtomicLong(0L)

        // Four workers when multithreaded, otherwise a single worker on the pool.
        val threadNum = if (useMutiThread) 4 else 1
        val directoryStack = LinkedBlockingDeque<File>()
        directoryStack.add(file)
        // Counts down once per worker, so await returns only after every worker has left its loop.
        val latch = CountDownLatch(threadNum)
        // All flags start true; a worker sets its own flag to false as soon as it takes a
        // directory.
        val pauseStateList = ArrayList<Boolean>(threadNum)
        for (i in 0 until threadNum) {
            pauseStateList.add(true)
        }
        val cache = newCache()
        for (i in 0 until threadNum) {
            executor.execute {
                runCalcWorker(
                    useMutiThread,
                    inBackground,
                    latch,
                    directoryStack,
                    pauseStateList,
                    i,
                    size,
                    cache
                )
            }
        }

        try {
            // If interrupted, the sum gathered so far is returned and the cache is still cleaned
            // up.
            latch.await()
        } catch (e: InterruptedException) {
            PhoneManagerLog.error("FileUtils", "calculateSize() InterruptedException:${e.message}")
        } finally {
            cache.cleanup()
        }

        return size.get()
    }

    /**
     * Runs calcOneTurn until it reports no remaining work, then counts down the latch even if a
     * turn threw.
     */
    private fun runCalcWorker(
        useMutiThread: Boolean,
        inBackground: Boolean,
        countDownLatch: CountDownLatch,
        directoryStack: LinkedBlockingDeque<File>,
        pauseStateList: MutableList<Boolean>,
        index: Int,
        size: AtomicLong,
        cacheInfo: TempFileCache
    ) {
        // Only a single-thread background run asks ScanThreadManager for thread level 2.
        if (!useMutiThread && inBackground) {
            ScanThreadManager.getInstance().setThreadLevel(2)
        }

        try {
            while (calcOneTurn(directoryStack, pauseStateList, index, size, cacheInfo)) {

            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("FileUtils", "calculateSize() thread:$index throw:$e")
            // Marks the failed worker idle so the exit check in the other workers is not held open
            // by it.
            pauseStateList[index] = true
        }
        countDownLatch.countDown()
    }

    /**
     * Returns true when a line should be dropped; a null line is always dropped. A line is dropped
     * when it contains an opening tag from the active set and ends with the matching closing tag,
     * e.g. "<export2>text</export2>" in the exp region.
     */
    fun isFilteredLine(line: CharSequence?): Boolean {
        if (line == null) {
            return true
        }

        // Tablets use only the non-gdpr tag, and only in the EUEX region; in any other region no
        // line is dropped.
        if (FeatureOption.isTablet()) {
            return if (FeatureOption.isEuexRegion()) {
                line.contains("<non-gdpr>") && line.endsWith("</non-gdpr>")
            } else {
                false
            }
        } else {

            val filterLableSet =
                if (FeatureOption.isEuexRegion()) {
                    if (StatementHelper.isOldPrivacyShown) {
                        setOf(
                            "<export2>",
                            "<export4>",
                            "<export7>",
                            "<export8>",
                            "<export9>",
                        )
                    } else {
                        setOf(
                            "<export1>",
                            "<export3>",
                            "<export5>",
                            "<export6>",
                            "<export8>",
                        )
                    }
                } else if (FeatureOption.isExpRegion()) {
                    setOf(
                        "<export2>",
                        "<export4>",
                        "<export7>",
                        "<export9>",
                    )
                } else {
                    // Outside both regions the set is empty, so no line is dropped.
                    emptySet()
                }

            for (lable in filterLableSet) {
                val contains = line.contains(lable)
                if (contains) {
                    // Builds the closing tag, e.g. "<export8>" becomes "</export8>".
                    val endWith = line.endsWith(lable.replace("<", "</"))
                    if (endWith) {
                        return true
                    }
                }
            }
            return false
        }
    }

    fun getTranslateLineText(context: Context, text: String): String {
        try {
            val res = context.resources
            val pattern = Pattern.compile("@string/([a-zA-Z_0-9]+)")
            val matcher = pattern.matcher(text)
            if (matcher.find()) {
                val group = matcher.group()
                val id = res.getIdentifier(group, "", "com.oplus.phonemanager")
                val translate = res.getText(id).toString()
                return text.replace(group, translate)
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("FileUtils", "getTranslateLineText error throws ${e.message}")
        }
        return text
    }

    /**
     * Reads a raw resource when isRaw is set, otherwise the named asset, decoding it as UTF-8.
     * Each line is translated, then filtered, and kept lines are joined with no separator. After
     * an IOException, the text read so far is returned.
     */
    fun readTextFromAssetsFile(
        context: Context,
        fileName: String,
        isRaw: Boolean,
        resId: Int
    ): StringBuilder {
        val textBuilder = StringBuilder()
        val assetManager = context.assets

        var reader: BufferedReader? = null

        try {
            reader = BufferedReader(
                InputStreamReader(
                    if (isRaw) context.resources.openRawResource(resId) else assetManager.open(
                        fileName
                    ),
                    StandardCharsets.UTF_8
                )
            )
            var nextLine: String? = reader.readLine()
            while (nextLine != null) {
                val lineText = getTranslateLineText(context, nextLine)
                if (!AppFileUtils.isFilteredLine(lineText)) {
                    textBuilder.append(lineText)
                }
                // Read next line
                nextLine = reader.readLine()
            }
        } catch (e: IOException) {
            PhoneManagerLog.error("FileUtils", "readTextFromAssetsFile, e=$e")
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                PhoneManagerLog.error("FileUtils", "readTextFromAssetsFile, e=$e")
            }
        }
        return textBuilder
    }

    /**
     * Uses entropy in bits per character; "abcd" scores 2, and the empty string scores 0, so it is
     * never random.
     */
    fun isRandomText(string: String): Boolean {
        val entropy = entropy(string)
        return entropy > 4.2f
    }

    /**
     * Shannon entropy: the sum of -p·log2(p) over each distinct character's share p of the length.
     */
    private fun entropy(string: String): Float {
        val length = string.length
        val map = HashMap<Char, Int>()
        for (i in string.indices) {
            val char = string[i]
            map.putIfAbsent(char, 0)
            val oldChar = map[char]
            if (oldChar != null) {
                map[char] = oldChar + 1
            }
        }

        var entropy = 0f
        val values = map.values
        for (count in values) {
            val frequency = count.toFloat() / length
            entropy = entropy.plus(-frequency * log2(frequency))
        }
        return entropy
    }

    @Synchronized
    fun tempCacheFiles(stack: LinkedBlockingDeque<File>, cache: TempFileCache) {
        try {
            // A second worker waiting on the lock may find the deque already shrunk by an earlier
            // spill.
            if (stack.size < 5000) {
                return
            }
            var cacheFile = cache.cacheFile()
            var writer = FileWriter(cacheFile)
            var count = 0
            val pending = ArrayList<File>()
            try {
                while (stack.size > 1000) {
                    if (count >= 1000) {
                        writer.flush()
                        writer.close()
                        pending.clear()
                        cacheFile = cache.cacheFile()
                        writer = FileWriter(cacheFile)
                        count = 0
                    }
                    stack.pollFirst()?.apply {
                        pending.add(this)
                        writer.append(canonicalPath).append('\n')
                        count++
                    }
                }
                if (count > 0) {
                    writer.flush()
                    writer.close()
                }
            } catch (e: Throwable) {
                runCatching { writer.close() }
                // Paths of the unfinished file go back to the stack and the file is emptied.
                pending.forEach { stack.offerFirst(it) }
                runCatching { FileWriter(cacheFile).close() }
                // Rethrown so the outer catch logs it; the paths of files already finished stay in
                // the cache.
                throw e
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("FileUtils", "tempCacheFiles fail:$e")
        }
        PhoneManagerLog.debug("FileUtils", "tempCacheFiles, after cache size = ${stack.size}")
    }

    @Synchronized
    fun readFilesFromCache(
        queue: LinkedBlockingDeque<File>,
        count: Int,
        cache: TempFileCache
    ) {
        try {
            while (queue.size < count) {
                val cacheFile = cache.nextFile()
                if (cacheFile != null && cacheFile.exists()) {
                    FileReader(cacheFile).use { reader ->
                        reader.readLines().forEach { filePath ->
                            if (filePath.isNotEmpty()) {
                                queue.offerFirst(File(filePath))
                            }
                        }
                    }
                } else {
                    break
                }
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("FileUtils", "readFilesFromCache fail:$e")
        }
    }

    /**
     * Creates a TempFileCache under cacheDir/clear_loop_file/cache_N/ with a fresh N for this
     * calculation.
     */
    private fun newCache(): TempFileCache {
        var nextIndex = 0
        synchronized(this) {
            // Wraps at the top of the range: when counter is Int.MAX_VALUE, MAX % MAX + 1 gives 1.
            counter = (counter % Int.MAX_VALUE) + 1
            nextIndex = counter
        }
        val cache = File(
            BaseApplication.appContext.cacheDir,
            "clear_loop_file${File.separator}cache_$nextIndex${File.separator}"
        )
        return TempFileCache(cache)
    }

    /**
     * Returns the file as UTF-8 text with "\n" after every line, including the last. A missing
     * file gives "", and a read error gives whatever was read before it.
     */
    fun getFileContent(filePath: String): String {
        val file = File(filePath)
        var content = ""
        if (file.exists()) {
            var inputStream: InputStream? = null
            try {
                inputStream = FileInputStream(file)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    content += "$line\n"
                }
            } catch (e: FileNotFoundException) {
                PhoneManagerLog.error("FileUtils", "[getFileContent] FileNotFoundException msg：$e")
            } catch (e: IOException) {
                PhoneManagerLog.error("FileUtils", "[getFileContent] IOException msg：$e")
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    PhoneManagerLog.error(
                        "FileUtils",
                        "[getFileContent],IOException close error, msg: $e"
                    )
                }
            }
        } else {
            PhoneManagerLog.warnFormat("FileUtils", "[getFileContent] get file failed", filePath, 0)
        }
        return content
    }

    /**
     * Extracts every entry under outPathString and skips any entry whose canonical path falls
     * outside it, e.g. "../x". Errors are logged, and entries extracted before the failure stay on
     * disk.
     */
    fun unZipToFolder(zipFileString: String, outPathString: String) {
        var inZip: ZipInputStream? = null
        var out: FileOutputStream? = null
        try {
            inZip = ZipInputStream(FileInputStream(zipFileString))
            var zipEntry: ZipEntry? = inZip.getNextEntry()
            var szName = ""
            while (zipEntry != null) {
                szName = zipEntry.name.toString()
                // skip entries that would resolve outside the target folder
                if (!File(outPathString + File.separator + szName).canonicalPath
                        .startsWith(File(outPathString).canonicalPath + File.separator)
                ) {
                    PhoneManagerLog.error("FileUtils", "[unZipToFolder] skip entry outside folder: $szName")
                    zipEntry = inZip.getNextEntry()
                    continue
                }
                if (zipEntry.isDirectory) {
                    // Drops the trailing "/" of a directory entry name before making the folder.
                    szName = szName.substring(0, szName.length - 1)
                    val folder = File(outPathString + File.separator + szName)
                    folder.mkdirs()
                } else {
                    val file = File(outPathString + File.separator + szName)
                    if (!file.exists()) {
                        // Creates missing parent folders, since a file entry may come before its
                        // directory entry or have none.
                        file.parentFile.mkdirs()
                        file.createNewFile()
                    }
                    // 获取文件的输出流
                    out = FileOutputStream(file)
                    val buffer = ByteArray(8192)
                    var len: Int
                    // 读取（字节）字节到缓冲区
                    while (inZip.read(buffer).also { len = it } != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len)
                        out.flush()
                    }
                    try {
                        out.close()
                    } catch (e: IOException) {
                        PhoneManagerLog.error("FileUtils", "[unZipToFolder],in while IOException out close error, msg: $e")
                    }
                }
                zipEntry = inZip.getNextEntry()
            }
        } catch (e: FileNotFoundException) {
            PhoneManagerLog.error("FileUtils", "[unZipToFolder] FileNotFoundException msg: $e")
        } catch (e: IOException) {
            PhoneManagerLog.error("FileUtils", "[unZipToFolder] IOException msg: $e")
        } finally {
            try {
                inZip?.close()
            } catch (e: IOException) {
                PhoneManagerLog.error("FileUtils", "[unZipToFolder],IOException inZip close error, msg: $e")
            }
            try {
                out?.close()
            } catch (e: IOException) {
                PhoneManagerLog.error("FileUtils", "[unZipToFolder],IOException out close error, msg: $e")
            }
        }
    }
}
