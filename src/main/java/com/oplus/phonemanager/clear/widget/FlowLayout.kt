/*
 * ViewGroup that places children left to right in child order, starting a new row when the next
 * child plus its horizontal margins would pass the available width. onMeasure measures each child
 * and sums the row heights to size itself. onLayout repeats the same wrapping walk against the
 * final width to position children. Both passes cast to MarginLayoutParams, which
 * generateLayoutParams supplies for inflated children; children added in code must carry them too.
 */
package com.oplus.phonemanager.clear.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * 瀑布流布局默认水平居左
 * 支持子View设置边距
 */
class FlowLayout : ViewGroup {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val layoutWidth: Int = width
        // lineTop is the x offset reached in the current row, lastLine is the y offset of that
        // row, and maxHeight is its tallest child including margins.
        var lineTop = 0
        var lastLine = 0
        var maxHeight = 0
        for (index in 0 until count) {
            val child = getChildAt(index)
            val layoutParams = child.layoutParams as MarginLayoutParams
            val childWidth = layoutParams.leftMargin + layoutParams.rightMargin +
                child.measuredWidth
            val childHeight = layoutParams.topMargin + layoutParams.bottomMargin +
                child.measuredHeight
            val left: Int = layoutParams.leftMargin
            val top: Int = layoutParams.topMargin
            val right: Int = left + child.measuredWidth
            val bottom: Int = top + child.measuredHeight
            // Example: width 300, three children 120 wide with margins: x offsets 0 and 120, then
            // 240 + 120 = 360 > 300, so the third wraps to x 0.
            if ((lineTop + childWidth) <= layoutWidth) {
                child.layout(left + lineTop, top + lastLine, right + lineTop, bottom + lastLine)
                lineTop += (layoutParams.leftMargin + layoutParams.rightMargin +
                    child.measuredWidth)
                if (maxHeight < childHeight) {
                    maxHeight = childHeight
                }
            } else {
                // A first child wider than the layout lands here with maxHeight 0, so it still
                // starts at y 0 rather than leaving an empty row.
                lastLine += maxHeight
                child.layout(left, top + lastLine, right, bottom + lastLine)
                lineTop = childWidth
                maxHeight = childHeight
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val count = childCount

        var lineWidth = 0
        var useWidth = 0
        var useHeight = 0
        var lineHeight = 0
        for (index in 0 until count) {
            val child = getChildAt(index)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val layoutParams = child.layoutParams as MarginLayoutParams
            val childWidth = layoutParams.leftMargin + layoutParams.rightMargin +
                child.measuredWidth
            val childHeight = layoutParams.topMargin + layoutParams.bottomMargin +
                child.measuredHeight

            // If the spec size is 0, every child with nonzero width takes this else branch, giving
            // one child per row.
            if ((lineWidth + childWidth) <= width) {
                lineWidth += childWidth
                lineHeight = max(childHeight, lineHeight)
                useWidth = max(lineWidth, useWidth)
            } else {
                useHeight += lineHeight
                useWidth = max(useWidth, childWidth)
                lineWidth = childWidth
                lineHeight = childHeight
            }
            // The last row's height is added only here; with no children the loop never runs and
            // the wrapped size is 0 by 0.
            if (index == (count - 1)) {
                useHeight += lineHeight
            }
        }
        // AT_MOST and UNSPECIFIED both take the computed size, which is not clamped to the AT_MOST
        // limit.
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) width else useWidth,
            if (heightMode == MeasureSpec.EXACTLY) height else useHeight
        )
    }
}
