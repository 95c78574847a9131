/*
 * Creates a new, empty set of animation views on each call.
 */
package com.oplus.phonemanager.virusdetect

import com.oplus.anim.EffectiveAnimationView

object LoadingSetFactory : () -> HashSet<EffectiveAnimationView> {
    override fun invoke(): HashSet<EffectiveAnimationView> {
        return hashSetOf()
    }
}
