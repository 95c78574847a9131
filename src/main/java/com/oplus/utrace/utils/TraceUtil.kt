/*
 * Builds the identifiers and tags used for tracing. Trace ids come from wall-clock time, a
 * rotating counter and the process id, and span ids come from the process id and a class-loader
 * hash. It also turns Parcelables into raw bytes and back, encodes and decodes Base64, decides
 * whether tracing is on and offers one shared background thread. The counter, the cached pid and
 * the default span id are shared by all callers and are each created once.
 */
package com.oplus.utrace.utils

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.avast.android.sdk.antivirus.partner.obfuscated.fv1
import com.avast.android.sdk.antivirus.partner.obfuscated.t45
import com.avast.android.sdk.antivirus.partner.obfuscated.vc6
import com.oplus.utrace.sdk.UTraceApp
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

internal object TraceUtil {

    /**
     * Starts at a random value from 0 to 32766 so that separate processes rarely share a sequence,
     * and the atomic increment keeps concurrent callers from getting the same value.
     */
    private val sequence = AtomicInteger((Math.random() * Short.MAX_VALUE).toInt())
    private val pid: Int by lazy { android.os.Process.myPid() }
    /**
     * Computed lazily on first use, after which every createSpanId call returns the same string.
     */
    private val defaultSpanId: String by lazy { createDefaultSpanId() }

    @JvmStatic
    fun createSpanId(): String {
        return defaultSpanId
    }

    @JvmStatic
    fun prefixSpanId(spanId: String?): String {
        // A null input returns the process-level id, which starts with "p_" rather than "s_".
        spanId ?: return defaultSpanId
        val spanPrefix = "s_"
        return "$spanPrefix${spanId}"
    }

    @JvmStatic
    fun createTraceId(): String {
        val sec = System.currentTimeMillis()
        // Masking keeps the low 12 bits (0..4095), even after the counter wraps negative, and
        // adding 1000 keeps the result at four digits; for example, a counter of 4097 becomes
        // 1001.
        val sequence = (sequence.getAndIncrement() and 0xFFF) + 1000
        // "7f000001" is 127.0.0.1 in hex, followed by time, sequence and pid
        return "7f000001%d%d%05d".format(sec, sequence, pid)
    }

    @JvmStatic
    fun createDefaultSpanId(): String {
        return buildProcessId()
    }

    @JvmStatic
    fun buildTraceTag(obj: Any? = null): String {
        val sb = StringBuilder()
        sb.append("[")
        // A null obj has identity hash 0, so the first field is "0".
        sb.append(identityHash(obj))
        sb.append("|")
        sb.append(identityHashOrLoader())
        sb.append("|")
        sb.append(UTraceApp.getModuleName())
        sb.append("|")
        sb.append(vc6.e(UTraceApp.context))
        sb.append("]")
        return sb.toString()
    }

    @JvmStatic
    fun identityHash(obj: Any?): String {
        return Integer.toHexString(System.identityHashCode(obj))
    }

    @JvmStatic
    fun identityHashOrLoader(obj: Any? = TraceUtil::class.java.classLoader): String {
        return identityHash(obj)
    }

    @JvmStatic
    fun marshallParcelable(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        val parcelBytes = parcel.marshall()
        parcel.recycle()
        return parcelBytes
    }

    @JvmStatic
    fun <T> unmarshallParcelable(creator: android.os.Parcelable.Creator<T>, bytes: ByteArray): T {
        val parcel = android.os.Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the position at the end of the data, so it must be rewound before
        // createFromParcel reads.
        parcel.setDataPosition(0)
        val result = creator.createFromParcel(parcel)
        parcel.recycle()
        return result
    }

    private fun buildProcessId(): String {
        // If the class loader is null, the class object is hashed instead; for example, pid 1234
        // with hash 1a2b gives "p_1234_1a2b".
        val classLoaderHashCode = Integer.toHexString(
            System.identityHashCode(javaClass.classLoader ?: javaClass)
        )
        return "p_" + pid + "_" + classLoaderHashCode
    }

    @JvmStatic
    fun isTraceEnabled(): Boolean {
        // The checks run in order, and the first failing flag or null context short-circuits to
        // false before t45 or fv1 is consulted.
        return if (!UTraceApp.mEnabled) {
                false
            } else if (UTraceApp.context == null) {
                false
            } else if (t45.a.d()) {
                t45.a.g()
            } else {
                fv1.a()
            }
    }

    @JvmStatic
    fun encodeBase64(bytes: ByteArray): String {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT)
    }

    @JvmStatic
    fun decodeBase64(s: String): ByteArray {
        // Malformed input yields an empty array instead of throwing, so callers must treat an
        // empty result as failure.
        return kotlin.runCatching { android.util.Base64.decode(s, android.util.Base64.DEFAULT) }.getOrDefault(ByteArray(0))
    }

    val commonExecutor: ExecutorService by lazy {
        // Runs tasks one at a time, in the order they were submitted, on a single named thread
        // that is created on first access.
        Executors.newSingleThreadExecutor { Thread(it, "UTrace.Sdk.CommonThread") }
    }

}
