/*
 * Draws the covered text unchanged but reports a width one space wider, which leaves a space-sized
 * gap after it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TextSpan extends ReplacementSpan {
    /**
     * Draws at the baseline y. The top and bottom bounds are ignored.
     */
    @Override // android.text.style.ReplacementSpan
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override // android.text.style.ReplacementSpan
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Example: text 40 px wide plus a 10 px space gives 50; a fractional sum is truncated to
        // int.
        return (int) (paint.measureText(text, start, end) + paint.measureText(" "));
    }
}
