// Stand-in for the UI library's COUIPageIndicator: a row of dots, one a page, the current one filled.
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIPageIndicator extends View {
    private int dotsCount;
    private int currentPosition;
    private float scrollOffset;
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float spacing;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 6 * density;
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public void setDotsCount(int count) {
        dotsCount = count;
        if (currentPosition >= count) {
            currentPosition = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        scrollOffset = 0f;
        invalidate();
    }

    /** Follows the pager's scroll state; nothing to do between pages. */
    public void u(int state) {
        if (state == 0) {
            scrollOffset = 0f;
            invalidate();
        }
    }

    /** Follows the pager while a page is dragged. */
    public void v(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    /** A page was selected. */
    public void w(int position) {
        setCurrentPosition(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (dotsCount * dotSize + Math.max(0, dotsCount - 1) * spacing);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = dotSize / 2;
        float start = (getWidth() - (dotsCount * dotSize + Math.max(0, dotsCount - 1) * spacing)) / 2;
        int current = scrollOffset > 0.5f ? currentPosition + 1 : currentPosition;
        for (int i = 0; i < dotsCount; i++) {
            dot.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * (dotSize + spacing) + r, getHeight() / 2f, r, dot);
        }
    }
}
