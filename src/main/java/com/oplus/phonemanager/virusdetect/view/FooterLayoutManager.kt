/*
 * Lays out a vertical list whose last item acts as a footer: when its normal bottom would sit
 * above the bottom padding edge, it is moved down to that edge and keeps its height. A removing
 * flag turns the pinning off once the parent's scroll range exceeds the view height. An optional
 * callback runs after each completed layout pass.
 */
package com.oplus.phonemanager.virusdetect.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
class FooterLayoutManager(context: Context):
 LinearLayoutManager(context) {

    /**
     * When true, the footer is pinned only while the parent's vertical scroll range still fits
     * within the view height.
     */
    private var removing: Boolean = false
    private var layoutCompletedCallback: Function0<Unit>? = null

    fun setRemoving(isRemoving: Boolean) {
        removing = isRemoving
    }

    fun setLayoutCompletedCallback(callback: Function0<Unit>?) {
        layoutCompletedCallback = callback
    }

    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        if (lp.viewLayoutPosition < itemCount - 1) {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        } else {
            val parentSafeBottom = height - paddingBottom
            if (bottom < parentSafeBottom) {
                if (!removing || getParentScrollRange(child, this) <= height) {
                    // Keeps the footer's height and shifts it so its bottom meets the padding
                    // edge; for example, height 1000, paddingBottom 40 and bounds 500..600 give
                    // 860..960.
                    val delt = bottom - top
                    super.layoutDecoratedWithMargins(
                        child, left, parentSafeBottom - delt, right, parentSafeBottom)
                } else {
                    super.layoutDecoratedWithMargins(child, left, top, right, bottom)
                }
            } else {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Exceptions from the base layout are logged through PhoneManagerLog and not rethrown.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (ex: Exception) {
            PhoneManagerLog.error("onLayoutChildren crash message:" + ex.message)
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        layoutCompletedCallback?.invoke()
    }

    companion object {
        private fun getParentScrollRange(child: View, layoutManager: FooterLayoutManager): Int {
            val parent = child.parent
            val recyclerView = if (parent is RecyclerView) parent else null

            // Without a RecyclerView parent, the fallback equals height, so the removing check
            // passes and the footer is pinned.
            return recyclerView?.computeVerticalScrollRange() ?: layoutManager.height
        }
    }
}
