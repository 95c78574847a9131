// Stand-in for the UI library's COUICircularProgressBar: a ring that fills with the progress.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class COUICircularProgressBar extends ProgressBar {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUICircularProgressBar(Context context) {
        this(context, null);
    }

    public COUICircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[] {track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(Color.LTGRAY);
        arc.setColor(Color.rgb(0x2A, 0x9D, 0x5C));
    }

    /** Sets the progress, moving to it smoothly when animate. */
    public void e(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth() / 2;
        RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(box, track);
        float sweep = getMax() == 0 ? 0 : 360f * getProgress() / getMax();
        canvas.drawArc(box, -90, sweep, false, arc);
    }
}
