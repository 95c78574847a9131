/*
 * Wraps a single scrollable child inside an enclosing RecyclerView and decides, during
 * interception, whether ancestors may take the touch. On DOWN it records the start point and
 * blocks interception. On a MOVE past the touch slop, mostly vertical drags are released to the
 * parents. Horizontal drags stay with this view only while the first child can still scroll that
 * way.
 */
package com.oplus.phonemanager.clear.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * 滑动嵌套，解决滑动冲突。
 */
class NestedScrollableHost : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // delta is finger movement: dragging right (positive dx) asks whether the content can
        // scroll left (direction -1), and a zero delta gives direction 0.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> false
        }
    }

    /**
     * 处理触摸事件以确定是否应该将父级水平滚动ViewPager2拦截。
     *
     * @param e MotionEvent 代表当前触摸事件
     */
    private fun handleTouch(e: MotionEvent) {
        // 如果父级本身是一个支持水平滚动的RecyclerView，请不要拦截事件
        getParentViewPager()?.let { parentViewPager ->
            parentViewPager.layoutManager?.let {
                if (it.canScrollHorizontally()) {
                    return
                }
            }
        }
        when (e.action) {
            // 记录初始接触点
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY

                val scaledDx = dx.absoluteValue
                val scaledDy = dy.absoluteValue

                // Until the drag passes the slop on either axis, the block requested on DOWN stays
                // in force.
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // Equal distances on both axes go to the horizontal branch.
                    if (scaledDy > scaledDx) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        if (canChildScroll(ViewPager2.ORIENTATION_HORIZONTAL, dx)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 向上遍历视图树以找到父RecyclerView
     *
     * @return RecyclerView 如果发现，否则为null
     */
    private fun getParentViewPager(): RecyclerView? {
        // Climbs from the direct parent while ancestors are Views, and returns null once it
        // reaches a parent that is not a View.
        var currentChild = parent as? View
        while (currentChild != null && currentChild !is RecyclerView) {
            currentChild = currentChild.parent as? View
        }

        return currentChild as? RecyclerView
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouch(e)
        // Only watches the event; whether this view intercepts is left to LinearLayout's default.
        return super.onInterceptTouchEvent(e)
    }

    init {
        // Scaled touch slop in pixels, the distance a move must pass before its direction is
        // judged.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
}
