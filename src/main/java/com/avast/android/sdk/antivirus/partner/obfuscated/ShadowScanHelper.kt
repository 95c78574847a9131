package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/**
 * Gives the list rows' category icons their look: the icon clipped to a rounded outline that casts
 * a soft shadow (a circle when asked).
 */
class ShadowScanHelper private constructor() {

    fun applyIconStyle(context: Context, imageView: ImageView, circle: Boolean) {
        val density = context.resources.displayMetrics.density
        val radius = 8 * density
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (circle) {
                    outline.setOval(0, 0, view.width, view.height)
                } else {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
        imageView.clipToOutline = true
        imageView.elevation = 2 * density
    }

    companion object {
        private val instance = ShadowScanHelper()

        @JvmStatic
        fun getInstance(): ShadowScanHelper = instance
    }

    /**
     * Whether the page can draw the shadowed look: elevation shadows are drawn only in a
     * hardware-accelerated window.
     */
    fun isShadowEnabled(context: Context): Boolean =
        (context as? android.app.Activity)?.window?.decorView?.isHardwareAccelerated == true
}
