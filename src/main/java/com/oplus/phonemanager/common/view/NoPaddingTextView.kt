/*
 * Pulls a COUI text view's text up by its font's top leading. The size comes from the
 * NoPaddingTextView_textSize attribute, defaulting to 12dp, and negative top and bottom paddings
 * are derived from font metrics at that size.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.common.R
import kotlin.math.abs

class NoPaddingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : COUITextView(context, attrs, defStyleAttr) {

    init {

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView, 0, 0)
        val textSize = typedArray.getDimensionPixelSize(R.styleable.NoPaddingTextView_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics).toInt())
        // A fresh Paint with only the size set, so the metrics are those of the default typeface.
        val f = Paint()
        f.textSize = textSize.toFloat()
        val fontMetrics = f.getFontMetricsInt()
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.NoPaddingTextView_textSize, textSize.toFloat()))
        // Example: top -38 and ascent -33 give a gap of 5, h 2.5 and v 3. Top padding is then -8
        // and bottom padding -5.
        val h = Math.abs((fontMetrics.top - fontMetrics.ascent) / 2F)
        val v = kotlin.math.ceil(h).toFloat()
        setPadding(0, -((abs(fontMetrics.top - fontMetrics.ascent)) + v.toInt()), 0, fontMetrics.top - fontMetrics.ascent)
        typedArray.recycle()
    }
}
