/*
 * Spaces the cells of a grid RecyclerView apart horizontally by giving each item left and right
 * offsets based on its column, which is position modulo spanCount. The first and last columns get
 * the gap only on their inner side, swapped under right-to-left layout, while middle columns get
 * it on both sides. setSpanCount only stores the value; the offsets change when RecyclerView next
 * asks for them.
 */
package com.oplus.phonemanager.idleoptimize.landing.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.oplus.phonemanager.common.BaseApplication

/**
 * 只支持一行等分的情况
 */
class GridItemDecoration(private var spanCount: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * Converted once, on first use, through the application context.
     */
    private val itemHorizontalOffset by lazy {
        ScreenUtils.dip2px(BaseApplication.appContext, 20f)
    }

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // spanCount must be nonzero. Each span gets 20dp only on sides facing a neighbour, so two
        // adjacent cells are 40dp apart. With spanCount 1, no cell has a neighbour, so no offset.
        if (spanCount == 1) {
            outRect.left = 0
            outRect.right = 0
            return
        }
        // Example: with spanCount 3, position 4 falls in column 1, a middle cell, so it takes the
        // offset on both sides.
        when (position % spanCount) {
            0 -> {
                if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    outRect.left = itemHorizontalOffset
                    outRect.right = 0
                } else {
                    outRect.left = 0
                    outRect.right = itemHorizontalOffset
                }
            }
            spanCount - 1 -> {
                if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    outRect.left = 0
                    outRect.right = itemHorizontalOffset
                } else {
                    outRect.left = itemHorizontalOffset
                    outRect.right = 0
                }
            }
            else -> {
                outRect.left = itemHorizontalOffset
                outRect.right = itemHorizontalOffset
            }
        }
    }
}
