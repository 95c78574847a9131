package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.format.Formatter
import com.oplus.phonemanager.common.BaseApplication
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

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
}
