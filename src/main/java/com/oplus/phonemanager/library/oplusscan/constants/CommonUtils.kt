/*
 * Shared scanner helpers: hex formatting, little-endian decoding from byte arrays and streams, and
 * reading blocks, UTF-16 text and ULEB128 values from a ByteBuffer. Also turning type descriptors
 * into Java-style names, tagged logging, and background launching. Each ByteBuffer reader except
 * readNShort advances the buffer's position past what it consumed, so the order of calls decides
 * what each one reads. Debug logging depends on the shared logEnabled flag.
 */
package com.oplus.phonemanager.library.oplusscan.constants

import android.util.Log
import kotlinx.coroutines.GlobalScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Locale
import kotlinx.coroutines.launch

fun Byte.toHexString(): String {
    // %x on a Byte prints its unsigned value, so -1 gives "ff".
    return String.format(Locale.getDefault(), "%02x", this)
}

fun Short.toHexString(): String {
    return String.format(Locale.getDefault(), "%04x", this)
}

fun Int.toHexString(): String {
    return String.format(Locale.getDefault(), "%08x", this)
}

fun Long.toHexString(): String {
    // Width 16 pads with spaces, not zeros, unlike the other three formats.
    return String.format(Locale.getDefault(), "%16x", this)
}

fun ByteArray.toHexString(): String {
    var builder = StringBuilder()
    forEach {
        builder.append(it.toHexString()).append(" ")
    }
    return builder.toString()
}

fun ShortArray.toHexString(start: Int = 0, endExclusive: Int = this.size): String {
    val builder = StringBuilder()
    // An empty, reversed or out-of-range span gives an empty string instead of throwing.
    if (start < endExclusive && start >= 0 && endExclusive <= this.size) {
        for (position in start until endExclusive) {
            builder.append(this[position].toHexString()).append(" ")
        }
    }
    return builder.toString()
}

fun ByteArray.asInt(): Int? {
    if (this.size != INT_BYTES_COUNT) return null
    var value = 0
    for (index in 0 until INT_BYTES_COUNT) {
        // Masking with BYTE_MASK stops negative bytes from sign-extending. Byte i lands at bit 8i,
        // so 78 56 34 12 decodes to 0x12345678.
        val bit = this[index].toInt() and BYTE_MASK
        value = value or (bit shl (index * BIT_COUNT_8))
    }
    return value
}

fun ByteArray.asShort(): Int? {
    if (this.size != COUNT_2) return null
    var value = 0
    for (index in 0 until COUNT_2) {
        val bit = this[index].toInt() and BYTE_MASK
        value = value or (bit shl (index * BIT_COUNT_8))
    }
    return value
}

fun InputStream.getInt(): Int? {
    // Returns null without reading when available() reports fewer than four bytes; otherwise those
    // four bytes are consumed.
    if (this.available() < INT_BYTES_COUNT) return null
    val intByteArray = this.readNBytes(INT_BYTES_COUNT)
    return intByteArray.asInt()
}

fun InputStream.getShort(): Int? {
    if (this.available() < COUNT_2) return null
    val shortByteArray = this.readNBytes(COUNT_2)
    return shortByteArray.asShort()
}

fun ByteBuffer.getText(charLength: Int): String {
    val builder = StringBuilder()
    repeat(charLength) {
        // getChar reads two bytes in the buffer's byte order, so the position moves by 2 *
        // charLength.
        val char = this.getChar()
        builder.append(char)
    }
    return builder.toString()
}

fun classStringToCode(classString: String?): String {
    if (classString == null) {
        return ""
    }
    when (classString) {
        "Z" -> return "boolean"
        "B" -> return "byte"
        "S" -> return "short"
        "C" -> return "char"
        "I" -> return "int"
        "J" -> return "long"
        "F" -> return "float"
        "D" -> return "double"
        "V" -> return "void"
        else -> {
            if (classString.startsWith("L")) {
                // LXxx/Yyy/Zzzz; => Xxx.Yyy.Zzzz
                return classString.removePrefix("L").removeSuffix(";").replace("/", ".")
            } else if (classString.startsWith("[")) {
                // [[[[[Xxx/Yyy/Zzz;
                // [[[I
                val builder = StringBuilder()
                var arrayShape = 0
                // Each '[' adds one "[]" suffix. For "[[I", arrayShape is 2, the remaining "I"
                // becomes int, and the result is "int[][]".
                for (index in classString.indices) {
                    if (classString[index] == '[') {
                        builder.append("[]")
                        arrayShape++
                    }
                }
                val oriClass = classString.substring(arrayShape)
                return "${classStringToCode(oriClass)}$builder"
            }
        }
    }
    return classString
}

fun castClassAccessFlags(accessFlags: Int): String {
    // Bits outside ACC_CLASS_MASK are dropped first, so 0x9 prints only "public".
    return accessFlagToString(accessFlags and ACC_CLASS_MASK)
}

fun logw(tag: String, msg: String) {
    Log.w("OPlusScanner.$tag", msg)
}

fun logd(tag: String, msg: String) {
    // Debug lines appear only while logEnabled is true; the warn, info and error helpers always
    // log.
    if (logEnabled.get()) {
        Log.d("OPlusScanner.$tag", msg)
    }
}

fun logi(tag: String, msg: String) {
    Log.i("OPlusScanner.$tag", msg)
}

fun logw(tag: String, msg: String, e: Throwable) {
    Log.w("OPlusScanner.$tag", msg, e)
}

fun loge(tag: String, msg: String, e: Throwable) {
    Log.e("OPlusScanner.$tag", msg, e)
}

fun ByteBuffer.readNB(len: Int): ByteArray {
    val byteArray = ByteArray(len)
    this.get(byteArray)
    return byteArray
}

fun ByteBuffer.readNB(offset: Int, len: Int): ByteArray {
    val byteArray = ByteArray(len)
    // offset is absolute, and afterwards the position is offset + len; get throws
    // BufferUnderflowException if fewer than len bytes remain.
    this.position(offset)
    this.get(byteArray)
    return byteArray
}

fun runAsync(run: () -> Unit) {
    // The job belongs to GlobalScope, so it is not cancelled with any caller, and runAsync returns
    // without waiting for run.
    GlobalScope.launch(DispatcherProvider.background()) {
        run()
    }
}

fun ByteBuffer.readNBThen(
    shareBuffer: ByteArray,
    len: Int,
    then: (ByteArray, Int) -> Unit
): Boolean {
    // Locking on shareBuffer keeps callers that share one buffer from overwriting it while another
    // caller's then callback reads it. Only the first len bytes are valid. If the buffer is
    // shorter than len, nothing is read and false is returned.
    synchronized(shareBuffer) {
        if (shareBuffer.size >= len) {
            this.get(shareBuffer, 0, len)
            then(shareBuffer, len)
            return true
        }
    }
    return false
}

fun ByteBuffer.readNShort(len: Int): ShortArray {
    val shortArray = ShortArray(len)
    // The short view starts at the current position but keeps its own position, so this buffer
    // does not move; callers must skip 2 * len bytes themselves.
    this.asShortBuffer().get(shortArray)
    return shortArray
}

fun FileInputStream.readNB(len: Int): ByteArray {
    val byteArray = ByteArray(len)
    // The count returned by read is not checked, so any bytes not filled stay 0.
    this.read(byteArray)
    return byteArray
}

/**
 * ByteBuffer读取leb128
 */
fun ByteBuffer.readULeb128i(): Int {
    // 读取下一个字节 左移7位存储
    var cur: Byte = this.get()
    var curVal = 0
    var nextShift = 0
    // A byte with the high bit set carries 7 bits, and another byte follows it. For example, E5 8E
    // 26 gives 101 + (14 shl 7) + (38 shl 14) = 624485.
    while ((cur.toInt() and 0x80) != 0) {
        curVal = curVal or ((cur.toInt() and 0x7f) shl nextShift)
        nextShift += 7
        cur = this.get()
    }
    curVal = curVal or ((cur.toInt() and 0x7f) shl nextShift)
    return curVal
}

fun logMemory(tag: String) {
    logw(
        tag,
        "totalMemory=${Runtime.getRuntime().totalMemory()}, freeMemory=${Runtime.getRuntime().freeMemory()}, " +
                "maxMemory=${Runtime.getRuntime().maxMemory()}"
    )
}

fun ByteBuffer.skip(len: Int) {
    // If the skip would pass the limit, the position is left where it was instead of moving
    // partway.
    if (this.position() + len > this.limit()) return
    this.position(this.position() + len)
}

private const val TAB_PREF = "OPlusScanner"
private const val INT_BYTES_COUNT = 4
private const val BIT_COUNT_8 = 8
private const val COUNT_2 = 2
private const val ULEB_WIDTH = 7
private const val BYTE_80 = 0x80
private const val BYTE_7F = 0x7f
private const val COUNT_3 = 3
private const val BIT_COUNT_16 = 16
private const val BIT_COUNT_24 = 24
