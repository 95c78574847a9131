/*
 * Animates a divider line inside an AppBarLayout as content scrolls under it: the line's alpha
 * fades in and its side margins shrink from margin toward 0. onStartNestedScroll caches the
 * toolbar height, the divider view and all thresholds once, then installs a scroll-change listener
 * on the target. updateLayout first calls updateChildPosition to find the tracked child's top,
 * then maps that top through the fade range and the margin range. Views are held by strong
 * references.
 */
package com.oplus.phonemanager.common.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.R
import kotlin.math.abs

class SecondToolbarBehavior(c: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<AppBarLayout>(c, attrs), AbsListView.OnScrollListener {

    private var targetView: View? = null
    private var currentChild: View? = null
    private var dividerLine: View? = null
    private var dividerLayoutParams: AppBarLayout.LayoutParams? = null
    private var childTop = 0
    private var alphaOffset = 0
    private var marginOffset = 0
    private var toolbarHeight = 0
    private var fadeStart = 0
    private var dividerStart = 0
    private var dividerEnd = 0
    /**
     * Kept for the threshold dimension read in onStartNestedScroll.
     */
    private var resources: Resources = c.resources
    private var margin = 0
    private var alphaRange = 0
    private var dividerWidthRange = 0

    init {
        margin = resources.getDimensionPixelOffset(R.dimen.common_margin)
        alphaRange = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset)
        dividerWidthRange = resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset)
    }

    private val location = IntArray(2)
    private var firstVisiblePosition = -1
    private var alphaRatio = 0.0f
    private var dividerRatio = 0.0f

    private fun updateChildPosition() {
        currentChild = targetView
        if (currentChild is RecyclerView) {
            val layoutManager = (currentChild as RecyclerView).layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                if (firstVisiblePosition < 0) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                }
                val visibleItem = layoutManager.findFirstVisibleItemPosition()
                // The list scrolled back above the remembered item, so tracking resets and the
                // next update recaptures the first visible item; childTop keeps its previous
                // value.
                if (firstVisiblePosition > visibleItem) {
                    firstVisiblePosition = -1
                } else if (firstVisiblePosition == visibleItem) {
                    currentChild = layoutManager.findViewByPosition(firstVisiblePosition)
                    currentChild?.let {
                        // Only this branch uses screen coordinates; the others use window
                        // coordinates.
                        it.getLocationOnScreen(location)
                        childTop = location[1]
                    }
                } else {
                    currentChild = layoutManager.findViewByPosition(firstVisiblePosition)
                    // An item view that is still laid out but has zero height resets tracking; a
                    // missing view or a normal-height view sets childTop to -1.
                    if (currentChild != null && currentChild!!.height == 0) {
                        firstVisiblePosition = -1
                    } else {
                        childTop = -1
                    }
                }
            }
        } else if (currentChild is ListView) {
            val listView = currentChild as ListView
            val visibleItem = listView.firstVisiblePosition
            if (visibleItem == 0) {
                currentChild = listView.getChildAt(0)
                currentChild?.getLocationInWindow(location)
                childTop = location[1]
            } else {
                childTop = -1
            }
        } else if (currentChild is ViewGroup) {
            val viewGroup = currentChild as ViewGroup
            // The first VISIBLE child is measured; with no visible child the group itself is
            // measured.
            if (viewGroup.childCount > 0) {
                for (i in 0 until viewGroup.childCount) {
                    if (viewGroup.getChildAt(i).visibility == View.VISIBLE) {
                        currentChild = viewGroup.getChildAt(i)
                        break
                    }
                }
            }
            currentChild?.getLocationInWindow(location)
            childTop = location[1]
        }
    }

    private fun updateLayout() {
        updateChildPosition()
        // Fade example with toolbarHeight 200 and alphaRange 50 (fadeStart 150): childTop 180
        // gives alphaOffset 20, so alpha 0.4; childTop 250 gives 0; at or below 150 the alpha is
        // 1.
        alphaOffset = when {
            childTop < fadeStart -> {
                alphaRange
            }
            childTop > toolbarHeight -> {
                0
            }
            else -> {
                toolbarHeight - childTop
            }
        }
        marginOffset = alphaOffset
        if (childTop > fadeStart) {
            alphaRatio = abs(alphaOffset).toFloat() / alphaRange
            dividerLine?.alpha = alphaRatio
        } else {
            dividerLine?.alpha = 1f
        }
        // Margin example with dividerEnd 180 and dividerWidthRange 60 (dividerStart 120): childTop
        // 150 gives 30 and dividerRatio 0.5, so each side margin is half of margin; below 120 the
        // margins become 0.
        alphaOffset = when {
            childTop < dividerStart -> {
                dividerWidthRange
            }
            childTop > dividerEnd -> {
                0
            }
            else -> {
                dividerEnd - childTop
            }
        }
        marginOffset = alphaOffset
        dividerRatio = abs(alphaOffset).toFloat() / dividerWidthRange
        // Only the left and right margins change; top and bottom are kept. Until
        // onStartNestedScroll finds the divider, both the params and the line are null, so nothing
        // is applied.
        dividerLayoutParams?.setMargins(
            (margin * (1 - dividerRatio)).toInt(),
            dividerLayoutParams!!.topMargin,
            (margin * (1 - dividerRatio)).toInt(),
            dividerLayoutParams!!.bottomMargin
        )
        dividerLine?.layoutParams = dividerLayoutParams
    }

    /**
     * Runs an immediate update; before the first nested scroll the thresholds are still 0 and no
     * divider is known.
     */
    fun bindTarget(target: View?) {
        if (targetView != target) {
            targetView = target
        }
        if (targetView != null) {
            updateLayout()
        }
    }

    override fun onScroll(absListView: AbsListView, i: Int, i2: Int, i3: Int) {
        updateLayout()
    }

    override fun onScrollStateChanged(absListView: AbsListView, i: Int) {
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0) {
            if (coordinatorLayout.height - directTargetChild.height <=
                child.height
            ) {
                // 处理AppBarLayout滑动时的逻辑
                if (targetView != target) {
                    targetView = target
                }
                // Caching happens once; if the app bar has not been measured yet (height 0), the
                // next nested scroll retries.
                if (toolbarHeight <= 0) {
                    toolbarHeight = child.measuredHeight
                    dividerLine = child.findViewById(R.id.divider_line)
                    dividerLayoutParams =
                        dividerLine?.layoutParams as AppBarLayout.LayoutParams?
                    fadeStart = toolbarHeight - alphaRange
                    dividerEnd =
                        toolbarHeight - resources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset)
                    dividerStart = dividerEnd - dividerWidthRange
                }

                target.setOnScrollChangeListener { view, scrollX, scrollY,
                                                   oldScrollX, oldScrollY ->
                    updateLayout()
                }
            }

        }
        // Declines the nested scroll; the behavior only listens and never moves the app bar.
        return false
    }
}
