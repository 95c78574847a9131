/*
 * Fades an AppBarLayout's background in as the content under it scrolls up. The scrolling view is
 * learned either from a nested-scroll start or from bindTarget. On that first start, the fade
 * limits are fixed and a scroll-change listener is put on the view. From then on, each scroll
 * event runs updateToolbarAlpha, which finds the top of the tracked child in window coordinates
 * and maps it to a background alpha from 0 to 255. Views are held only through weak references, so
 * this behavior does not keep them alive.
 */
package com.oplus.phonemanager.common.widget

import android.content.Context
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
import java.lang.ref.WeakReference
import kotlin.math.abs

class ImmersiveToolbarBehavior(c: Context, attrs: AttributeSet?) :
    AppBarLayout.Behavior(c, attrs), AbsListView.OnScrollListener {

    private var scrollTarget: WeakReference<View>? = null

    private var childTop = 0
    private var alphaOffset = 0
    private var lastOffset = 0
    private var startOffset = 0
    /**
     * A negative value means the fade limits are not set yet; onStartNestedScroll sets endOffset
     * to 0 and startOffset to alphaRange below it, and does this only once.
     */
    private var endOffset = -1
    private var alphaRange = 0

    private val location = IntArray(2)
    /**
     * -1 means no adapter position is remembered, so the next RecyclerView update captures the
     * current first visible item and keeps tracking that same item.
     */
    private var firstVisiblePosition = -1
    private var appBarLayoutRef: WeakReference<AppBarLayout>? = null
    private var firstChildRef: WeakReference<View>? = null

    /** Starts the app bar's fade from this scroll offset (0: the list is at its top). */
    fun setScrollOffset(offset: Int) {
        lastOffset = offset
    }

    fun setFirstVisiblePosition(position: Int) {
        firstVisiblePosition = position
    }


    init {
        // The distance in pixels over which the background goes from transparent to opaque.
        alphaRange = c.resources.getDimensionPixelOffset(R.dimen.appbar_alpha_range_change_offset)
    }

    // Fades the app bar background in as the tracked child scrolls up under it.
    private fun updateToolbarAlpha() {
        if (scrollTarget?.get() == null) {
            return
        }
        // Starts as the scroll target and is then narrowed to the child whose top is measured.
        firstChildRef = scrollTarget
        if (firstChildRef?.get() is RecyclerView) {
            val layoutManager = (firstChildRef?.get() as? RecyclerView)?.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                if (firstVisiblePosition < 0) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                }
                // The remembered item is measured only while it is still the first visible item or
                // below it; once it has scrolled off the top, childTop becomes -1.
                if (firstVisiblePosition >= layoutManager.findFirstVisibleItemPosition()) {
                    firstChildRef = WeakReference(layoutManager.findViewByPosition(firstVisiblePosition))
                    firstChildRef?.get()?.let {
                        it.getLocationInWindow(location)
                        childTop = location[1]
                    }
                } else {
                    childTop = -1
                }
            }
        } else if (firstChildRef?.get() is ListView) {
            val listView = firstChildRef?.get() as? ListView
            val visibleItem = listView?.firstVisiblePosition
            // A ListView is measured only while its item 0 is on screen.
            if (visibleItem == 0) {
                firstChildRef = listView?.getChildAt(0)?.let { WeakReference(it) }
                firstChildRef?.get()?.getLocationInWindow(location)
                childTop = location[1]
            } else {
                childTop = -1
            }
        } else if (firstChildRef?.get() is ViewGroup) {
            // For any other ViewGroup, the first VISIBLE child is measured; if no child is
            // visible, the group itself is measured.
            val viewGroup = firstChildRef?.get() as? ViewGroup
            if (viewGroup != null && viewGroup.childCount > 0) {
                for (i in 0 until viewGroup.childCount) {
                    if (viewGroup.getChildAt(i).visibility == View.VISIBLE) {
                        firstChildRef = WeakReference(viewGroup.getChildAt(i))
                        break
                    }
                }
            }
            firstChildRef?.get()?.getLocationInWindow(location)
            childTop = location[1]
        }
        // Example with alphaRange 100, giving startOffset -100 and endOffset 0: childTop 50 gives
        // 0 (transparent), childTop -40 gives 40 and ratio 0.4 (alpha 102), and childTop -150
        // gives alphaRange (ratio 1.0).
        alphaOffset = when {
            childTop < startOffset -> {
                alphaRange
            }
            childTop > endOffset -> {
                0
            }
            else -> {
                endOffset - childTop
            }
        }
        lastOffset = alphaOffset
        val ratio = if (childTop > startOffset) {
            abs(alphaOffset).toFloat() / alphaRange
        } else 1.0F
        // Nothing changes until an app bar has been bound, either by bindTarget or by the first
        // nested scroll.
        appBarLayoutRef?.get()?.background?.let {
            it.alpha = (ratio * 255).toInt()
        }
    }

    /**
     * Records the target and app bar, then replays onStartNestedScroll with the coordinator's
     * first child as the direct child. This installs the limits and scroll listener without
     * waiting for a real touch scroll.
     */
    fun bindTarget(target: View?, appBar: AppBarLayout, parent: CoordinatorLayout?) {
        if (scrollTarget?.get() != target && target != null) {
            scrollTarget = WeakReference(target)
        }
        appBarLayoutRef = WeakReference(appBar)
        if (target != null && parent != null && parent.childCount > 0) {
            val header = parent.getChildAt(0)
            onStartNestedScroll(
                parent, appBar, header,
                target, ViewCompat.SCROLL_AXIS_VERTICAL,
                ViewCompat.TYPE_TOUCH
            )
        }
    }

    /**
     * Runs only when this behavior has been registered as a ListView's scroll listener.
     */
    override fun onScroll(absListView: AbsListView, i: Int, i2: Int, i3: Int) {
        updateToolbarAlpha()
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
            // Acts only when the content leaves no more than the app bar's height uncovered, e.g.
            // coordinator 2000, content 1800, app bar 200 qualifies.
            if (coordinatorLayout.height - directTargetChild.height <=
                child.height
            ) {
                // 处理AppBarLayout滑动时的逻辑
                if (scrollTarget?.get() != target) {
                    scrollTarget = WeakReference(target)
                }
                if (endOffset < 0) {
                    endOffset = 0
                    appBarLayoutRef = WeakReference(child)
                    startOffset = endOffset - alphaRange
                }
                // Replaces any scroll-change listener already set on the target.
                target.setOnScrollChangeListener { view, scrollX, scrollY,
                                                    oldScrollX, oldScrollY ->
                    updateToolbarAlpha()
                }
            }

        }
        // Returning false declines the nested scroll, so this behavior only hooks the target and
        // never moves the app bar itself.
        return false
    }

    companion object
}
