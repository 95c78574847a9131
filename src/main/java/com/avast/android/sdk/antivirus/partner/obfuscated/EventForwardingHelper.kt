package com.avast.android.sdk.antivirus.partner.obfuscated

/** Decides from a drag's start and current points whether the pull-down layout takes it. */
interface EventForwardingHelper {
    fun shouldBounce(downX: Float, downY: Float, moveX: Float, moveY: Float): Boolean
}
