/*
 * Draws a progress sector. A filled circle is painted with a vertical two-color gradient, and a
 * white wedge drawn over it hides all but a slice that grows clockwise from the top. setAngle
 * fixes the slice once and redraws, while setColorState only records which gradient onDraw should
 * build on its next pass.
 */
package com.oplus.phonemanager.clear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.phonemanager.clear.R;

public class ClearSectorView extends View {
    private Paint arcPaint;
    /**
     * Visible slice in degrees, clockwise from the top; set at most once to a nonzero value
     * through setAngle.
     */
    private float angle;
    private int backgroundColor;
    private int[] warnColors;
    private int[] startColors;
    private int strokeWidth;
    /**
     * Color state the current shader was built for; it starts at 0, so the first shader, built
     * from startColors, already matches state 0.
     */
    private int lastColorState = 0;

    private static final float[] gradientStops = new float[]{0.0f, 1.0f};
    private Paint gradientPaint;
    private int viewHeight;
    private int viewWidth;
    /**
     * Requested color state: 0 selects startColors, and any other value selects warnColors.
     */
    private int colorState;

    public ClearSectorView(Context context) {
        this(context, null);
    }

    public ClearSectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initColors(context);
    }

    private void initColors(Context context) {
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.clear_circle_stroke_width);
        startColors = new int[]{context.getColor(R.color.clear_stage_color_start), context.getColor(R.color.clear_stage_color_end)};
        warnColors = new int[] {context.getColor(R.color.clear_stage_color_warn_start), context.getColor(R.color.clear_stage_color_warn_end)};
        backgroundColor = context.getColor(com.oplus.phonemanager.common.R.color.common_white_color);
    }

    public ClearSectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read once, on the first draw with a nonzero width, and the view is treated as a
        // square of that width; later size changes are not picked up.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = viewWidth;
        }
        if (gradientPaint == null) {
            gradientPaint = new Paint();
            final LinearGradient linearGradient =
                    new LinearGradient(0.0f, 0.0f, 0.0f, viewHeight, startColors, gradientStops, Shader.TileMode.MIRROR);
            gradientPaint.setShader(linearGradient);
            gradientPaint.setAntiAlias(true);
            gradientPaint.setStyle(Paint.Style.FILL);
        }
        // The shader is rebuilt only when the requested state differs from the one last applied,
        // so repeated draws reuse it.
        if (colorState != lastColorState) {
            lastColorState = colorState;
            final LinearGradient linearGradient =
                    new LinearGradient(0.0f, 0.0f, 0.0f, viewHeight,
                            lastColorState == 0 ? startColors : warnColors , gradientStops, Shader.TileMode.MIRROR);
            gradientPaint.setShader(linearGradient);
        }
        // Radius is (width - stroke) / 2 in integer math; for width 200 and stroke 10 that is 95
        // around center 100.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - strokeWidth) / 2, gradientPaint);
        if (arcPaint == null) {
            arcPaint = new Paint();
            arcPaint.setColor(backgroundColor);
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setAntiAlias(true);
        }
        // The wedge's rectangle is inset by the full stroke, giving radius 90 against the circle's
        // 95 in the example above, so a gradient rim stays visible. It starts at the top (-90) and
        // sweeps angle - 360 counterclockwise: for angle 90 it covers 270 degrees, leaving the
        // 90-degree slice clockwise from the top uncovered.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth), -90, angle - 360, true, arcPaint);
    }

    /**
     * Only a call that finds angle still at 0 stores the value and redraws; once a nonzero angle
     * is stored, later calls are ignored.
     */
    public void setAngle(float progressAngle) {
        if (this.angle == 0) {
            this.angle = progressAngle;
            invalidate();
        }
    }

    /**
     * Does not invalidate, so the new colors appear on the next draw requested elsewhere.
     */
    public void setColorState(int state) {
        colorState = state;
    }
}
