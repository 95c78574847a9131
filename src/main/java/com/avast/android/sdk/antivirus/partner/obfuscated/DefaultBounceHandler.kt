package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

/** The content is at an end when it can't scroll further that way. */
class DefaultBounceHandler : BounceHandler {
    override fun isAtTop(view: View): Boolean = !view.canScrollVertically(-1)

    override fun isAtBottom(view: View): Boolean = !view.canScrollVertically(1)
}
