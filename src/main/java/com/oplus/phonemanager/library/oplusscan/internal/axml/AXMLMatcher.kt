/*
 * Reads an APK's binary AndroidManifest.xml and matches the attributes of its start tags against
 * the manifest rules cached by tag name. Both matchEntry overloads first filter entries by name,
 * then parseStream checks the header word and reads three chunks in order from one buffer:
 * strings, resource IDs, then XML content. matchRules then walks the start tags and resolves their
 * integer indices through the string pool. While doing so it fills ApkInfo.pkgName from the
 * manifest tag if that is still null. The result is the list of matched rules, or null when
 * nothing matches or the header is wrong.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

import android.util.TypedValue
import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.constants.logd
import com.oplus.phonemanager.library.oplusscan.constants.toHexString
import com.oplus.phonemanager.library.oplusscan.rule.ApkRuleMatcher
import com.oplus.phonemanager.library.oplusscan.rule.Rule
import com.oplus.phonemanager.library.oplusscan.rule.RuleCache
import com.oplus.phonemanager.library.oplusscan.rule.RuleType
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Header length in bytes: the 4-byte magic word plus the 4-byte file size.
 */
private const val COUNT_8 = 8
private const val TAG = "AXMLMatcher"

class AXMLMatcher: ApkRuleMatcher() {

    override val type: RuleType = RuleType.AXML

    /**
     * 遍历标签的属性，把属性名和属性值都匹配的规则加入matchedRules
     */
    private fun addMatchedRule(tagChunk: StartTagChunk, stringChunkReader: StringChunkReader, rules: ArrayList<Rule>?, matchedRules: ArrayList<Rule>) {
        // For each attribute, a rule is added when both its attribute name and its value match, so
        // one rule can be added several times, across attributes or across tags.
        tagChunk.attributes.forEachIndexed { _, attribute ->

                val nameSpace = findStringFromChunk(stringChunkReader, attribute.nameSpaceUri)
                val attrName = findStringFromChunk(stringChunkReader, attribute.name)
                val attrDataType = findStringFromChunk(stringChunkReader, attribute.type)
                val attrValueStr = findStringFromChunk(stringChunkReader, attribute.valueStr)
                val attrData = findStringFromChunk(stringChunkReader, attribute.data)

                // TypedValue turns the typed data into text, for example a boolean-typed attribute
                // with data 1 gives "true". If this yields null or empty, the raw value string
                // from the pool is used instead.
                val coerceToString = TypedValue.coerceToString(attribute.type, attribute.data)
                val attrValue: String = getTrueValue(coerceToString, attrValueStr)
                rules?.forEach { rule ->
                    if (rule.matchAttrProName(attrName) && rule.matchAttrProValue(attrValue)) {
                        matchedRules.add(rule)
                    }
                }
        }
    }

    /**
     * Returns the pool string at index, or an empty string when the string chunk is missing or the
     * index is negative or past the pool's end.
     */
    private fun findStringFromChunk(stringChunkReader: StringChunkReader, index: Int): String {
        val stringChunk = stringChunkReader.stringChunk
        if (!(stringChunk == null || index < 0 || index >= stringChunk.stringPool.size)) {
            return stringChunk.stringPool[index]
        }
        return ""
    }

    private fun getTrueValue(typedData: String?, attrValueStr: String): String {
        return if (typedData == null || typedData.isEmpty()) {
            attrValueStr
        } else typedData
    }

    private fun matchRules(
        xmlContentChunkReader: XmlContentChunkReader,
        stringChunkReader: StringChunkReader,
        outApkInfo: ApkInfo
    ): List<Rule>? {
        val matchedRules = ArrayList<Rule>()
        // Only start tags are examined, because they are the only chunks here that carry
        // attributes.
        val elementChunks = xmlContentChunkReader.xmlChunks.filterIsInstance<StartTagChunk>()
        elementChunks.forEach {
            val tagName = findStringFromChunk(stringChunkReader, it.name)
            // The package name is taken from a manifest tag's package attribute only while pkgName
            // is still null, so a value that is already set is kept.
            if (tagName == "manifest" && outApkInfo.pkgName == null) {
                // 拿到包名
                val tagAttrs = it.attributes
                for (attr in tagAttrs) {
                    if (findStringFromChunk(stringChunkReader, attr.name) == "package") {
                        outApkInfo.pkgName = findStringFromChunk(stringChunkReader, attr.valueStr)
                        break
                    }
                }
            }

            // Tags with no rule list, or an empty one, are skipped.
            val rules = RuleCache.manifestRules[tagName]
            if (rules.isNullOrEmpty().not()) {
                addMatchedRule(it, stringChunkReader, rules, matchedRules)
            }
        }

        // Returning null rather than an empty list is how this method reports that no rule
        // matched.
        if (matchedRules.isNotEmpty()) {
            return matchedRules
        }

        return null
    }

    private fun parseStream(buffer: ByteBuffer, outApkInfo: ApkInfo): List<Rule>? {
        // Reads start at offset 0 no matter where the caller left the buffer, and the int reads
        // follow the buffer's byte order.
        buffer.position(0)
        // AXML文件头
        val prefix = buffer.getInt()
        // Any header word other than the expected one stops the parse with null.
        if (prefix != 524291) {
            logd(TAG, "parseStream header illegal: ${prefix.toHexString()}")
            return null
        }
        // Reading this word moves the position to 8, where the string chunk begins, which matches
        // startPosition.
        val fileSize = buffer.getInt()
        var startPosition = COUNT_8

        val stringChunkReader = StringChunkReader(buffer)
        stringChunkReader.startPosition = buffer.position()
        stringChunkReader.run()

        // The resource chunk is read from right after the string chunk. For example, a string
        // chunk size of 0x1A0 puts it at 8 + 0x1A0 = 0x1A8, and a missing string chunk leaves it
        // at 8.
        startPosition += stringChunkReader.stringChunk?.chunkSize ?: 0
        buffer.position(startPosition)

        val resourceChunkReader = ResourceChunkReader(buffer)
        resourceChunkReader.startPosition = buffer.position()
        resourceChunkReader.run()

        // This reader starts wherever the resource reader left the buffer, so the resource chunk
        // must be consumed fully before this point.
        val xmlContentChunkReader = XmlContentChunkReader(buffer)
        xmlContentChunkReader.startPosition = buffer.position()
        xmlContentChunkReader.run()

        return matchRules(xmlContentChunkReader, stringChunkReader, outApkInfo)
    }

    /**
     * 检查该元素是否是自己感兴趣的元素，AXMLMatcher对文件路径AndroidManifest.xml感兴趣，其它的不关心
     *
     * @param zipEntry zip文件中的一个元素，该元素类型可能是文件夹，也可能是文件，
     * 你可以拿到文件路径，大小，时间信息。
     * 在该回调方法中，你需要判断该元素是否是自己感兴趣的文件，如果是自己感兴趣的文件，可以做进一步处理
     */
    override fun checkEntryIsMyType(zipEntry: ZipEntry): Boolean {
        // Any entry whose path ends with this name matches, not only the one at the archive root.
        return zipEntry.name.endsWith("AndroidManifest.xml")
    }


    /**
     * Takes a buffer that is already filled; its byte order is whatever the caller set.
     */
    override fun matchEntry(zipEntry: ZipEntry, zipFile: ZipFile, byteBuff: ByteBuffer, outApkInfo: ApkInfo): List<Rule>? {
        if (checkEntryIsMyType(zipEntry).not()) {
            return null
        }

        return parseStream(byteBuff, outApkInfo)
    }

    /**
     *
     * @param zipEntry zip文件中的一个元素，该元素类型可能是文件夹，也可能是文件，
     * 你可以拿到文件路径，大小，时间信息。
     * @param zipFile zipEntry所在的zip文件
     */
    @Throws(IOException::class)
    override fun matchEntry(zipEntry: ZipEntry, zipFile: ZipFile, outApkInfo: ApkInfo): List<Rule>? {
        if (checkEntryIsMyType(zipEntry).not()) {
            return null
        }
        zipFile.getInputStream(zipEntry)
            .use { inputStream ->
                val axmlByteBuff = ByteBuffer.allocate(inputStream.available()).order(ByteOrder.LITTLE_ENDIAN)
                val axmlBytes = axmlByteBuff.array()
                var offset = 0
                // A read may return fewer bytes than asked for, so offset grows by count until the
                // array is full or read returns -1.
                while (offset < axmlBytes.size) {
                    val count = inputStream.read(axmlBytes, offset, axmlBytes.size - offset)
                    if (count < 0) {
                        break
                    }
                    offset += count
                }
                return parseStream(axmlByteBuff, outApkInfo)
            }
    }


}
