package com.oplus.phonemanager.toolbox.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * 禁止垂直滚动的GridLayoutManager
 * @param context 上下文
 * @param spanCount 列数
 */
class DisableVerticalScrollGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    /**
     * Vertical scrolling is always refused, so the grid never moves up or down itself.
     */
    override fun canScrollVertically(): Boolean {
        // 禁止垂直滚动
        return false
    }

}
