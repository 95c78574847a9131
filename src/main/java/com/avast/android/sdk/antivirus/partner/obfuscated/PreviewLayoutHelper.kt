/*
 * Sizes square grid cells from the current Activity window. updateMetrics picks a column count and
 * a column width in pixels and stores both along with the screen density. updateLayout later reads
 * those stored values to size a view. updateMetrics must therefore run first: until then,
 * columnWidthPx is still 0 and spanCount and density keep their defaults, so widths are not based
 * on the screen.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.view.View
import kotlin.math.roundToInt

class PreviewLayoutHelper {

    private var columnWidthPx = 0
    private var spanCount = 4
    private var density = 3f

    /**
     * 获得宫格列数
     *
     * @return 宫格列数
     */
    fun getSpanCount(): Int = spanCount

    /**
     * 计算列宽
     *
     * @param between Grid 两个item之间的间隔
     */
    private fun calculateColumnWidth(space: Int, between: Int): Int {
        // Integer division binds before subtraction here and on the next line; for example,
        // columnWidthPx 300, space 10 and spanCount 4 give 300 - 20 / 4 = 295.
        val spacedWidth = columnWidthPx - space * 2 / spanCount

        // Continuing with between 12 and density 3, (12 - 3) * 3 / 4 = 6, so itemWidth is 289; a
        // non-positive result falls back to the stored column width.
        val itemWidth = spacedWidth - (between - density.roundToInt()) * (spanCount - 1) / spanCount

        return if (itemWidth > 0) itemWidth else columnWidthPx
    }

    /**
     * 计算列宽
     */
    fun columnWidth(between: Int): Int {
        return calculateColumnWidth(between, 0)
    }

    /**
     * 根据 Activity 的尺寸更新列数和列宽
     */
    fun updateMetrics(context: Activity, between: Int) {
        updateMetrics(context, between, 1f)
    }

    companion object {
        const val MAX_SPAN_COUNT = 10
        const val MIN_COLUMN_WIDTH = 89
    }

    /**
     * 根据 Activity 的尺寸更新列数和列宽
     */
    fun updateMetrics(context: Activity, between: Int, percent: Float) {
        val dm = context.resources.displayMetrics
        val rect = context.windowManager.currentWindowMetrics.bounds

        // Kept for calculateColumnWidth, which subtracts its rounded value from between.
        density = context.resources.displayMetrics.density

        var reWidth = rect.right
        // When the window bounds exceed 1.5 times the reported display width, the smaller of the
        // two is used.
        if (dm.widthPixels > 0 && rect.right / dm.widthPixels.toFloat() > 1.5f) {
            reWidth = rect.right.coerceAtMost(dm.widthPixels)
        }
        val width = (reWidth * percent).toInt()
        // Converts the scaled pixel width to dp, e.g. 1800 px at density 3 becomes 600.
        reWidth = (width / density).roundToInt()
        val maxSpanCount = 4
        var calcSpanCnt = 4
        var fits = false
        var itemWidth = 0
        val minSpace = MIN_COLUMN_WIDTH

        val getItemWidth = { calcSpanCnt: Int ->

            (reWidth - between * (calcSpanCnt - 1)) / calcSpanCnt
        }

        // Starting at four columns, adds a column while cells are 136 dp or wider, and stops once
        // a width lands in 89 to 135 or drops below 89. With 600 dp and between 0, four columns
        // give 150 and five give 120, which fits, so spanCount becomes 5.
        while (!fits) {
            itemWidth = getItemWidth(calcSpanCnt)
            fits = itemWidth in minSpace until 136
            if (itemWidth >= minSpace && !fits) {
                ++calcSpanCnt
            } else {
                break
            }
        }
        // If no count fits, e.g. 300 dp gives 75 at four columns, spanCount stays 4 and the 75 dp
        // width is still used.
        spanCount = if (fits) calcSpanCnt else maxSpanCount
        val columnWidth = if (itemWidth > 0) itemWidth else minSpace
        // Stored in pixels, so 120 dp at density 3 becomes 360.
        columnWidthPx = (columnWidth * density).roundToInt()
        spanCount = if (spanCount > MAX_SPAN_COUNT) MAX_SPAN_COUNT else spanCount
        PhoneManagerLog.debug(
            "FoldUtil",
            "getImageColumn mSpanCount= $spanCount, rect.right= ${rect.right}," +
                    "dm.widthPixels= ${dm.widthPixels}, mColumnWidthPx= ${columnWidthPx}, density= $density, width= $width, percent= $percent"
        )
    }

    /**
     * 更新布局
     *
     * @param view  需要更新布局的 View
     * @param space item 之间的空隙，单位：px
     *
     * @return Boolean [view] 是否被更新
     */
    fun updateLayout(view: View?, space: Int): Boolean {
        return updateLayout(view, space, 0)
    }

    /**
     * 更新布局
     *
     * @param view    需要更新布局的 View
     * @param space   item 之间的空隙，单位：px
     * @param between Grid 两个item之间的间隔，单位：px
     *
     * @return Boolean [view] 是否被更新
     */
    fun updateLayout(view: View?, space: Int, between: Int): Boolean {
        if (view == null) {
            PhoneManagerLog.error("FoldUtil", "updateLayout view is null")
            return false
        }

        val lp = view.layoutParams

        val columnWidth = calculateColumnWidth(space, between)

        // Width and height are both set so the cell stays square; true is returned only when the
        // width differed, and otherwise layoutParams is not reassigned.
        if (lp.width != columnWidth) {
            lp.width = columnWidth
            lp.height = columnWidth

            view.layoutParams = lp
            return true
        }

        return false
    }
}
