/*
 * A clickable text span drawn in the theme's link color. It is fully opaque normally and uses
 * reduced alpha while highlighted. A click clears the TextView's highlight color.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.support.appcompat.R

/**
 * ClickableSpan for links
 */
open class LinkSpan(context: Context) : ClickableSpan() {

    private val linkColor: Int = ColorUtils2.getAttrColor(context, R.attr.couiColorLink)

    var highlighted = false

    override fun onClick(widget: View) {
        if (widget is TextView) {
            // A transparent highlight color stops the tap from painting a selection background
            // over the link.
            widget.highlightColor = Color.TRANSPARENT
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        if (highlighted) {
            // 30% opacity
            ds.color = ColorUtils.setAlphaComponent(linkColor, 77)
        } else {
            ds.color = linkColor
        }
    }

    companion object
}
