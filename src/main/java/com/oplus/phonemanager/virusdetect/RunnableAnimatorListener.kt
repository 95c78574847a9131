/*
 * Animator listener that runs an optional callback after the default end handling.
 */
package com.oplus.phonemanager.virusdetect

import android.animation.Animator

class RunnableAnimatorListener(
    private val onEnd: Runnable?
) : ScanResultFragment.AnimatorListenerDefaults {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        onEnd?.run()
    }
}
