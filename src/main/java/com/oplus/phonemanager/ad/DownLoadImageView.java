/*
 * Image view that clips its picture to a rounded rectangle and, while the downloading flag is set,
 * draws an optional half-transparent tint and a progress ring over it. The constructor reads sizes
 * and colour first, then initDrawingObjects copies the corner radius into a per-corner array and
 * builds the ring paint. onSizeChanged supplies the bounds that every drawing step uses. The three
 * setters store state and call invalidate so that onDraw repaints with the new values.
 */
package com.oplus.phonemanager.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.phonemanager.common.R;

public class DownLoadImageView extends AppCompatImageView {
    /**
     * No code assigns these two defaults, so they stay 0: a missing attribute gives square corners
     * and a ring of radius 0.
     */
    private static int DEFAULT_CORNER_RADIUS;
    private static int DEFAULT_PROGRESS_COLOR = Color.GREEN;
    private static int DEFAULT_RING_RADIUS;
    private static int DEFAULT_STROKE_WIDTH = 4;
    private RectF bounds = new RectF();
    private float cornerRadius = 0.0f;
    private float[] cornerRadii;
    private boolean downloading = false;
    private Paint fillPaint = new Paint();
    private Paint strokePaint;
    private int maskColor;
    private RectF progressBounds;
    private float progress;
    private int progressColor = 0;
    private Path roundRectPath = new Path();
    private Path overlayPath = new Path();
    private float ringRadius = 0.0f;
    private float strokeWidth = 0.0f;
    private Xfermode xfermode;

    /**
     * Must run after cornerRadius and strokeWidth are final, because both are copied here; a later
     * change to cornerRadius does not reach the clip outline.
     */
    private void initDrawingObjects() {
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.cornerRadii = new float[8];
        this.cornerRadii[1] = this.cornerRadius;
        this.cornerRadii[0] = this.cornerRadius;
        this.cornerRadii[3] = this.cornerRadius;
        this.cornerRadii[2] = this.cornerRadius;
        this.cornerRadii[5] = this.cornerRadius;
        this.cornerRadii[4] = this.cornerRadius;
        this.cornerRadii[7] = this.cornerRadius;
        this.cornerRadii[6] = this.cornerRadius;
        this.progressBounds = new RectF();
    }

    /**
     * Reads no attributes, so cornerRadius, ringRadius, strokeWidth and progressColor all stay 0.
     */
    public DownLoadImageView(Context context) {
        super(context);
        initDrawingObjects();
    }

    public DownLoadImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DownLoadImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Attributes are read by index from the downloadView styleable, and each falls back to its
        // default when absent.
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.downloadView);
        this.cornerRadius = typedArrayObtainStyledAttributes.getDimension(4, DEFAULT_CORNER_RADIUS);
        this.ringRadius = typedArrayObtainStyledAttributes.getDimension(1, DEFAULT_RING_RADIUS);
        this.strokeWidth = typedArrayObtainStyledAttributes.getDimension(2, DEFAULT_STROKE_WIDTH);
        this.progressColor = typedArrayObtainStyledAttributes.getColor(0, DEFAULT_PROGRESS_COLOR);
        typedArrayObtainStyledAttributes.recycle();
        initDrawingObjects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer over bounds lets the DST_OUT fill below erase only the image drawn
        // into it, not whatever lies under the view.
        int iSaveLayer = canvas.saveLayer(this.bounds, null, 31);
        super.onDraw(canvas);
        this.fillPaint.reset();
        this.roundRectPath.reset();
        this.overlayPath.reset();
        this.roundRectPath.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CCW);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setXfermode(this.xfermode);
        // overlayPath becomes the full rectangle minus the rounded rectangle, which is just the
        // four corner areas that DST_OUT clears.
        this.overlayPath.addRect(this.bounds, Path.Direction.CCW);
        this.overlayPath.op(this.roundRectPath, Path.Op.DIFFERENCE);
        canvas.drawPath(this.overlayPath, this.fillPaint);
        // Cleared before fillPaint is reused, otherwise the mask fill below would erase instead of
        // paint.
        this.fillPaint.setXfermode(null);
        // Everything after this draws on the parent canvas, on top of the clipped image.
        canvas.restoreToCount(iSaveLayer);
        if (this.downloading) {
            if (this.maskColor != 0) {
                this.fillPaint.setColor(this.maskColor);
                // Replaces the alpha of maskColor with 127 of 255, about half opacity; the tint
                // follows roundRectPath, so it stays inside the corners.
                this.fillPaint.setAlpha(127);
                canvas.drawPath(this.roundRectPath, this.fillPaint);
            }
            this.strokePaint.setColor(-1);
            int width = getWidth() / 2;
            int height = getHeight() / 2;
            // The radius is the smaller of ringRadius and half the shorter side. For example, a
            // 200x100 view with ringRadius 40 has half sizes 100 and 50, so radius 50; 50 is not
            // below 40, so the radius becomes 40 and the box is (60,10,140,90).
            float radius = width < height ? width : height;
            if (!(radius < this.ringRadius)) {
                radius = this.ringRadius;
            }
            this.progressBounds.set(width - radius, height - radius, width + radius, height + radius);
            canvas.drawArc(this.progressBounds, 0.0f, 360.0f, false, this.strokePaint);
            this.strokePaint.setColor(this.progressColor);
            // progress is a percentage: 25 sweeps 90 degrees from -90, which is twelve o'clock,
            // running clockwise; zero or negative draws no arc.
            float f = this.progress > 0.0f ? (this.progress * 360.0f) / 100.0f : 0.0f;
            canvas.drawArc(this.progressBounds, -90.0f, f, false, this.strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // bounds is empty until the first size change; from then on the layer and the corner clip
        // follow the new width and height.
        this.bounds.set(0.0f, 0.0f, (float) i, (float) i2);
    }

    public void setDownLoading(boolean z) {
        this.downloading = z;
        invalidate();
    }

    public void setMaskColor(int i) {
        this.maskColor = i;
        invalidate();
    }

    public void setProgress(float f) {
        this.progress = f;
        invalidate();
    }
}
