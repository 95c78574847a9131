/*
 * Rounds the corners of a LinearLayout by clipping it to a rounded-rectangle outline, using the
 * popup window corner radius.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import com.oplus.phonemanager.common.R

class CopyPopupWindowClipCornerLayout : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The radius is read and the outline provider is installed on each attach, so the clip is set
     * up again if the view is detached and reattached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val radius = context.resources.getDimensionPixelOffset(R.dimen.coui_popup_window_corner_radius)
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            // Uses the measured size, so the outline spans the whole view from its top-left corner
            // once it has been measured.
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    measuredWidth,
                    measuredHeight,
                    radius.toFloat()
                )
            }
        }
    }
}
