package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TextSpan extends ReplacementSpan {
    /**
     * Draws at the baseline y (i4). The top and bottom bounds are ignored.
     */
    @Override // android.text.style.ReplacementSpan
    public void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        canvas.drawText(charSequence, i, i2, f, i4, paint);
    }

    /**
     * The width is the text plus one space, which leaves a gap after the span. Fractional widths
     * are truncated.
     */
    @Override // android.text.style.ReplacementSpan
    public int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        return (int) (paint.measureText(charSequence, i, i2) + paint.measureText(" "));
    }
}
