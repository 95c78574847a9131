// Stand-in for the UI library's COUITabLayout: tabs over pages, with a track drawn under the tabs.
package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class COUITabLayout extends TabLayout {
    private float indicatorWidthRatio = 1f;
    private int indicatorBackgroundHeight;
    private int indicatorBackgroundPaddingLeft;
    private int indicatorBackgroundPaddingRight;
    private final Paint trackPaint = new Paint();

    public COUITabLayout(Context context) {
        this(context, null);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.argb(0x14, 0, 0, 0));
        setWillNotDraw(false);
    }

    /** How much of its tab the selected indicator spans, from 0 to 1. */
    public void setIndicatorWidthRatio(float ratio) {
        indicatorWidthRatio = ratio;
        setTabIndicatorFullWidth(ratio >= 1f);
        invalidate();
    }

    public float getIndicatorWidthRatio() {
        return indicatorWidthRatio;
    }

    public void setIndicatorBackgroundHeight(int height) {
        indicatorBackgroundHeight = height;
        invalidate();
    }

    public void setIndicatorBackgroundPaddingLeft(int padding) {
        indicatorBackgroundPaddingLeft = padding;
        invalidate();
    }

    public void setIndicatorBackgroundPaddingRight(int padding) {
        indicatorBackgroundPaddingRight = padding;
        invalidate();
    }

    /** Sets the text colours of the tabs: normal and selected. */
    public void k0(int normalColor, int selectedColor) {
        setTabTextColors(normalColor, selectedColor);
    }

    /** Sets the text size of the tabs in pixels; bold makes the text bold. */
    public void l0(float textSize, boolean bold) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                setTextSize(tab.view, textSize, bold);
            }
        }
    }

    private static void setTextSize(View view, float size, boolean bold) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            ((TextView) view).getPaint().setFakeBoldText(bold);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTextSize(((ViewGroup) view).getChildAt(i), size, bold);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorBackgroundHeight > 0) {
            canvas.drawRect(indicatorBackgroundPaddingLeft, getHeight() - indicatorBackgroundHeight,
                    getWidth() - indicatorBackgroundPaddingRight, getHeight(), trackPaint);
        }
    }
}
