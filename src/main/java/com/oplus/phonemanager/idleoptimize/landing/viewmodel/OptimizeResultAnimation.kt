/*
 * Starts the given animator and returns at once, without waiting for it to end.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.animation.ValueAnimator

internal suspend fun updateOptimizeResultOnAnimation(
    animator: ValueAnimator
) {
    animator.start()

}
