/*
 * Highlights a pressed LinkSpan on a TextView while the finger is down and clicks a ClickableSpan
 * under the finger when it lifts. A down event maps the touch point to a text offset and, if no
 * span is pressed yet, highlights the first LinkSpan there and stores it in pressedSpan. Up,
 * cancel or outside events clear that highlight. A second pass on up resolves the offset again and
 * fires the span's click. Events not consumed here fall through to LinkMovementMethod.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

object ClickableLinkMovementMethod : LinkMovementMethod() {
    /**
     * Shared by every TextView using this singleton; it holds the span highlighted since the last
     * down, or null when none is.
     */
    private var pressedSpan: LinkSpan? = null
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        var x: Int
        var y: Int
        var action: Int = event.getAction()
        if (action == MotionEvent.ACTION_DOWN) {
            x = event.getX().toInt()
            y = event.getY().toInt()
            // Padding is subtracted and scroll added to put the point in layout coordinates; e.g.
            // a touch at x 50 with 16 px left padding and 10 px scroll maps to 44.
            x -= widget.getTotalPaddingLeft()
            y -= widget.getTotalPaddingTop()
            x += widget.getScrollX()
            y += widget.getScrollY()
            var layout: Layout? = widget.getLayout()
            var line: Int = layout!!.getLineForVertical(y)
            var off: Int = layout.getOffsetForHorizontal(line, x.toFloat())
            var links: Array<LinkSpan> = buffer.getSpans<LinkSpan>(off, off, LinkSpan::class.java)
            // A second down while a span is still pressed keeps the first span highlighted and
            // ignores the new one.
            if (pressedSpan == null) {
                if (links.size != 0) {
                    val link = links[0]
                    link.setHighlighted(true)
                    widget.invalidate()
                    pressedSpan = link
                }
            }
        } else if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_CANCEL ||
            action == MotionEvent.ACTION_OUTSIDE
        ) {
            val span = pressedSpan
            if (span != null) {
                span.setHighlighted(false)
                pressedSpan = null
                widget.invalidate()
            }
        }
        // The action is read again so that an up event, after the highlight is cleared above, also
        // runs the click pass below.
        action = event.getAction()
        if (action == MotionEvent.ACTION_UP) {
            x = event.getX().toInt()
            y = event.getY().toInt()
            x -= widget.getTotalPaddingLeft()
            y -= widget.getTotalPaddingTop()
            x += widget.getScrollX()
            y += widget.getScrollY()
            val layout = widget.getLayout()
            val line: Int = layout!!.getLineForVertical(y)
            val off: Int = layout.getOffsetForHorizontal(line, x.toFloat())
            val links: Array<ClickableSpan> =
                buffer.getSpans<ClickableSpan>(off, off, ClickableSpan::class.java)
            if (links.size != 0) {
                val link = links[0]
                val linkStart: Int = buffer.getSpanStart(link)
                val linkEnd: Int = buffer.getSpanEnd(link)
                // The click fires only when the offset lies within the span and the touch y is inside
                // the measured height; otherwise the selection is cleared. Either way the up event is
                // consumed.
                if (off in linkStart..linkEnd && event.getY() <= widget.getMeasuredHeight() && event.getY() >= 0) {
                    link.onClick(widget)
                } else {
                    Selection.removeSelection(buffer)
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
