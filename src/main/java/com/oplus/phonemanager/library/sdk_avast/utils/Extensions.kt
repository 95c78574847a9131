/*
 * Extension helpers for Avast detections, doubles, ints and files.
 */
package com.oplus.phonemanager.library.sdk_avast.utils

import com.avast.android.sdk.antivirus.partner.detection.Classification
import com.avast.android.sdk.antivirus.partner.detection.Detection
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Extensions {
    private val decimalFormat: DecimalFormat by lazy {
        // Locale.US makes the decimal separator a dot, so formatted can parse the text back. For
        // example, 1.23456 becomes "1.235" and then 1.235.
        DecimalFormat(
            "#.###", DecimalFormatSymbols(
                Locale.US
            )
        ).apply {
            roundingMode = RoundingMode.HALF_UP
        }
    }

    /**
     * Rounds Double to maximum of 3 decimal digits
     */
    val Double.formatted: Double get() = decimalFormat.format(this).toDouble()

    /**
     * A null detection counts as conclusive, because null differs from INCONCLUSIVE.
     */
    fun Detection?.isConclusive(): Boolean =
        this?.classification != Classification.CLASSIFICATION_INCONCLUSIVE

    /**
     * Also works for negatives: -3 and 1 is 1, so -3 is odd.
     */
    fun Int.isEven(): Boolean = (this and 1) == 0

    val List<ResultProcessor.DetectionData>.isInfected: Boolean
        get() = any { it.classification.isInfected }

    /**
     * Returns `true` if the file is symlink or other type of link or cannot be resolved, `false` otherwise.
     */
    val File.isSymlink: Boolean
        get() = try {
            // Only the parent is resolved before the name is appended, so a link among the
            // ancestors does not count. Only a link at the last part gives true.
            val dir = if (parent == null) {
                this
            } else {
                File(parentFile?.canonicalFile, name)
            }
            dir.canonicalFile != dir.absoluteFile
        } catch (e: Throwable) {
            true
        }
}
