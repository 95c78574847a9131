/*
 * Scrolls a ViewPager2 over a duration the caller chooses by turning a ValueAnimator's progress
 * into fake drags.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.ValueAnimator
import androidx.viewpager2.widget.ViewPager2

/**
 * Scrolls a ViewPager2 to a page over [duration] ms, by a fake drag of the pages between.
 */
class ViewPager2ScrollAdapter(private val pager: ViewPager2, private val duration: Long) {

    fun smoothScrollTo(position: Int) {
        val pages = position - pager.currentItem
        val width = pager.width
        // Jumps instead when there is no distance to cover, the pager has no width yet, or a fake
        // drag is already running.
        if (pages == 0 || width == 0 || pager.isFakeDragging) {
            pager.setCurrentItem(position, width != 0)
            return
        }
        var dragged = 0
        ValueAnimator.ofInt(0, pages * width).apply {
            this.duration = this@ViewPager2ScrollAdapter.duration
            addUpdateListener {
                val value = it.animatedValue as Int
                // Drags by the step since the last frame, negated because dragging left moves
                // forward. Going from page 1 to page 3 at a width of 1080 animates from 0 to 2160.
                pager.fakeDragBy(-(value - dragged).toFloat())
                dragged = value
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    pager.endFakeDrag()
                }
            })
            pager.beginFakeDrag()
            start()
        }
    }
}
