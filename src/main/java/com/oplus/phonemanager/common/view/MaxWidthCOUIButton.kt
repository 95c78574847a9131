/*
 * Caps a COUI button's width at the full-page statement button width, or at the width spec's size
 * when that is smaller.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.button.COUIButton
import com.support.statement.R

class MaxWidthCOUIButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : COUIButton(context, attrs, style) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec size is used whatever its mode. With a 900-pixel cap, a 600-pixel spec gives
        // 600 and a 1200-pixel spec gives 900.
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val maxWidth = context.resources.getDimension(R.dimen.coui_full_page_statement_button_width)
        var nowWidth = maxWidth.toInt()
        if (parentWidth < maxWidth) {
            nowWidth = parentWidth
        }
        // Measures again with an exact width, so the cap replaces the first pass's width.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(nowWidth, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

}
