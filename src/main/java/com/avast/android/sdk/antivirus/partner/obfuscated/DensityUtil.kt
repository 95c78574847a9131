/*
 * Converts dp to pixels with the system display density, rounding half up: 10 dp at 2.75 gives 28.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Resources

object DensityUtil {

    private val density = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dpValue: Int): Int = (dpValue * density + 0.5f).toInt()
}
