package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.oplus.phonemanager.R

/**
 * Runs the loading animation of a page's loading layout: its animation views play while the
 * loading shows and stop when it hides.
 */
class LoadingHelper {
    private var loadingView: View? = null

    /** Takes the page's loading layout (the view with id loading_layout) of the activity. */
    fun bind(activity: Activity) {
        loadingView = activity.findViewById(R.id.loading_layout)
    }

    fun attachView(view: View) {
        loadingView = view
    }

    fun show() {
        loadingView?.let { forEachAnimation(it, true) }
    }

    fun hide() {
        loadingView?.let { forEachAnimation(it, false) }
    }

    private fun forEachAnimation(view: View, play: Boolean) {
        when (view) {
            is LottieAnimationView -> if (play) view.playAnimation() else view.cancelAnimation()
            is ImageView -> (view.drawable as? Animatable)?.let { if (play) it.start() else it.stop() }
            is ViewGroup -> for (i in 0 until view.childCount) forEachAnimation(view.getChildAt(i), play)
        }
    }
}
