// Stand-in for the UI library's COUIHintRedDot: a red dot, or a red badge with a number or text.
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class COUIHintRedDot extends View {
    /** 0 shows nothing, 1 a plain dot, 2 the number, 3 the text. */
    private int pointMode;
    private int pointNumber;
    private String pointText;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        fill.setColor(Color.rgb(0xE5, 0x3D, 0x30));
        label.setColor(Color.WHITE);
        label.setTextSize(10 * density);
        label.setTextAlign(Paint.Align.CENTER);
    }

    public void setPointMode(int mode) {
        pointMode = mode;
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int number) {
        pointNumber = number;
        requestLayout();
        invalidate();
    }

    public void setPointText(String text) {
        pointText = text;
        requestLayout();
        invalidate();
    }

    private String badgeText() {
        if (pointMode == 2) {
            return pointNumber > 99 ? "99+" : String.valueOf(pointNumber);
        }
        return pointMode == 3 && pointText != null ? pointText : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = badgeText();
        int height = (int) ((pointMode == 1 ? 6 : pointMode == 0 ? 0 : 16) * density);
        int width = text == null ? height : Math.max(height, (int) (label.measureText(text) + 10 * density));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointMode == 0) {
            return;
        }
        float h = getHeight();
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, fill);
        String text = badgeText();
        if (text != null) {
            canvas.drawText(text, getWidth() / 2f, h / 2 - (label.descent() + label.ascent()) / 2, label);
        }
    }
}
