// Stand-in for the UI library's COUIHorizontalProgressBar: a rounded bar that fills from the start with the progress.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class COUIHorizontalProgressBar extends ProgressBar {
    /** The corner radius of the bar in pixels; subclasses may set it by this name. */
    private float f;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUIHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        track.setColor(Color.LTGRAY);
        fill.setColor(Color.rgb(0x2A, 0x9D, 0x5C));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        f = h / 2f;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRoundRect(0, 0, w, h, f, f, track);
        float end = getMax() == 0 ? 0 : (float) w * getProgress() / getMax();
        if (end > 0) {
            canvas.drawRoundRect(0, 0, Math.max(end, 2 * f), h, f, f, fill);
        }
    }
}
