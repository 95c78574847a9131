package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

/** Tells the pull-down layout whether its content is scrolled to an end, where a pull may stretch it. */
interface BounceHandler {
    fun isAtTop(view: View): Boolean

    fun isAtBottom(view: View): Boolean
}
