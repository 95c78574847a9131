package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Rect

/** [dp] in whole pixels of this context's display. */
fun Context.dip2px(dp: Float): Int = ScreenUtils.dip2px(this, dp)

/** The height of the system's status bar in pixels, 0 where the system names none. */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** The bounds of this context's window. */
fun Context.getWindowBounds(): Rect = ScreenUtils.getWindowBounds(this)
