/*
 * Animator listener that, when the animation ends, sets a view to the given visibility and then
 * runs an optional callback.
 */
package com.oplus.phonemanager.virusdetect

import android.animation.Animator
import android.view.View

class SetVisibilityAnimatorListener(
    private val view: View,
    private val visibility: Int,
    private val onEnd: Runnable?
) : ScanResultFragment.AnimatorListenerDefaults {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.setVisibility(visibility)
        onEnd?.run()
    }
}
