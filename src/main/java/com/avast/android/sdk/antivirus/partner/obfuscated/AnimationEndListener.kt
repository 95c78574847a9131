package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.animation.Animation

/** An animation listener for callers that only follow the end of an animation. */
abstract class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
