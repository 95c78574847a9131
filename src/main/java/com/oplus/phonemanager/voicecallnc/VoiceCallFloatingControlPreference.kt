/*
 * Preference row that uses its own layout. On each bind it loads a day or night guide animation
 * into the layout's EffectiveAnimationView and loops it without end.
 */
package com.oplus.phonemanager.voicecallnc

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet

import androidx.preference.PreferenceViewHolder

import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.anim.EffectiveAnimationView

class VoiceCallFloatingControlPreference(
    context: Context?,
    attrs: AttributeSet?,
) : COUIPreference(context, attrs) {
    private var animationView: EffectiveAnimationView? = null

    init {
        layoutResource = R.layout.floating_control_layout
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The safe cast yields null when the layout lacks that view or the view has another type,
        // and every later call is then skipped.
        animationView = holder.findViewById(R.id.floating_control_guide_animation) as? EffectiveAnimationView
        animationView?.let {
            // The night variant is used when DarkModeUtils.isNightMode(context) is true.
            if (DarkModeUtils.isNightMode(context)) {
                animationView?.setAnimation(R.raw.vocal_prominence_fc_instroduce_night)
            } else {
                animationView?.setAnimation(R.raw.vocal_prominence_fc_instroduce)
            }
        }
        //播放动画
        animationView?.repeatMode = ValueAnimator.RESTART
        // INFINITE combined with RESTART replays the animation from its start after each pass.
        animationView?.repeatCount = ValueAnimator.INFINITE
        animationView?.playAnimation()
    }
}
