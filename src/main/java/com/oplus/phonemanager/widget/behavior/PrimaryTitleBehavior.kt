/*
 * Drives a collapsing large-title header from the scroll position of the content under an
 * AppBarLayout. Each time the layout is updated, the content's window position is turned into a
 * scroll offset. That offset yields three clamped ratios, for title collapse, divider alpha and
 * divider width. updateViews applies the ratios to the toolbar title colour, the header divider,
 * the content layout's top margin and, through applyTitleStyle, the large title. On screens where
 * isTallScreen() is false, the large title stays hidden at fixed sizes and only the toolbar title
 * and divider react.
 */
package com.oplus.phonemanager.widget.behavior

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.MultiScreenUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.R

class PrimaryTitleBehavior(context: Context, attrs: AttributeSet?) : BaseTitleBehavior(context, attrs) {
    companion object {}

    init {
        toolbarOffset = context.resources.getDimensionPixelOffset(R.dimen.dp_0)
    }

    /**
     * 计算当前大标题的展开比例，0为初始显示状态，1为完全折叠状态
     *
     * @param currentOffset 当前滚动偏移量.
     * @return 展开比例
     */
    private fun calcExpandRatio(currentOffset: Float): Float {
        // For example, with springRange 200, an offset of 50 gives 0.25 and an offset of 300 is
        // clamped to 1.
        val ratio = currentOffset / springRange
        return if (ratio > 1) {
            1f
        } else if (ratio < 0) {
            0f
        } else {
            ratio
        }
    }

    /**
     * 计算分割线的透明度比例
     *
     * @param currentOffset 当前滚动偏移量.
     * @return 透明度比例
     */
    private fun calcCollapseRatio(currentOffset: Float): Float {
        // The offset is divided by titleMarginEnd, not springRange, so divider alpha reaches 1
        // after a different scroll distance than the title.
        val ratio = currentOffset / titleMarginEnd
        return if (ratio > 1) {
            1f
        } else if (ratio < 0) {
            0f
        } else {
            ratio
        }
    }

    /**
     * 计算分割线的显示比例
     *
     * @param currentOffset 当前滚动偏移量.
     * @return 分割线的显示比例
     */
    private fun calcDividerRatio(currentOffset: Float): Float {
        // The tall-screen ratio starts after titleMarginStart pixels of scroll, and the other case
        // starts after titleMarginEnd. Both span titleMarginStart, so with titleMarginStart 40 and
        // an offset of 60, the tall case gives (60-40)/40 = 0.5.
        val ratio = if (isTallScreen()) {
            (currentOffset - titleMarginStart) / titleMarginStart
        } else {
            (currentOffset - titleMarginEnd) / titleMarginStart
        }
        return if (ratio > 1) {
            1f
        } else if (ratio < 0) {
            0f
        } else {
            ratio
        }
    }

    /**
     * 大标题展开时，应展示的样式
     *
     * @param currentRatio 当前展开比例的.
     */
    private fun applyTitleStyle(currentRatio: Float) {
        titleView?.apply {
            if (isTallScreen()) {
                // 字体大小
                // 斜率 = delta_y(size)/delta_x(1f)
                val textSize = NumberUtils.round(smallTitleSize + (1 - currentRatio) * (currentTitleSize - smallTitleSize))
                // Compares whole pixels so the paint is only touched when the rounded size really
                // changes.
                if (paint.textSize.toInt() != textSize) {
                    paint.textSize = textSize.toFloat()
                }

                // 透明度
                alpha = if (currentRatio == 1f) {
                    0f
                } else {
                    1f
                }

                // 右边距
                val paddingRight = if (MultiScreenUtil.mapFoldingStatus(largeTitleMode) == 1) {
                    titleMarginBottom
                } else {
                    0
                }
                setPaddingRelative(paddingStart, paddingTop, paddingRight, paddingBottom)

                // 高度
                // 斜率 = delta_y(size)/delta_x(1f)
                val lp = layoutParams as LinearLayout.LayoutParams
                // Height shrinks linearly from currentTopOffset to expandedBottomOffset. For
                // example, 200 and 100 at ratio 0.25 give 175.
                lp.height = (currentTopOffset - (currentTopOffset - expandedBottomOffset) * currentRatio).toInt()

                // toolbar下边距
                // 斜率 = delta_y(size)/delta_x(1f)
                lp.bottomMargin = (extraOffset - (extraOffset - toolbarOffset) * currentRatio).toInt()

                // subtitle左边距，仅在编辑状态下有用
                lp.marginStart = if (isEditMode) (subtitleSpacing * currentRatio).toInt() else 0

                // 大标题的max width
                lp.width = (toolbarWidth - subtitleOffset * currentRatio).toInt()
                // Reassigning layoutParams makes the view pick up the mutated values.
                layoutParams = lp
            } else {
                alpha = 0f
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.height = expandedBottomOffset
                lp.bottomMargin = toolbarOffset
                layoutParams = lp
            }
        }
    }

    private fun updateViews(currentRatio: Float, dividerAlphaRatio: Float, dividerWidthRatio: Float) {
        // 更新Toolbar
        if (isTallScreen()) {
            // On tall screens the toolbar title is fully transparent until the title is completely
            // collapsed. On other screens it is always opaque.
            toolbar?.setTitleTextColor(if (currentRatio == 1f) Color.argb(255, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor)) else Color.argb(0, 0, 0, 0))
        } else {
            toolbar?.setTitleTextColor(Color.argb(255, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor)))
        }

        // 更新分割线
        headerView?.let { headerView ->
            val layoutParams = headerView.layoutParams as? LinearLayout.LayoutParams?

            layoutParams?.let { lp ->
                lp.marginStart = (horizontalPadding * (1 - dividerWidthRatio)).toInt()
                // Both margins equal horizontalPadding*(1-ratio). With padding 24 and ratio 0.5
                // each side is 12, and ratio 1 makes the divider full width.
                lp.marginEnd = lp.marginStart
            }
            headerView.alpha = dividerAlphaRatio
            headerView.layoutParams = layoutParams
        }

        // 更新contentLayout
        contentLayout?.let { contentLayout ->
            val layoutParams = contentLayout.layoutParams as? AppBarLayout.LayoutParams?

            layoutParams?.let { lp ->
                lp.topMargin = -(if (isTallScreen()) maxTitleScale * currentRatio else maxTitleScale).toInt()
            }
            contentLayout.layoutParams = layoutParams
        }

        // 更新大标题
        applyTitleStyle(currentRatio)
    }

    override fun updateLayout() {
        // Reset first so a previously found child that is now hidden is not reused.
        contentView = null

        // 寻找第一个可见的子view作为内容view
        if (scrollView != null && scrollView?.childCount != 0) {
            for (i in 0 until (scrollView?.childCount ?: 0)) {
                if (scrollView?.getChildAt(i)?.visibility == View.VISIBLE) {
                    contentView = scrollView?.getChildAt(i)
                    break
                }
            }
        }
        // If no child is visible or there are no children, the scroll view itself is measured.
        if (contentView == null) {
            contentView = scrollView
        }
        contentView?.getLocationInWindow(scrollLocation)
        // Content moving up lowers its window y, so the offset grows as the user scrolls down the
        // list.
        val currentOffset = collapseLimit - scrollLocation[1]

        val expandRatio = calcExpandRatio(currentOffset.toFloat())
        val collapseRatio = calcCollapseRatio(currentOffset.toFloat())
        val dividerRatio = calcDividerRatio(currentOffset.toFloat())
        updateViews(expandRatio, collapseRatio, dividerRatio)
    }

    override fun setDividerVisible(hasDivider: Boolean) {
        if (hasDivider) {
            // Forces the fully collapsed state, with the divider either fully shown or fully
            // hidden.
            updateViews(1f, 1f, 1f)
        } else {
            updateViews(1f, 0f, 0f)
        }
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        // The child and target are only handed to onAttach. Returning false declines the nested
        // scroll, so this behavior consumes no scroll itself.
        onAttach(child, target)
        return false
    }
}
