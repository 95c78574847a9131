/*
 * Returns a view's visible area in screen coordinates; the visibility boolean from
 * getGlobalVisibleRect is discarded.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Rect
import android.view.View

fun View.getVisibleRect(): Rect {
    return computeVisibleRect(this)
}

private fun computeVisibleRect(view: View): Rect {
    val rect = Rect()
    view.getGlobalVisibleRect(rect)
    return rect
}
