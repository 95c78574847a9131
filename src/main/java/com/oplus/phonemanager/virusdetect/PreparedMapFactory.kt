/*
 * Creates a new, empty map from animation view to flag on each call.
 */
package com.oplus.phonemanager.virusdetect

import com.oplus.anim.EffectiveAnimationView

object PreparedMapFactory : () -> HashMap<EffectiveAnimationView, Boolean> {
    override fun invoke(): HashMap<EffectiveAnimationView, Boolean> {
        return hashMapOf()
    }
}
