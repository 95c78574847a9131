package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

/**
 * An entry that tracks where its row stands: told the row view and its position on each bind.
 */
interface PositionAware {
    fun bindPosition(view: View, position: Int)
}
