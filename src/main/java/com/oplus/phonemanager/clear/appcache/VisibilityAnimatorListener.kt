/*
 * Sets checkbox visibility around an animation: the start value is applied on a later post,
 * skipped if the animation has already ended, and the end value is applied immediately.
 */
package com.oplus.phonemanager.clear.appcache

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class VisibilityAnimatorListener(
    private val holder: AllowAppAdapter.ViewHolder,
    private val startVisibility: Int,
    private val endVisibility: Int
) : AnimatorListenerAdapter() {

    /**
     * Stops a late start post from overriding the end visibility.
     */
    private var ended = false

    override fun onAnimationStart(animation: Animator) {
        ended = false
        holder.checkBox.post {
            if (!ended) {
                holder.checkBox.visibility = startVisibility
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        ended = true
        holder.checkBox.visibility = endVisibility
    }
}
