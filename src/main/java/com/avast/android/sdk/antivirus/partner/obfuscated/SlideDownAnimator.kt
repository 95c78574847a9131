package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import com.oplus.phonemanager.common.utils.AnimUtils

/**
 * Slides a view down by a distance (0 brings it back), animated unless the system turned
 * animations off.
 */
object SlideDownAnimator {
    @JvmStatic
    fun slideTo(view: View, distance: Float) {
        view.animate().cancel()
        if (AnimUtils.isAnimatorDurationZero(view.context)) {
            view.translationY = distance
            return
        }
        view.animate()
            .translationY(distance)
            .setDuration(350L)
            .setInterpolator(AnimUtils.translateInterpolator)
            .start()
    }
}
