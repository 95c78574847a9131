/*
 * Fades an AppBarLayout's background in as the content under it scrolls, without moving the bar
 * itself. When a vertical nested scroll starts, onStartNestedScroll records the scrolling view and
 * the bar and hooks a scroll-change listener that calls updateAlpha. updateAlpha takes a reference
 * child of the scrolling view: a latched RecyclerView item, row 0 of a ListView, or the first
 * visible child of any other ViewGroup. It reads that child's window y position, maps it to an
 * offset between 0 and fadeDistance, and sets the background alpha from it. The static
 * getScrollAlpha computes a similar 0 to 255 value for one-off use, but measures item 0 of a
 * RecyclerView instead.
 */
package com.oplus.phonemanager.newrequest

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AbsListView.OnScrollListener
import android.widget.ListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ImmersiveBackgroundToolbarBehavior(context: Context, attrs: AttributeSet?) :
    AppBarLayout.Behavior(context, attrs), OnScrollListener {
    private var appBarLayout: AppBarLayout? = null
    private var scrollTarget: View? = null
    private var firstVisibleView: View? = null
    private val location = IntArray(2)
    private var toolbarOffset = 0
    /**
     * Set to -fadeDistance on the first vertical scroll. Offsets at or below it keep the
     * background fully opaque.
     */
    private var fadeStartOffset = 0
    private var fadeDistance: Int =
        context.resources.getDimensionPixelOffset(R.dimen.coui_action_bar_height)
    /**
     * -1 marks the behaviour as not yet set up. The first vertical nested scroll sets it to 0 and
     * captures the AppBarLayout, and later scrolls skip this step.
     */
    private var topLimit = -1
    private var scrollOffset = 0
    private var appliedOffset = 0
    /**
     * The RecyclerView adapter position is latched on the first update and never reset, so later
     * updates keep measuring that same item.
     */
    private var firstVisiblePosition = -1

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0) {
            if (scrollTarget != target) {
                scrollTarget = target
            }
            if (topLimit < 0) {
                topLimit = 0
                appBarLayout = child
                fadeStartOffset = -fadeDistance
            }
            // Calling this again on each nested scroll start replaces the target's previous
            // scroll-change listener instead of adding another.
            target.setOnScrollChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int ->
                updateAlpha()
            }
        }
        // Returning false keeps the later nested-scroll callbacks from reaching this behaviour,
        // which only uses this call to find the scrolling view.
        return false
    }

    private fun updateAlpha() {
        // Starts as the scroll container and is narrowed to the measured child in each branch.
        firstVisibleView = scrollTarget
        when (firstVisibleView) {
            is RecyclerView -> {
                val manager = (firstVisibleView as RecyclerView).layoutManager
                val linearLayoutManager = manager as? LinearLayoutManager
                if (linearLayoutManager != null) {
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                    }
                    // Runs while the latched item is at or below the first visible position. Once
                    // the list is scrolled back above it, the else branch sets -1; with
                    // fadeDistance 150 that gives toolbarOffset 1 and an alpha of 1 out of 255.
                    if (firstVisiblePosition <=
                        linearLayoutManager.findFirstVisibleItemPosition()
                    ) {
                        linearLayoutManager.findViewByPosition(firstVisiblePosition).apply {
                            firstVisibleView = this
                        }
                        firstVisibleView?.let {
                            it.getLocationInWindow(location)
                            scrollOffset = location[1]
                        } ?: run {
                            // A tracked item whose view is recycled has scrolled away, which counts as
                            // past the fade.
                            scrollOffset = Int.MIN_VALUE
                        }
                    } else {
                        scrollOffset = -1
                    }
                }
            }
            is ListView -> {
                val listView = firstVisibleView as ListView
                if (listView.firstVisiblePosition == 0) {
                    listView.getChildAt(0).apply {
                        firstVisibleView = this
                    }
                    firstVisibleView?.getLocationInWindow(location)
                    scrollOffset = location[1]
                } else {
                    scrollOffset = Int.MIN_VALUE
                }
            }
            is ViewGroup -> {
                // If no child is visible, the container itself stays as the measured view.
                val viewGroup = firstVisibleView as ViewGroup?
                if (viewGroup!!.childCount > 0) {
                    for (i in 0 until viewGroup.childCount) {
                        if (viewGroup.getChildAt(i).visibility == VISIBLE) {
                            firstVisibleView = viewGroup.getChildAt(i)
                            break
                        }
                    }
                }
                firstVisibleView?.getLocationInWindow(location)
                scrollOffset = location[1]
            }
        }

        // With fadeDistance 150 and topLimit 0, an offset of -90 gives 90 and an offset of 20
        // gives 0. Any offset below -150, such as Int.MIN_VALUE, is capped at 150.
        toolbarOffset = when {
            scrollOffset < fadeStartOffset -> {
                fadeDistance
            }
            scrollOffset > topLimit -> {
                0
            }
            else -> {
                topLimit - scrollOffset
            }
        }
        appliedOffset = toolbarOffset
        var alpha = 1.0f
        // At or below fadeStartOffset, alpha stays 1. Above it, -90 with a distance of 150 gives
        // 0.6, written as 153.
        if (scrollOffset > fadeStartOffset) {
            alpha = abs(toolbarOffset).toFloat() / fadeDistance.toFloat()
        }
        // Only the background drawable's alpha changes; the bar's position and children are left
        // untouched.
        if (appBarLayout != null && appBarLayout!!.background != null) {
            appBarLayout!!.background.alpha = (alpha * 255f).toInt()
        }
    }

    override fun onScroll(
        absListView: AbsListView, i: Int, i2: Int,
        i3: Int
    ) {
        // Recomputes the fade for ListView scroll callbacks, the same way the scroll-change
        // listener does.
        updateAlpha()
    }

    override fun onScrollStateChanged(absListView: AbsListView, i: Int) {}

    companion object {
        /**
         * 根据滚动视图中首个可见子View的位置计算标题栏背景透明度(0~255)
         */
        fun getScrollAlpha(scrollView: View): Int {
            // -1 remains only when a RecyclerView reports no visible item. With fadeDistance 150
            // that gives alpha 1/150, which is returned as 1.
            var scrollOffset = -1
            val location = IntArray(2)
            if (scrollView is RecyclerView) {
                val linearLayoutManager = scrollView.layoutManager as? LinearLayoutManager
                if (linearLayoutManager != null) {
                    // Item 0 is measured, not the first visible item. If item 0 has no laid-out
                    // view, it has scrolled away and the offset counts as past the fade.
                    if (linearLayoutManager.findFirstVisibleItemPosition() >= 0) {
                        val firstVisibleView = linearLayoutManager.findViewByPosition(
                            0
                        )
                        if (firstVisibleView != null) {
                            firstVisibleView.getLocationInWindow(location)
                            scrollOffset = location[1]
                        } else {
                            scrollOffset = Int.MIN_VALUE
                        }
                    }
                } else {
                    // A RecyclerView without a LinearLayoutManager counts as unscrolled, which
                    // gives alpha 0.
                    scrollOffset = 0
                }
            } else if (scrollView is ListView) {
                // When row 0 is not shown, it has scrolled away, which counts as past the fade.
                if (scrollView.firstVisiblePosition == 0) {
                    val firstVisibleView = scrollView.getChildAt(0)
                    firstVisibleView?.getLocationInWindow(location)
                    scrollOffset = location[1]
                } else {
                    scrollOffset = Int.MIN_VALUE
                }
            } else if (scrollView is ViewGroup) {
                var firstVisibleView: View? = null
                if (scrollView.childCount > 0) {
                    for (i in 0 until scrollView.childCount) {
                        if (scrollView.getChildAt(i).visibility == VISIBLE) {
                            firstVisibleView = scrollView.getChildAt(i)
                            break
                        }
                    }
                }
                if (firstVisibleView == null) {
                    firstVisibleView = scrollView
                }
                firstVisibleView.getLocationInWindow(location)
                scrollOffset = location[1]
            } else {
                scrollOffset = 0
            }
            val fadeDistance = scrollView.context.resources.getDimensionPixelOffset(
                R.dimen.coui_action_bar_height
            )
            // Here topLimit is the fade start, the role fadeStartOffset plays in updateAlpha, and
            // 0 is the fully transparent end.
            val topLimit = -fadeDistance
            var alpha = 1.0f
            // With fadeDistance 150, an offset of -60 gives 60/150 = 0.4, or 102. An offset of 20
            // gives 0, and -200 or Int.MIN_VALUE keeps alpha 1, or 255.
            if (scrollOffset > topLimit) {
                alpha = if (scrollOffset < topLimit) {
                    abs(fadeDistance).toFloat()
                } else {
                    abs(
                        if (scrollOffset > 0) 0 else -scrollOffset
                    ).toFloat()
                }
                alpha /= fadeDistance.toFloat()
            }
            // The result is clamped to the valid 0 to 255 alpha range.
            return min(max((alpha * 255).toInt(), 0), 255)
        }
    }
}
