/*
 * Scrolls a RecyclerView or ListView back to its top when StatusBarClickMonitor reports a status
 * bar click. The constructor registers the controller as the monitor's listener. For a
 * RecyclerView it adds a scroll listener that records the scroll state and top/bottom flags. For a
 * ListView it wraps the view in a ListViewScroller instead. stop and resume pause and resume the
 * monitor through !!, so they expect detach not to have been called.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StatusBarScrollController(
    private val activity: Activity?,
    private val flexibleView: ViewGroup?
) : StatusBarClickMonitor.Listener {

    /**
     * Last state seen by the RecyclerView listener. It starts at 0, which is RecyclerView's idle
     * state.
     */
    private var scrollState = 0
    private var atBottom = false
    /**
     * Updated only on the RecyclerView path and read only in the SETTLING branch of
     * onStatusBarClicked. The ListView path leaves it false.
     */
    private var atTop = false
    private var statusBarHelper: StatusBarClickMonitor? = null
    private var listScroller: ListViewScroller? = null

    init {
        StatusBarClickMonitor(activity).apply {
            setListener(this@StatusBarScrollController)
        }.also {
            statusBarHelper = it
        }

        // Any other ViewGroup gets no scroll tracking, so clicks pass the null checks and then do
        // nothing.
        if (flexibleView is RecyclerView) {
            val targetView = flexibleView as? RecyclerView
            targetView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    setScrollState(newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lm = targetView.layoutManager as? LinearLayoutManager
                    // Clearing the flag first means it stays false when the layout manager is not
                    // a LinearLayoutManager or item 0 is not laid out. For example, with
                    // paddingTop 16, the flag is true when item 0's top is 16. After a 5px scroll
                    // the top is 11, so the flag becomes false.
                    setAtTop(false)
                    if (lm != null) {
                        val topVisibleItemView = lm.findViewByPosition(0)
                        if (topVisibleItemView != null) {
                            setAtTop(topVisibleItemView.top == recyclerView.paddingTop)
                        }
                    }

                    setAtBottom(false)
                    if (lm != null) {
                        val bottomVisibleItemView = lm.findViewByPosition(lm.itemCount - 1)
                        if (bottomVisibleItemView != null) {
                            setAtBottom(bottomVisibleItemView.bottom >= bottomVisibleItemView.height - bottomVisibleItemView.paddingBottom)
                        }
                    }
                }
            })
        } else if (flexibleView is ListView) {
            val listView = flexibleView as? ListView
            if (listView != null) {
                listScroller = ListViewScroller(listView)
            }
        }
    }

    override fun onStatusBarClicked() {
        // Clicks are ignored unless an activity exists and its window has focus.
        if (activity == null || !activity.hasWindowFocus()) {
            PhoneManagerLog.warn("StatusBarClickResponser", "[onStatusBarClicked] window have not focus")
            return
        }
        if (flexibleView == null) {
            PhoneManagerLog.warn("StatusBarClickResponser", "[onStatusBarClicked] mViewGroup is null")
            return
        }
        if (flexibleView is ListView) {
            if (listScroller != null) {
                listScroller!!.scrollToTop()
            }
        } else if (flexibleView is RecyclerView) {
            val recyclerView = flexibleView as? RecyclerView
            if (recyclerView != null) {
                // While dragging, the user's scroll is stopped before jumping. While settling, a
                // list already at the top is left to finish, and otherwise it is stopped. In the
                // idle state the smooth scroll starts directly.
                when (scrollState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        recyclerView.stopScroll()
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (atTop) {
                            return
                        }
                        recyclerView.stopScroll()
                    }
                }

                recyclerView.smoothScrollToPosition(0)
            }
        }
        return
    }

    fun detach() {
        statusBarHelper = null
    }

    /**
     * Halts any scroll in progress on whichever view type is held, then pauses the monitor.
     */
    fun stop() {
        if (flexibleView is ListView) {
            if (listScroller != null) {
                listScroller!!.stopScroll()
            }
        } else if (flexibleView is RecyclerView) {
            flexibleView.stopScroll()
        }

        statusBarHelper!!.pause()
    }

    fun resume() {
        statusBarHelper!!.resume()
    }

    fun setScrollState(scrollState: Int) {
        this.scrollState = scrollState
    }

    fun setAtBottom(atBottom: Boolean) {
        this.atBottom = atBottom
    }

    fun setAtTop(atTop: Boolean) {
        this.atTop = atTop
    }

    companion object {
    }
}
