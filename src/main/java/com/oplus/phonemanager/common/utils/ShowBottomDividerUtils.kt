/*
 * Attaches scroll listeners that switch divider views between alpha 0 and 1, depending on whether
 * a list is at its bottom and, in one helper, at its top. Each helper keeps its last bottom state
 * in local variables captured by the listener, so the bottom divider is written only when that
 * state flips. The state starts as "at bottom", so before any scroll the divider keeps whatever
 * alpha the layout gave it. Views that are neither a RecyclerView nor a ListView get no listener.
 */
package com.oplus.phonemanager.common.utils

import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView 显示底部分割线的方法，列表在滚动到最底部的时候，隐藏分割线，其他时间显示分割线
 * @param bottomDivider 底部分割线View
 * @param hideDivider 校验是否要隐藏分割线
 */
fun recyclerViewShowBottomDivider(recyclerView: RecyclerView, bottomDivider: View, hideDivider: () -> Boolean = { false }) {
    // Because this starts as true, nothing changes until a scroll first leaves the bottom.
    var isScrollToBottom = true
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The layout manager must be a LinearLayoutManager; any other type, or none, makes
            // this cast throw.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // With 20 items, a last visible position of 19 counts as the bottom. An empty list
            // gives NO_POSITION (-1) against -1, which also counts as the bottom.
            val scrollToBottom = layoutManager.findLastVisibleItemPosition() == (layoutManager.itemCount - 1)
            if (scrollToBottom != isScrollToBottom) {
                isScrollToBottom = scrollToBottom
                // hideDivider is asked only when the state flips, so a later change in its answer
                // has no effect until the next flip.
                if (scrollToBottom || hideDivider()) {
                    bottomDivider.alpha = 0f
                } else {
                    bottomDivider.alpha = 1f
                }
            }
        }
    })
}

/**
 * RecyclerView/ListView 显示底部分割线的方法，列表在滚动到最底部的时候，隐藏分割线，其他时间显示分割线
 * @param bottomDivider 底部分割线View
 */
fun showBottomDividerOnScroll(view: View, bottomDivider: View) {
    var atBottom = false
    var isScrollToBottom = true
    if (view is RecyclerView) {
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With an offset of 600, an extent of 400 and a range of 1000, the sum reaches the
                // range, so the list is at the bottom.
                val scrollOffset = recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent()
                atBottom = scrollOffset >= recyclerView.computeVerticalScrollRange()
                if (atBottom != isScrollToBottom) {
                    isScrollToBottom = atBottom
                    if (atBottom) {
                        bottomDivider.alpha = 0f
                    } else {
                        bottomDivider.alpha = 1f
                    }
                }
            }
        })
    } else if (view is ListView) {
        view.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Callbacks that arrive before any child is laid out are ignored.
                if (view.getChildAt(0) == null || firstVisibleItem < 0) return
                val lastItem = firstVisibleItem + visibleItemCount - 1
                atBottom = if (lastItem == totalItemCount - 1) {
                    // The last visible row is child index visibleItemCount-1. Its bottom must sit
                    // inside the height minus the bottom padding. If that child is missing, the
                    // state is left unchanged.
                    val lastView = view.getChildAt(visibleItemCount - 1) ?: return
                    lastView.bottom <= view.height - view.paddingBottom
                } else {
                    false
                }
                if (atBottom != isScrollToBottom) {
                    isScrollToBottom = atBottom
                    if (atBottom) {
                        bottomDivider.alpha = 0f
                    } else {
                        bottomDivider.alpha = 1f
                    }
                }
            }
        })
    }
}

/**
 * RecyclerView 显示上下分割线的方法，列表在滚动到最顶部和最底部的时候，隐藏分割线，其他时间显示分割线
 * @param topDivider 顶部分割线View
 * @param bottomDivider 底部分割线View
 */
fun showTopAndBottomDividers(view: View, topDivider: View, bottomDivider: View) {
    var atBottom = false
    var isScrollToBottom = true
    if (view is RecyclerView) {
        // -1 means no nonzero offset has been recorded yet.
        var filterHeight = -1
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val scrollToTop = recyclerView.computeVerticalScrollOffset()
                val scrollOffset = scrollToTop + recyclerView.computeVerticalScrollExtent()
                atBottom = scrollOffset >= recyclerView.computeVerticalScrollRange()
                if (atBottom != isScrollToBottom) {
                    isScrollToBottom = atBottom
                    if (atBottom) {
                        bottomDivider.alpha = 0f
                    } else {
                        bottomDivider.alpha = 1f
                    }
                }
                // 记录首次出现的非零滚动偏移
                if (filterHeight == -1 && scrollToTop != 0) {
                    filterHeight = scrollToTop
                }
                // The top divider appears only once the offset passes the first recorded one. If
                // the first scroll records 12, then 40 shows the divider and 12 or 0 hides it.
                // Unlike the bottom divider, this alpha is set on every callback.
                if (filterHeight != -1 && filterHeight < scrollToTop) {
                    topDivider.alpha = 1f
                } else {
                    topDivider.alpha = 0f
                }
            }
        })
    }
}
