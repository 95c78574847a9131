/*
 * Holds one scan rule parsed by Gson: an id, a type name and a RuleItem of criteria. It checks
 * those criteria for the matchers against dex names, entry paths, sizes, CRC-32, XML tag and
 * attribute values, and byte patterns in file content. Path, size and CRC checks pass when the
 * rule sets none of their criteria, and when several variants are set, any one passing is enough.
 * matchFile slides rules.formatedDataByteList across the content, and a null element in that list
 * matches any byte. Equality and hashing use the id only.
 */
package com.oplus.phonemanager.library.oplusscan.rule

import com.google.gson.annotations.SerializedName
import java.nio.ByteBuffer

data class Rule(
    @field:SerializedName("id")
    val id: Long,
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("rules")
    val rules: RuleItem
) {
    /**
     * The dex checks return false for any rule whose type is not the DEX type name, so they can be
     * called on every rule.
     */
    fun matchDexClass(classFullName: String): Boolean{
        if (type != RuleType.DEX.typeName) {
            return false
        }
        return rules.clazz == classFullName
    }

    fun matchDexMethod(methodFullName: String): Boolean{
        if (type != RuleType.DEX.typeName) {
            return false
        }
        return rules.method == methodFullName
    }

    fun matchDexConstant(stringConstant: String): Boolean{
        if (type != RuleType.DEX.typeName) {
            return false
        }
        return rules.constant == stringConstant
    }

    private fun hasNoPathRule(): Boolean {
        return rules.path1 == null &&
                rules.path2 == null &&
                rules.path3 == null &&
                rules.path4 == null
    }

    /**
     * An empty or null path never matches, even for a rule without path criteria. Otherwise path1
     * is an exact match, path2 an extension, path3 a prefix and path4 a suffix. Example: path3 =
     * "lib/" matches "lib/arm64/libx.so".
     */
    fun matchPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        if (hasNoPathRule()) {
            return true
        }
        return (isFullyMatch(path, rules.path1) ||
                isFileNameMatch(path, rules.path2) ||
                isPrefixMatch(path, rules.path3) ||
                isSuffixMatch(path, rules.path4))
    }

    private fun hasNoSize(): Boolean {
        return rules.size1 == null &&
                rules.size2 == null &&
                rules.size3 == null &&
                rules.size4 == null &&
                rules.size5 == null &&
                rules.size6 == null
    }

    /**
     * Exact sizes are compared as strings, and bounds are parsed with toLongOrNull, so a bound
     * that fails to parse is ignored. Bounds are strict. Example: size2 = "100" matches an
     * uncompressed size of 150 but not 100.
     */
    fun matchSize(uncompressedSize: Long, compressedSize: Long): Boolean {
        if (hasNoSize()) {
            return true
        }
        if (uncompressedSize < 0 || compressedSize < 0) {
            return false
        }
        return (uncompressedSize.toString() == rules.size1 ||
                greaterThan(uncompressedSize, rules.size2?.toLongOrNull()) ||
                lessThen(uncompressedSize, rules.size3?.toLongOrNull()) ||
                compressedSize.toString() == rules.size4 ||
                greaterThan(compressedSize, rules.size5?.toLongOrNull()) ||
                lessThen(compressedSize, rules.size6?.toLongOrNull()))
    }

    private fun greaterThan(size: Long, sizeInRule: Long?): Boolean {
        return sizeInRule != null && size > sizeInRule
    }

    private fun lessThen(size: Long, sizeInRule: Long?): Boolean {
        return sizeInRule != null && size < sizeInRule
    }

    /**
     * A rule without crc32 matches any value, null included; otherwise the two strings must be
     * equal.
     */
    fun matchCrc32(crc32: String?): Boolean {
        if (rules.crc32 == null) {
            return true
        }
        return crc32 == rules.crc32
    }

    /**
     * Unlike the path checks, a null tagName matches a rule whose name is also null.
     */
    fun matchTagName(tagName: String?): Boolean {
        return tagName == rules.name
    }

    fun matchAttrProName(attrName: String?): Boolean {
        return attrName == rules.pro
    }

    /**
     * proVal1 must equal the value, while proVal2, proVal3 and proVal4 match by prefix, suffix and
     * substring. A null or empty value never matches.
     */
    fun matchAttrProValue(attrValue: String?): Boolean {
        if (attrValue.isNullOrEmpty()) {
            return false
        }
        return (attrValue == rules.proVal1 ||
                isPrefixMatch(attrValue, rules.proVal2) ||
                isSuffixMatch(attrValue, rules.proVal3) ||
                isContainsMatch(attrValue, rules.proVal4))
    }

    private fun isFullyMatch(value: String, pattern: String?) : Boolean{
        return value.length > 0 && value == pattern
    }

    private fun isPrefixMatch(value: String, pattern: String?) : Boolean{
        if (pattern.isNullOrEmpty()) {
            return false
        }
        return value.startsWith(pattern)
    }

    private fun isContainsMatch(value: String, pattern: String?) : Boolean{
        if (pattern.isNullOrEmpty()) {
            return false
        }
        return value.contains(pattern)
    }

    private fun isSuffixMatch(value: String, pattern: String?) : Boolean {
        if (pattern.isNullOrEmpty()) {
            return false
        }
        return value.endsWith(pattern)
    }

    /**
     * Compares the extension including its dot, e.g. "lib/libx.so" gives ".so", so extension must
     * start with a dot. Names without a dot, or ending in one, never match.
     */
    private fun isFileNameMatch(path: String, extension: String?) : Boolean {
        if (extension.isNullOrEmpty()) {
            return false
        }
        val lastDotIndex = path.lastIndexOf(".")
        if (lastDotIndex < 0) {
            return false
        }
        if (lastDotIndex+1 >= path.length) {
            return false
        }
        return path.substring(lastDotIndex) == extension
    }

    fun prepareData() {
        rules.prepareDataBytes()
    }

    // Rules are identified by their id alone.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Rule) {
            return false
        }
        return id == other.id
    }

    /**
     * Kept consistent with equals, so hash sets and maps hold one rule per id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    // A null entry in the rule bytes matches any byte.
    private fun compareByteRule(ruleBytes: List<Byte?>, buffer: kotlin.ByteArray, position: Int, bufferLength: Int): Boolean {
        val ruleSize = ruleBytes.size
        // Example: a 3-byte pattern on a 10-byte buffer can start at positions 0 to 7; from 8 on
        // it would run past bufferLength and is rejected.
        if (position+ruleSize > bufferLength) {
            return false
        }
        for (i in 0..<ruleSize) {
            val bufferByte = buffer[position + i]
            val ruleByte = ruleBytes[i]
            if (ruleByte != null) {
                if (bufferByte != ruleByte) {
                    if (ruleBytes[i] != null) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Reads with the relative get, so the caller must first set the buffer position to position,
     * and the position is left past the compared bytes. The end bound is the buffer limit, not its
     * capacity.
     */
    private fun compareByteRule(ruleBytes: List<Byte?>, buffer: ByteBuffer, position: Int): Boolean {
        val ruleSize = ruleBytes.size
        if (position+ruleSize > buffer.limit()) {
            return false
        }
        for (i in 0..<ruleSize) {
            val bufferByte = buffer.get()
            val ruleByte = ruleBytes[i]
            if (ruleByte != null) {
                if (bufferByte != ruleByte) {
                    if (ruleBytes[i] != null) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * A null or empty pattern returns true at once, without checking the path. Each start from 0
     * to bufferLength is tried, and starts where the pattern would not fit are rejected inside
     * compareByteRule.
     */
    fun matchFile(path: String, buffer: kotlin.ByteArray, bufferLength: Int): Boolean {
        if (bufferLength > buffer.size) {
            return false
        }
        val ruleData = rules.formatedDataByteList
        if (ruleData.isNullOrEmpty()) {
            return true
        }
        if (!matchPath(path)) {
            return false
        }
        var position: Int
        position = 0
        while (position <= bufferLength) {
            if (compareByteRule(ruleData, buffer, position, bufferLength)) {
                return true
            }
            position++
        }
        return false
    }

    fun matchFile(path: String, buffer: ByteBuffer): Boolean {
        val ruleData = rules.formatedDataByteList
        if (ruleData.isNullOrEmpty()) {
            return true
        }
        if (!matchPath(path)) {
            return false
        }
        // Scanning always starts at 0, whatever position the caller left. Each try seeks to the
        // next start because compareByteRule moves the position.
        buffer.position(0)
        var position: Int
        while (buffer.hasRemaining()) {
            position = buffer.position()
            if (compareByteRule(ruleData, buffer, position)) {
                return true
            }
            position++
            buffer.position(position)
        }
        return false
    }
}
