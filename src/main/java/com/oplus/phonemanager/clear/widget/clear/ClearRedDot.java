/*
 * Draws a filled, anti-aliased circle in the warning color, sized to the view's height.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.phonemanager.clear.R;

public class ClearRedDot extends View {
    private RectF bounds;
    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are rebuilt from the current size on every draw, so a resize needs no extra
        // bookkeeping. The radius is half the height, and the center sits one radius in from the
        // left and top. A 20×12 view gives radius 6 centered at (6, 6), so a view wider than it is
        // tall keeps the dot at its left edge.
        this.bounds.left = 0.0f;
        this.bounds.top = 0.0f;
        this.bounds.right = getWidth();
        this.bounds.bottom = getHeight();
        float radius = (this.bounds.bottom - this.bounds.top) / 2.0f;
        canvas.drawCircle(this.bounds.left + radius, this.bounds.top + radius, radius, this.paint);
    }

    public ClearRedDot(Context context) {
        this(context, null);
    }

    public ClearRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bounds = new RectF();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // The color is resolved against the context's theme.
        this.paint.setColor(getResources().getColor(R.color.clear_warning_color, context.getTheme()));
        this.paint.setStyle(Paint.Style.FILL);
    }
}
