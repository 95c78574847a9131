/*
 * Drives a seven-day bar chart inside a ConstraintLayout. The property initializers look up seven
 * date labels, seven pillars, six y-axis labels and six guide lines, and the init block then fills
 * in the title, the date row and text scaling. setPillarData is the entry point for data: it takes
 * the largest value as full height, sizes each pillar as a fraction of it, and asks formatSize to
 * turn that byte count into a number and unit for the y axis. The y labels run from that number at
 * the top down to 0 in five equal steps.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.icu.text.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.PillarView
import java.util.Date
import java.util.Locale

/**
 * 直方图 view 的委托类。
 */
class HistogramDelegate(histogramLayout: ConstraintLayout) {

    private val histogramTitle: TextView = histogramLayout.findViewById(R.id.histogram_title)
    private val xAxisLabel: TextView = histogramLayout.findViewById(R.id.x_axis_label)
    /**
     * Index 0 is the oldest day and the last index is today; pillars line up with these labels by
     * index.
     */
    private val xCoordinators: ArrayList<TextView> = arrayListOf(
        histogramLayout.findViewById(R.id.x_coordinator_1),
        histogramLayout.findViewById(R.id.x_coordinator_2),
        histogramLayout.findViewById(R.id.x_coordinator_3),
        histogramLayout.findViewById(R.id.x_coordinator_4),
        histogramLayout.findViewById(R.id.x_coordinator_5),
        histogramLayout.findViewById(R.id.x_coordinator_6),
        histogramLayout.findViewById(R.id.x_coordinator_7)
    )
    private val pillars: ArrayList<PillarView> = arrayListOf(
        histogramLayout.findViewById(R.id.pillar_1),
        histogramLayout.findViewById(R.id.pillar_2),
        histogramLayout.findViewById(R.id.pillar_3),
        histogramLayout.findViewById(R.id.pillar_4),
        histogramLayout.findViewById(R.id.pillar_5),
        histogramLayout.findViewById(R.id.pillar_6),
        histogramLayout.findViewById(R.id.pillar_7)
    )
    private val yAxisLabel: TextView = histogramLayout.findViewById(R.id.y_axis_label)
    /**
     * Index 0 is the top label at full scale; once data is set, the last one always reads 0.
     */
    private val yCoordinators: ArrayList<TextView> = arrayListOf(
        histogramLayout.findViewById(R.id.y_coordinator_1),
        histogramLayout.findViewById(R.id.y_coordinator_2),
        histogramLayout.findViewById(R.id.y_coordinator_3),
        histogramLayout.findViewById(R.id.y_coordinator_4),
        histogramLayout.findViewById(R.id.y_coordinator_5),
        histogramLayout.findViewById(R.id.y_coordinator_6)
    )
    private val guideLines: ArrayList<ImageView> = arrayListOf(
        histogramLayout.findViewById(R.id.guide_line_1),
        histogramLayout.findViewById(R.id.guide_line_2),
        histogramLayout.findViewById(R.id.guide_line_3),
        histogramLayout.findViewById(R.id.guide_line_4),
        histogramLayout.findViewById(R.id.guide_line_5),
        histogramLayout.findViewById(R.id.guide_line_6)
    )

    /**
     * Must stay below the property initializers: Kotlin runs initializers and init blocks in
     * textual order, so moving it up would touch views that have not been looked up yet.
     */
    init {
        bindTexts()
        updateDates()
        resetYCoordinators()
    }

    private fun bindTexts() {
        histogramTitle.setText(R.string.advice_clean_statistics_by_day)
        xAxisLabel.setText(R.string.advice_clean_statistics_date)
            .also {
                TextViewCompat.applyAutoSize(xAxisLabel.context, xAxisLabel, 2)
            }
        DensityUtils.applyTextScale(histogramTitle)
        DensityUtils.applyTextScale(xAxisLabel)
    }

    private fun updateDates() {
        val currentTime = JitterUtils.currentTimeMillis(1000L)
        xCoordinators.forEachIndexed() { index: Int, it: TextView ->
            DensityUtils.applyTextScale(it)
            TextViewCompat.applyAutoSize(it.context, it, 2)
            // The last label reads today; label i shows the date (size − i − 1) days back, so with
            // seven labels index 0 is six days ago and index 5 is yesterday, all from the single
            // captured currentTime.
            if (index == xCoordinators.size - 1) {
                it.setText(R.string.advice_clean_statistics_today)
            } else {
                // 算出毫秒数，得到日期并更新
                val subTime = (xCoordinators.size - index - 1) * 86400000L
                // A skeleton rather than a fixed pattern, so ICU chooses the locale's order and
                // separators for month and day.
                it.text = DateFormat.getInstanceForSkeleton(
                    "MM/dd", Locale.getDefault()
                ).format(Date(currentTime - subTime))
            }
        }
    }

    private fun resetYCoordinators() {
        yCoordinators.forEach {
            DensityUtils.applyTextScale(it)
        }
    }

    /**
     * num is the value for the top y label in the unit unitRes, and floatPreserveCount is how many
     * decimals that top label keeps.
     */
    data class YCoordinatorInfo(val num: Double, val unitRes: Int, val floatPreserveCount: Int)

    /**
     * Takes the first band that contains maxSize, so branch order matters: each condition's lower
     * bound is the previous one's upper bound. Values are divided by powers of 1024, and the
     * decimal count shrinks as the number grows, e.g. 5242880 gives 5.0 MB with one decimal and
     * 157286400 gives 150 MB with none. Bands just under a unit boundary use a fixed 0.98 or 1.0
     * of the next unit.
     */
    fun formatSize(maxSize: Long): YCoordinatorInfo {
        var num: Double
        val unitRes: Int
        val floatPreserveCount: Int
        // 此处用二进制取值 1B、1KB、1MB、1GB、1TB...
        when {
            // Anything under 1000, including negative input, is shown as plain bytes.
            maxSize < 1000 -> {
                num = maxSize.toDouble()
                unitRes = com.support.appcompat.R.string.byteShort
                floatPreserveCount = 0
            }
            // 1000 to 1023 bytes becomes 0.98 KB; with zero decimals the top label prints 1, and
            // the lower labels from setPillarData print 0.8, 0.6, 0.4, 0.2 and 0.
            maxSize <= 1023 -> {
                num = 0.98
                unitRes = com.support.appcompat.R.string.kilobyteShort
                floatPreserveCount = 0
            }
            // Edges like 999.5 sit where rounding to the kept decimals would add a digit: 999.6 KB
            // would print 1000, so it moves to the MB bands.
            maxSize < 999.5 * 1024 -> {
                num = maxSize.toDouble() / 1024
                unitRes = com.support.appcompat.R.string.kilobyteShort
                floatPreserveCount = 0
            }
            // From 999.5 KB up to just under 1023 KB the result is 0.98 MB.
            maxSize < 1023 * 1024 -> {
                num = 0.98
                unitRes = com.support.appcompat.R.string.megabyteShort
                floatPreserveCount = 1
            }
            maxSize < 1024 * 1024 -> {
                // 接近 1MB 时显示为 1.0
                num = 1.0
                unitRes = com.support.appcompat.R.string.megabyteShort
                floatPreserveCount = 1
            }
            // 99.95 is the same edge for one decimal: 99.96 MB would format as 100.0, so the next
            // band drops to zero decimals.
            maxSize < 99.95 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024 * 1024)
                unitRes = com.support.appcompat.R.string.megabyteShort
                floatPreserveCount = 1
            }
            maxSize < 999.5 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024 * 1024)
                unitRes = com.support.appcompat.R.string.megabyteShort
                floatPreserveCount = 0
            }
            // From here on, 0.98 keeps two decimals, so the top label prints 0.98.
            maxSize <= 1023 * 1024 * 1024 -> {
                num = 0.98
                unitRes = com.support.appcompat.R.string.gigabyteShort
                floatPreserveCount = 2
            }
            maxSize < 1024 * 1024 * 1024 -> {
                // 接近 1GB 时显示为 1.0
                num = 1.0
                unitRes = com.support.appcompat.R.string.gigabyteShort
                floatPreserveCount = 2
            }
            maxSize < 9.995 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.gigabyteShort
                floatPreserveCount = 2
            }
            maxSize < 99.95 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.gigabyteShort
                floatPreserveCount = 1
            }
            maxSize < 999.5 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.gigabyteShort
                floatPreserveCount = 0
            }
            // The L suffix makes the product Long, because 1023 times 1024 cubed exceeds
            // Int.MAX_VALUE. Sizes from 1023 GB to just under 1 TB fall through to the next band
            // and print about 1.00 TB.
            maxSize <= 1023L * 1024 * 1024 * 1024 -> {
                num = 0.98
                unitRes = com.support.appcompat.R.string.terabyteShort
                floatPreserveCount = 2
            }
            maxSize < 9.995 * 1024 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024L * 1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.terabyteShort
                floatPreserveCount = 2
            }
            maxSize < 99.95 * 1024 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024L * 1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.terabyteShort
                floatPreserveCount = 1
            }
            maxSize < 999.5 * 1024 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024L * 1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.terabyteShort
                floatPreserveCount = 0
            }
            maxSize <= 1023L * 1024 * 1024 * 1024 * 1024 -> {
                num = 0.98
                unitRes = com.support.appcompat.R.string.petabyteShort
                floatPreserveCount = 2
            }
            maxSize < 10L * 1024 * 1024 * 1024 * 1024 * 1024 -> {
                num = maxSize.toDouble() / (1024L * 1024 * 1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.petabyteShort
                floatPreserveCount = 2
            }
            else -> {
                num = maxSize.toDouble() / (1024L * 1024 * 1024 * 1024 * 1024)
                unitRes = com.support.appcompat.R.string.petabyteShort
                floatPreserveCount = 1
            }
        }
        return YCoordinatorInfo(num, unitRes, floatPreserveCount)
    }

    /**
     * Pillar i takes the i-th value in the HashMap's iteration order, and keys are never read.
     * Every value counts toward the maximum, including any beyond the seventh.
     */
    fun setPillarData(sizeMap: HashMap<Long, Long>) {
        val maxSize = sizeMap.maxOfOrNull { it.value } ?: 0L
        PhoneManagerLog.debug("HistogramDelegate", "setPillarData(), maxSize: $maxSize")
        // An empty map gives null from maxOfOrNull, and so 0. All pillars then drop to zero and
        // the y labels are hidden, while yAxisLabel keeps its last text.
        if (maxSize == 0L) {
            pillars.forEach {
                it.setPercent(0f)
            }
            yCoordinators.forEach {
                it.visibility = View.INVISIBLE
            }
            return
        }

        pillars.forEachIndexed { index, pillarView ->
            val sizeOfIndex = sizeMap.values.elementAtOrNull(index) ?: 0L
            // Pillars without a value get 0. Each value is clamped to the maximum and divided by
            // it, e.g. 50 of a maximum of 200 gives 0.25.
            pillarView.setPercent(sizeOfIndex.coerceIn(0, maxSize).toFloat() / maxSize)
        }
        // 所有默认单位为 byte
        val yCoordinatorInfo = formatSize(maxSize)
        val unit = histogramTitle.context.getString(yCoordinatorInfo.unitRes).trim()
        val base = yCoordinatorInfo.num
        val floatPreserveCount = yCoordinatorInfo.floatPreserveCount
        yAxisLabel.text = unit
        // Label i gets (1 − i/5) × base, so the six labels cover base down to zero in five equal
        // steps; with base 5.0 MB they read 5.0, 4.0, 3.0, 2.0, 1.0 and 0.
        yCoordinators.forEachIndexed() { index: Int, textView: TextView ->
            val value = (1 - index * TYPICAL_Y_COORDINATOR_GAP) * base
            val result = if (index == yCoordinators.size - 1) {
                String.format("%d", 0) // 最后一个 0 强制为 int 类型
            } else if (index == 0) {
                String.format("%.${floatPreserveCount}f", value)
            } else {
                String.format("%.1f", value)
            }
            textView.text = result
            // Needed because an earlier call with an empty or all-zero map may have hidden the
            // labels.
            textView.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val TYPICAL_Y_COORDINATOR_GAP = 1f / 5
    }
}
