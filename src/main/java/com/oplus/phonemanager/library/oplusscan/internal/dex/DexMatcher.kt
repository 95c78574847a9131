/*
 * Finds which dex rules a .dex entry of an APK triggers, by parsing the dex header and id tables
 * from a little-endian ByteBuffer. Both matchEntry overloads end in matchStream. matchStream
 * checks the magic, then reads the string, type, proto, field, method and class_def tables one
 * after another, straight after the 112-byte header, without seeking to the offsets stored there.
 * Every decoded string is tested against RuleCache.dexRules as a constant and kept in a temporary
 * MMKV store keyed by its string index, so the later method-signature and class-name passes can
 * resolve names by index. Matched rules collect in a set; null means the entry was rejected or
 * parsing failed.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

import android.util.ArraySet
import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.constants.DEX_MAGIC_PREFIX
import com.oplus.phonemanager.library.oplusscan.constants.getInt
import com.oplus.phonemanager.library.oplusscan.constants.logd
import com.oplus.phonemanager.library.oplusscan.constants.loge
import com.oplus.phonemanager.library.oplusscan.constants.logw
import com.oplus.phonemanager.library.oplusscan.constants.readNB
import com.oplus.phonemanager.library.oplusscan.constants.readULeb128i
import com.oplus.phonemanager.library.oplusscan.constants.skip
import com.oplus.phonemanager.library.oplusscan.rule.ApkRuleMatcher
import com.oplus.phonemanager.library.oplusscan.rule.Rule
import com.oplus.phonemanager.library.oplusscan.rule.RuleCache
import com.oplus.phonemanager.library.oplusscan.rule.RuleType
import com.oplus.phonemanager.library.oplusscan.utils.SharePool
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

internal class DexMatcher : ApkRuleMatcher() {

    private companion object {
        private const val TAG = "DexReader"
        private const val COUNT_4 = 4
        private const val COUNT_8 = 8
        private const val COUNT_20 = 20
        private const val MIN_DEX_FILE_SIZE = 0x400
    }

    override val type: RuleType get() {
        return RuleType.DEX
    }

    override fun checkEntryIsMyType(zipEntry: ZipEntry): Boolean {
        return zipEntry.name.endsWith(".dex")
    }

    override fun matchEntry(
        zipEntry: ZipEntry,
        zipFile: ZipFile,
        byteBuff: ByteBuffer,
        outApkInfo: ApkInfo
    ): List<Rule>? {
        // Entries larger than 10 GiB (10 * 1024^3 = 10,737,418,240 bytes) are refused before any
        // parsing. byteBuff is parsed as given, so ByteBuffer.getInt reads the little-endian
        // header ints correctly only if the caller already set that order.
        if (zipEntry.size > 10 * 1024 * 1024 * 1024L) {
            return null
        }
        return matchStream(byteBuff)
    }

    @Throws(IOException::class)
    override fun matchEntry(zipEntry: ZipEntry, zipFile: ZipFile, outApkInfo: ApkInfo): List<Rule>? {
        if (zipEntry.size > 10 * 1024 * 1024 * 1024L) {
            return null
        }
        return zipFile.getInputStream(zipEntry).use {
            // The whole entry is loaded into memory and wrapped, with little-endian order to match
            // the dex format, and the position is reset to 0 before parsing.
            val buffer = ByteBuffer.wrap(it.readBytes())
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            it.read(buffer.array())
            buffer.position(0)
            matchStream(buffer)
        }
    }

    /**
     * Parses from absolute offset 0 whatever the buffer's incoming position. Returns the distinct
     * matched rules, or null on bad magic, an impossible table size, a failure while reading
     * string data, or an empty string table.
     */
    private fun matchStream(buffer: ByteBuffer): List<Rule>? {
        buffer.position(0)
        val magic = buffer.readNB(COUNT_8)
        val magicStr = magic.contentToString()
        logd(TAG, "magic=$magicStr")
        if (illegalMagic(magic)) {
            logw(TAG, "illegal dex file! $magicStr")
            return null
        }
        // A fresh random id names the MMKV instance for this parse, so parallel scans do not share
        // stored strings; each exit reached after string saving starts removes that instance.
        val saveId = UUID.randomUUID().toString()
        // Skips the checksum (4 bytes) and signature (20 bytes), then discards file_size,
        // header_size, endian_tag, link_size, link_off and map_off.
        buffer.skip(COUNT_4)
        buffer.skip(20)
        buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        // Each table size is followed by its offset, which is read and dropped. The data size and
        // offset after class_defs are dropped too, leaving the position at byte 112 (8 + 4 + 20 +
        // 20 ints of 4), where string_ids is taken to begin.
        val stringIdsSize = buffer.getInt()
        buffer.getInt()
        val typeIdsSize = buffer.getInt()
        buffer.getInt()
        val protoIdsSize = buffer.getInt()
        buffer.getInt()
        val fieldIdsSize = buffer.getInt()
        buffer.getInt()
        val methodIdsSize = buffer.getInt()
        buffer.getInt()
        val classDefsSize = buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        // Each table is read where the previous one ended. The size check before each loop keeps a
        // corrupt count from reading past the buffer, and a count of 0 gives an empty range, so
        // the loop body does not run.
        if (!fitsIn(buffer, stringIdsSize, COUNT_4)) {
            logw(TAG, "illegal string_ids size $stringIdsSize")
            return null
        }
        val stringIds = ArrayList<Int>()
        for (i in 1..stringIdsSize) {
            stringIds.add(buffer.getInt())
        }
        if (!fitsIn(buffer, typeIdsSize, COUNT_4)) {
            logw(TAG, "illegal type_ids size $typeIdsSize")
            return null
        }
        val typeIds = ArrayList<Int>()
        for (i in 1..typeIdsSize) {
            typeIds.add(buffer.getInt())
        }
        if (!fitsIn(buffer, protoIdsSize, 12)) {
            logw(TAG, "illegal proto_ids size $protoIdsSize")
            return null
        }
        // Each proto_id is 12 bytes, read as three ints, the third being the parameter list
        // offset; the list itself is filled in a pass after string decoding.
        val protoIds = ArrayList<MethodProto>()
        for (i in 1..protoIdsSize) {
            protoIds.add(
                MethodProto(
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    arrayListOf()
                )
            )
        }
        if (!fitsIn(buffer, fieldIdsSize, COUNT_8)) {
            logw(TAG, "illegal field_ids size $fieldIdsSize")
            return null
        }
        val fids = ArrayList<Field>()
        for (i in 1..fieldIdsSize) {
            // Field and method ids start with two unsigned 16-bit indices, so masking with 0xFFFF
            // turns a raw short of -1 into 65535 instead of a negative index.
            fids.add(Field(buffer.getShort().toInt() and 0xFFFF, buffer.getShort().toInt() and 0xFFFF, buffer.getInt()))
        }
        if (!fitsIn(buffer, methodIdsSize, COUNT_8)) {
            logw(TAG, "illegal method_ids size $methodIdsSize")
            return null
        }
        val methodIds = ArrayList<Method>()
        for (i in 1..methodIdsSize) {
            methodIds.add(Method(buffer.getShort().toInt() and 0xFFFF, buffer.getShort().toInt() and 0xFFFF, buffer.getInt()))
        }
        // 32 bytes per entry matches the eight ints read for each class_def.
        if (!fitsIn(buffer, classDefsSize, 32)) {
            logw(TAG, "illegal class_defs size $classDefsSize")
            return null
        }
        val classDefs = ArrayList<ClassDef>()
        for (i in 1..classDefsSize) {
            classDefs.add(
                ClassDef(
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt()
                )
            )
        }
        // String data is processed only when the first string offset is positive; otherwise the
        // method returns null at the end without touching MMKV.
        val off = stringIds.getOrNull(0)
        if (off != null && off > 0) {
            val set = ArraySet<Rule>()
            runCatching {
                stringIds.forEachIndexed { index, i ->
                    buffer.position(i)
                    // The ULEB128 prefix counts UTF-16 units, not bytes. Strings over 512 units
                    // are not decoded, but an empty value is saved under their index, so later
                    // lookups yield an empty name.
                    val len = buffer.readULeb128i()
                    if (len > 512) {
                        buffer.skip(len)
                        saveString(saveId, index, "")
                        return@forEachIndexed
                    }
                    // The per-thread array is reused between strings, so only the string's own
                    // bytes, up to its terminating zero, are decoded.
                    var end = buffer.position()
                    // Scanning for the zero terminator gives the real byte length, which can
                    // exceed len because one UTF-16 unit can take three bytes. For example, len
                    // 200 of three-byte characters is 600 bytes, so a fresh array is allocated. A
                    // missing terminator makes get(end) throw at the limit, which runCatching
                    // turns into a null result.
                    while (buffer.get(end) != 0.toByte()) end++
                    val byteLen = end - buffer.position()
                    val byteArray = if (byteLen <= 512) {
                        SharePool.obtainByteArray(Thread.currentThread().name, 512)
                    } else {
                        ByteArray(byteLen)
                    }
                    buffer.get(byteArray, 0, byteLen)
                    val str = byteArray.decodeToString(0, byteLen)
                    // Each string is tested against every dex rule; the ArraySet keeps a rule once
                    // even when many strings match it.
                    RuleCache.dexRules.forEach { rule ->
                        if (rule.matchDexConstant(str)) {
                            set.add(rule)
                        }
                    }
                    saveString(saveId, index, str)
                }
            }.getOrElse {
                loge(TAG, "matchStream string data off", it)
                MMKV.removeStorage(saveId)
                return null
            }

            // Parameter type lists are read from their own offsets. Offset 0 means no parameters,
            // and an offset that leaves fewer than 4 bytes for the size word rejects the whole
            // file.
            protoIds.forEach { proto ->
                proto.parameters.clear()
                if (proto.parametersOff == 0) {
                    return@forEach
                }
                if (proto.parametersOff < 0 || proto.parametersOff > buffer.limit() - COUNT_4) {
                    logw(TAG, "illegal parameters off ${proto.parametersOff}")
                    MMKV.removeStorage(saveId)
                    return null
                }
                buffer.position(proto.parametersOff)
                val size = buffer.getInt()
                // Each list entry is a 2-byte type index.
                if (!fitsIn(buffer, size, 2)) {
                    logw(TAG, "illegal parameters size $size")
                    MMKV.removeStorage(saveId)
                    return null
                }
                repeat(size) {
                    val typeIdx = buffer.getShort()
                    proto.parameters.add(typeIdx.toInt())
                }
            }

            // typeIds maps a method's class index to the string index of its descriptor, so the
            // signature takes the form descriptor.name, for example Lcom/example/Foo;.bar. Methods
            // whose class index is outside typeIds are skipped.
            methodIds.forEach { method ->
                val typeId = typeIds.getOrNull(method.classIdx) ?: return@forEach
                val classIdx = getString(saveId, typeId) ?: ""
                val desc = protoIds.getOrNull(method.protoIdx)
                val methodName = getString(saveId, method.nameIdx)
                val sign = "$classIdx.$methodName"

                RuleCache.dexRules.forEach { rule ->
                    if (rule.matchDexMethod(sign)) {
                        set.add(rule)
                    }
                }
            }

            // Class definitions resolve their class index the same way, and matchDexClass receives
            // the full descriptor string.
            classDefs.forEach {
                val typeId = typeIds.getOrNull(it.classIdx) ?: return@forEach
                val className = getString(saveId, typeId) ?: ""
                RuleCache.dexRules.forEach { rule ->
                    if (rule.matchDexClass(className)) {
                        set.add(rule)
                    }
                }
            }
            // The temporary store is removed before the matched rules are returned as a list.
            MMKV.removeStorage(saveId)
            return set.toList()
        }
        return null
    }

    /**
     * Multiplying as Long keeps a huge count from wrapping. 0x40000000 entries of 4 bytes give
     * 4294967296 as a Long and fail the check, but would wrap to 0 as an Int and pass. Only the
     * bytes after the current position count.
     */
    private fun fitsIn(buffer: ByteBuffer, count: Int, itemSize: Int): Boolean {
        return count >= 0 && count.toLong() * itemSize <= buffer.remaining()
    }

    /**
     * Rejects anything not exactly 8 bytes long, then compares only the leading bytes covered by
     * DEX_MAGIC_PREFIX; bytes past the prefix's length are not checked.
     */
    private fun illegalMagic(byteArray: ByteArray): Boolean {
        if (byteArray.size != COUNT_8) {
            return true
        }
        DEX_MAGIC_PREFIX.forEachIndexed { index, byte ->
            if (byteArray[index].toInt() != byte) {
                return true
            }
        }
        return false
    }

    private fun readHeader(inputStream: InputStream): Boolean {
        val magic = inputStream.readNBytes(COUNT_8)
        if (illegalMagic(magic)) {
            return false
        }
        inputStream.skip(4)
        inputStream.skip(20)
        inputStream.getInt() // file_size
        inputStream.getInt() // header_size
        inputStream.getInt() // endian_tag
        inputStream.getInt() // link_size
        inputStream.getInt() // link_off
        inputStream.getInt() // map_off
        inputStream.getInt() // string_ids count
        inputStream.getInt() // string_ids off
        inputStream.getInt() // type_ids count
        inputStream.getInt() // type_ids off
        inputStream.getInt() // proto_ids count
        inputStream.getInt() // proto_ids off
        inputStream.getInt() // field_ids count
        inputStream.getInt() // field_ids off
        inputStream.getInt() // method_ids count
        inputStream.getInt() // method_ids off
        inputStream.getInt() // class_defs count
        inputStream.getInt() // class_defs off
        inputStream.getInt() // data_size
        inputStream.getInt() // data off
        return true
    }

    private fun position(inputStream: InputStream, position: Int, totalSize: Int) {
        val offset = position - (totalSize - inputStream.available())
        inputStream.skip(offset.toLong())
    }

    /**
     * Strings are keyed by their string_ids index written in decimal, inside the MMKV instance
     * named by the per-parse id.
     */
    private fun saveString(id: String, strOffIndex: Int, str: String?) {
        MMKV.mmkvWithID(id).putString(strOffIndex.toString(), str)
    }

    /**
     * A missing key yields an empty string, so indices that were never saved resolve to an empty
     * name.
     */
    private fun getString(id: String, strOffIndex: Int): String? {
        return MMKV.mmkvWithID(id).getString(strOffIndex.toString(), "")
    }
}
