package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.format.Formatter
import com.oplus.phonemanager.common.BaseApplication
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.pow

/**
 * Traffic amounts of the usage cards and warnings: bytes as megabytes, rounded and formatted.
 */
object TrafficUtils {
    private const val BYTES_PER_MB = 1024.0 * 1024.0

    /** The bytes as megabytes: 5368709120 gives 5120.0. */
    @JvmStatic
    fun bytesToMb(bytes: Long): Double = bytes / BYTES_PER_MB

    /** The bytes in the system's short size form ("1.5 GB"). */
    @JvmStatic
    fun formatBytes(bytes: Long): String = Formatter.formatFileSize(BaseApplication.appContext, bytes)

    /** The value rounded half up to [scale] decimals: 1.005 gives 1.01. */
    @JvmStatic
    fun roundDecimal(value: Double, scale: Int = 2): Double =
        BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toDouble()

    /** The value with two decimals, as the warnings show it: "5120.00". */
    @JvmStatic
    fun formatDecimal(value: Double): String = String.format(Locale.getDefault(), "%.2f", value)

    /**
     * The top of a chart's axis for [value]: the value rounded up so that [steps] equal steps of
     * two significant digits reach it (237 in 2 steps gives 240, each step 120); 0 stays 0.
     */
    @JvmStatic
    fun scaleAndRound(value: Long, steps: Int): Long {
        if (value <= 0 || steps <= 0) return 0
        val step = ceil(value.toDouble() / steps)
        val unit = 10.0.pow(maxOf(0.0, kotlin.math.floor(log10(step)) - 1))
        return (ceil(step / unit) * unit).toLong() * steps
    }

    /**
     * The axis marks from 0 to [max] in [steps] equal steps, each with its text as a percentage
     * of thousandths (240 is "24%").
     */
    @JvmStatic
    fun buildAxisLabels(max: Long, steps: Int): List<Pair<Long, String>> {
        val format = NumberFormat.getPercentInstance(Locale.getDefault())
        return (0..steps).map { i ->
            val value = if (steps == 0) 0L else max * i / steps
            value to format.format(value / 1000.0)
        }
    }
}
