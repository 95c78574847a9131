package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

/** Shadows of raised views (tips, popups), drawn by the platform from the view's elevation. */
object ViewElevationHelper {

    /**
     * Raises [view] to [radius] plus [offsetY] pixels (the shadow's spread and drop), its shadow
     * tinted [color]; [level] is the design's shadow level, which the platform's shadow has no use for.
     */
    @JvmStatic
    fun applyShadow(view: View?, level: Int, radius: Int, offsetY: Int, color: Int) {
        view ?: return
        view.elevation = (radius + offsetY).toFloat()
        view.outlineAmbientShadowColor = color
        view.outlineSpotShadowColor = color
    }
}
