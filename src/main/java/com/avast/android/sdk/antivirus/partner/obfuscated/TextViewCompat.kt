package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

/**
 * Text sizes that follow the user's font scale only up to a level: level 1 keeps the size of the
 * default scale, each further level allows 15% more.
 */
object TextViewCompat {

    @JvmStatic
    fun applyAutoSize(context: Context, textView: TextView, level: Int) {
        val fontScale = context.resources.configuration.fontScale
        val maxScale = 1f + 0.15f * (level - 1).coerceAtLeast(0)
        if (fontScale > maxScale) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize / fontScale * maxScale)
        }
    }
}
