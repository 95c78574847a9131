/*
 * Removes font padding from text: includeFontPadding is off, and each text given to setText is
 * copied into a SpannableStringBuilder whose LineHeightSpan moves every line's ascent and descent
 * toward the glyphs' ink bounds. Null text stays null.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExcludeFontPaddingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        includeFontPadding = false
    }

    private fun applyExcludeFontPadding(text: CharSequence?): SpannableStringBuilder? {
        if (text == null) return null
        return SpannableStringBuilder().apply {
            append(text)
            setSpan(object : LineHeightSpan {
                override fun chooseHeight(
                    text: CharSequence,
                    start: Int,
                    end: Int,
                    spanstartv: Int,
                    lineHeight: Int,
                    fm: Paint.FontMetricsInt
                ) {
                    // 获取指定文本的ink矩形
                    val inkBounds = Rect()
                    // Measures the ink bounds of the whole span text with the view's paint, not
                    // only the range of the current line.
                    paint.getTextBounds(text.toString(), 0, text.length, inkBounds)
                    val oldHeight = fm.descent - fm.ascent
                    // 重新计算行高
                    val newHeight = Math.max(
                        textSize.toInt(),
                        inkBounds.bottom - inkBounds.top // 用实际显示的高度，代替默认的lineHeight
                    )
                    // paddingTop
                    val paddingTop = Math.abs(fm.ascent - inkBounds.top)
                    // paddingBottom
                    val paddingBottom = fm.descent - inkBounds.bottom

                    // 分摊paddingTop, paddingBottom的多余高度
                    val minPadding = Math.min(paddingTop, paddingBottom)
                    // Example: ascent -30 and descent 10 (oldHeight 40), ink from -22 to 2 and
                    // textSize 30 give newHeight 30, both paddings 8 and halfPadding 5. Since 5 <
                    // 8, ascent becomes -25 and descent 5.
                    val halfPadding = (oldHeight - newHeight) / 2
                    // If half the excess fits inside both paddings, it is trimmed evenly.
                    // Otherwise the line is pinned to the ink edge on the side with less padding
                    // (the bottom on a tie) and spans newHeight from there.
                    if (halfPadding < minPadding) {
                        fm.ascent += halfPadding
                        fm.descent -= halfPadding
                    } else if (paddingTop < paddingBottom) {
                        fm.ascent = inkBounds.top
                        fm.descent = fm.ascent + newHeight
                    } else {
                        fm.descent = inkBounds.bottom
                        fm.ascent = fm.descent - newHeight
                    }
                }
            }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Each new text is wrapped afresh, so the view stores the spanned copy, not the caller's
     * object.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(applyExcludeFontPadding(text), type)
    }
}
