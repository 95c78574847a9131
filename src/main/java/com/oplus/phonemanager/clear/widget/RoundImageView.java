/*
 * Shows an image clipped to a rounded rectangle. Each constructor fills an eight-value radius
 * array, either from the radius layout attribute or from a shared dimension resource, and every
 * draw clips the canvas to that shape at the view's current size before the image is painted.
 */
package com.oplus.phonemanager.clear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oplus.phonemanager.clear.R;

@SuppressLint({"AppCompatCustomView"})
public class RoundImageView extends ImageView {
    // Holds an x and a y radius for each of the four corners, in the order Path.addRoundRect
    // expects; the constructors always set all eight to one value.
    private float[] cornerRadii = new float[8];

    public RoundImageView(Context context) {
        super(context);
        initRadius(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the radius attribute is read. If the layout omits it, the dimension resource stays,
        // so such a view matches one built in code.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        int attrCount = typedArray.getIndexCount();
        int defaultRadius = context.getResources().getDimensionPixelOffset(R.dimen.common_list_view_round_radius);
        for (int i = 0; i < attrCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.RoundImageView_radius) {
                defaultRadius = typedArray.getDimensionPixelSize(attr, defaultRadius);
            }
        }
        typedArray.recycle();
        float f = defaultRadius;
        this.cornerRadii = new float[]{f, f, f, f, f, f, f, f};
    }

    private void initRadius(Context context) {
        float preservedRadius = context.getResources().getDimensionPixelOffset(R.dimen.common_list_view_round_radius);
        this.cornerRadii = new float[]{preservedRadius, preservedRadius, preservedRadius, preservedRadius, preservedRadius, preservedRadius, preservedRadius, preservedRadius};
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rectF = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        clipPath.addRoundRect(rectF, this.cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
