/*
 * Shared constants for parsing dex files, APKs and binary AndroidManifest.xml: file suffixes, size
 * and time limits, chunk type codes and XML text templates. It also holds logEnabled, the
 * process-wide switch read by logd.
 */
package com.oplus.phonemanager.library.oplusscan.constants

import java.util.concurrent.atomic.AtomicBoolean

const val LITTLE_ENDIAN = 0x12345678

const val BYTE_MASK = 0xFF

const val BLANK = " "

const val COLON = ":"

const val BREAK_LINE = "\n"

const val EQUAL = "="

const val DEX_SUFFIX = ".dex"

const val APK_SUFFIX = ".apk"

private const val DEX_MAGIC_INT_0 = 0x64

private const val DEX_MAGIC_INT_1 = 0x65

private const val DEX_MAGIC_INT_2 = 0x78

private const val DEX_MAGIC_INT_3 = 0x0a

val DEX_MAGIC_PREFIX =
    intArrayOf(DEX_MAGIC_INT_0, DEX_MAGIC_INT_1, DEX_MAGIC_INT_2, DEX_MAGIC_INT_3)

/**
 * This is a Long because 10737418240 is beyond Int range.
 */
const val MAX_SINGLE_ENTRY_FILE_SIZE_CAN_READ = 10737418240L // 10G

/**
 * 45 * 1000 = 45000, held as a Long.
 */
const val APK_PARSE_TIME_THRESHOLD = 45 * 1000L

const val HEX_RADIX = 16

const val INSNS_ENABLED = false

/**
 * logd reads it on every call. It starts false and, being atomic, can be flipped from any thread.
 */
val logEnabled = AtomicBoolean(false)

/** Start of binary xml section */
// 0x00 0x08 0x00 0x03
const val ANDROID_MANIFEST_MAGIC = 0x00080003  //524291
const val MANIFEST_TAG_NAME = "manifest"
const val PACKAGE_ATTR_NAME = "package"
const val XML_TAG_START = "<manifest "
const val XML_FORMAT_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
/**
 * The %s templates are String.format patterns; XML_TAG_XMLNS takes the name and then the value,
 * and ends with a space.
 */
const val XML_TAG_PREFIX = "<%s"
const val XML_TAG_XMLNS = "xmlns:%s=\"%s\" "
const val XML_TAG_SUFFIX = "</%s>"
const val XML_TAG_SUFFIX_SIMPLE = "/>"
const val XML_TAG_END = "</manifest>"
const val ANDROID_MANIFEST = "AndroidManifest.xml"
const val MANIFEST_NAME = "manifest"
/**
 * The five chunk types are consecutive, 0x00100100 through 0x00100104.
 */
const val CHUNK_TYPE_START_NAMESPACE = 0x00100100
const val CHUNK_TYPE_END_NAMESPACE = 0x00100101
const val CHUNK_TYPE_START_TAG = 0x00100102
const val CHUNK_TYPE_END_TAG = 0x00100103
const val CHUNK_TYPE_TEXT = 0x00100104
const val XML_TAG_BIG_QUART_LEFT = "<"
const val XML_TAG_BIG_QUART_RIGHT = ">"
const val TAB = "    "
const val VALUE = "\"%s\""
/** End of binary xml section */

const val BYTE_ARRAY_MAX_LENGTH = 512
const val STRING_BYTE_MAX_LENGTH = 512
