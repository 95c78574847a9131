package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.util.TypedValue

/**
 * Colours from the current theme.
 */
object ThemeColorUtils {
    /**
     * The colour that the theme gives the attribute: a colour resource it points to, or the colour
     * value itself; 0 when the theme does not set it.
     */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return 0
        }
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
