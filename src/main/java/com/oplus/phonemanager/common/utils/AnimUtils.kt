/*
 * Supplies shared animation curves and helpers: an expand/collapse arrow rotation, a landscape
 * check, and a check for a zero system animator duration scale. Each interpolator is built lazily
 * on first access and then reused.
 */
package com.oplus.phonemanager.common.utils

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.view.View
import android.view.animation.PathInterpolator

object AnimUtils {
    val translateInterpolator: PathInterpolator by lazy {
        PathInterpolator(0.3f, 0f, 0.1f, 1f)
    }

    private val scaleInterpolator: PathInterpolator by lazy {
        PathInterpolator(0.3f, 0f, 0.1f, 1f)
    }

    val alphaInterpolator: PathInterpolator by lazy {
        PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }

    val navigationShowInterpolator: PathInterpolator by lazy {
        PathInterpolator(0.17f, 0.17f, 0.67f, 1f)
    }

    val navigationDismissInterpolator: PathInterpolator by lazy {
        PathInterpolator(0.33f, 0f, 0.83f, 0.83f)
    }

    @JvmStatic
    fun animateArrow(arrowView: View, isOpen: Boolean) {
        // Opening rotates from 0 to 180 degrees and closing from 180 back to 0, both over 400 ms.
        val objectAnimator = ObjectAnimator.ofFloat(
            arrowView,
            "rotation",
            *(floatArrayOf(
                if (isOpen) 0f else 180f,
                if (!isOpen) 0f else 180f
            ))
        ).setDuration(400)
        // Auto-cancel stops an earlier rotation still running on the same view and property, so
        // quick repeated toggles don't overlap.
        objectAnimator.setAutoCancel(true)
        objectAnimator.interpolator = PathInterpolator(0.3f, 0f, 0f, 1f)
        objectAnimator.start()
    }

    fun isLandscape(context: Context?): Boolean =
        context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isAnimatorDurationZero(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // A missing setting falls back to 1.0, so only an explicit 0 scale returns true; a null
        // context also returns false.
        return Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1.0f
        ) == 0.0f
    }
}
