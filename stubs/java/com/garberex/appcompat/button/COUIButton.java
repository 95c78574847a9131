// Stand-in for the UI library's COUIButton: a button that can draw a rounded fill of a set colour.
package com.garberex.appcompat.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {
    private int drawableColor;
    private Integer disabledColor;
    private int drawableRadius = -1;
    private GradientDrawable fill;

    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getDrawableColor() {
        return drawableColor;
    }

    /** Fills the button with this colour, in a rounded shape. */
    public void setDrawableColor(int color) {
        drawableColor = color;
        ensureFill().setColor(color);
        invalidate();
    }

    /** The corner radius of the fill in pixels; -1 rounds the ends fully. */
    public void setDrawableRadius(int radius) {
        drawableRadius = radius;
        if (fill != null) {
            applyRadius(getHeight());
        }
        invalidate();
    }

    private GradientDrawable ensureFill() {
        if (fill == null) {
            fill = new GradientDrawable();
            fill.setShape(GradientDrawable.RECTANGLE);
            applyRadius(getHeight());
            setBackground(fill);
        }
        return fill;
    }

    private void applyRadius(int height) {
        fill.setCornerRadius(drawableRadius < 0 ? height / 2f : drawableRadius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fill != null) {
            applyRadius(h);
        }
    }

    /** The fill colour while the button is disabled. */
    public void setDisabledColor(int color) {
        disabledColor = color;
        if (!isEnabled()) {
            ensureFill().setColor(color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (disabledColor != null) {
            ensureFill().setColor(enabled ? drawableColor : disabledColor);
        }
    }
}
