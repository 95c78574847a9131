/*
 * Draws a horizontal bar with a rounded background track and, over it, a row of colored blocks,
 * each as wide as its Segment's ratio of the bar width, laid right to left in RTL layouts.
 * onLayout caches the size, derives the mask band's width and start point, and computes
 * filledWidth, which onDraw checks before drawing any segment. While a repeating linear animation
 * runs, onDraw draws a moving translucent gradient band instead of the segments. The animator's
 * listener toggles masking, and its update callback moves maskOffset and redraws.
 */
package com.oplus.phonemanager.idleoptimize.landing.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.idleoptimize.R;

import java.util.List;

public class ColorfulRatioBar extends View {
    /**
     * Smallest drawn width for a segment with a positive ratio: 2dp rounded up to whole pixels, so
     * tiny ratios stay visible.
     */
    private int minSegmentWidth;
    private List<Segment> segments;
    private float cornerRadius;

    private int width;
    private int height;

    private Paint paint;
    private final RectF bounds = new RectF();

    private boolean initialized;
    /**
     * When set, the next onLayout starts the sweep; startMaskAnimation clears it only once both
     * widths are positive.
     */
    private boolean maskPending;
    /**
     * True from animation start until it ends or is cancelled; while true, onDraw draws the
     * gradient band in place of the segments.
     */
    private boolean masking;
    private ValueAnimator maskAnimator;
    private GradientDrawable maskDrawable;
    private final Rect maskRect = new Rect();
    private int maskWidth = 0;
    /**
     * Start x of the band: -maskWidth in LTR, just off the left edge, or width in RTL, just off
     * the right edge.
     */
    private int maskOrigin = 0;
    private int maskOffset = 0;
    private int trackColor;
    /**
     * Sum of ratios clamped to 0..1, times width; it is positive only when segments is non-null
     * and non-empty.
     */
    private int filledWidth = 0;
    /**
     * X where the first segment starts; blocks extend rightward from here, or leftward in RTL.
     */
    private int segmentOffset = 0;

    public ColorfulRatioBar(Context context) {
        this(context, null);
    }

    public ColorfulRatioBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        trackColor = getContext().getColor(R.color.settings_storage_category_default);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f,
                getResources().getDisplayMetrics());
        minSegmentWidth = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.0f, getResources().getDisplayMetrics()));
        int maskStartColor = Color.parseColor("#008591B7");
        int maskMidColor = Color.parseColor("#148591B7");
        int maskEndColor = Color.parseColor("#008591B7");
        maskDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {maskStartColor, maskMidColor, maskEndColor});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width <= 0) {
            return;
        }
        paint.setColor(trackColor);
        bounds.set(0f, 0f, width, height);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        boolean isRtl = AppManagerUtils.isRtl();
        if (masking) {
            // The band spans maskWidth pixels from maskOffset, which the animator moves across the
            // bar.
            maskRect.set(maskOffset, 0, maskOffset + maskWidth, height);
            maskDrawable.setBounds(maskRect);
            maskDrawable.draw(canvas);
        } else {
            // A positive filledWidth implies segments is non-null and non-empty, so
            // segments.size() below is reached only then.
            if (filledWidth <= 0) {
                return;
            }
            int currentX = segmentOffset;
            int segmentCount = segments.size();
            for (int i = 0; i < segmentCount; i++) {
                Segment segment = segments.get(i);
                // Segments with a zero or negative ratio take no space and are skipped.
                if (!(segment.ratio <= 0.0)) {
                    paint.setColor(segment.color);
                    // Adding 0.5 before rounding pushes the result up: a ratio of 0.25 on width
                    // 400 gives 100.5, which rounds to 101.
                    int segmentWidth = (int) Math.round(segment.ratio * width + 0.5);
                    if (segmentWidth < minSegmentWidth) {
                        segmentWidth = minSegmentWidth;
                    }
                    // In RTL each block grows leftward, so the drawRect edges are swapped to keep
                    // left below right.
                    int nextX = isRtl ? currentX - segmentWidth : currentX + segmentWidth;
                    canvas.drawRect(isRtl ? nextX : currentX, 0, isRtl ? currentX : nextX, height, paint);
                    currentX = nextX;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            PhoneManagerLog.debug("ColorfulRatioBar", "onLayout init");
        }
        // Size is refreshed on every layout, so the band and filledWidth follow resizes.
        width = getWidth();
        height = getHeight();
        // The band is a third of the bar: with width 300, maskWidth is 100 and the band starts at
        // -100 in LTR or 300 in RTL.
        maskWidth = width / 3;
        int newMaskOffset = AppManagerUtils.isRtl() ? width : -maskWidth;
        maskOrigin = newMaskOffset;
        maskOffset = newMaskOffset;
        filledWidth = computeFilledWidth(segments, width);
        // The sweep starts here rather than earlier because it needs a laid-out, non-zero width.
        if (maskPending) {
            startMaskAnimation(width, maskWidth);
        }
    }

    /**
     * Clamping keeps the result within 0..width: ratios 0.6 and 0.7 on width 300 sum to 1.3, which
     * is clamped to 1 and gives 300. The cast drops fractions.
     */
    private static int computeFilledWidth(List<Segment> segments, int width) {
        if (segments == null || segments.isEmpty() || width <= 0) {
            return 0;
        }
        double total = 0.0;
        for (Segment segment : segments) {
            total += segment.ratio;
        }
        if (total < 0.0) {
            total = 0.0;
        }
        if (total > 1.0) {
            total = 1.0;
        }
        return (int) (width * total);
    }

    private void startMaskAnimation(int barWidth, int maskWidth) {
        // Returning early leaves maskPending set, so a later layout with a real size can start the
        // sweep.
        if (barWidth <= 0 || maskWidth <= 0) {
            return;
        }
        PhoneManagerLog.info("ColorfulRatioBar", "startMaskAnim");
        maskPending = false;
        boolean isRtl = AppManagerUtils.isRtl();
        // Travelling the bar width plus the band width carries the band fully from off one edge to
        // off the other: with width 300 and band 100, LTR offsets run from -100 to 300.
        int distance = barWidth + maskWidth;
        maskAnimator = ValueAnimator.ofInt(0, distance);
        maskAnimator.setDuration(1321);
        // With infinite repeats, onAnimationEnd runs only after the animator is cancelled or
        // ended.
        maskAnimator.setRepeatCount(ValueAnimator.INFINITE);
        maskAnimator.setInterpolator(new LinearInterpolator());
        maskAnimator.addUpdateListener(animator -> {
            Integer offset = (Integer) animator.getAnimatedValue();
            // Direction is fixed when the sweep starts, but maskOrigin is read live, so a later
            // onLayout moves the start point.
            maskOffset = isRtl ? maskOrigin - offset : maskOrigin + offset;
            invalidate();
        });
        maskAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                masking = true;
                PhoneManagerLog.info("ColorfulRatioBar", "startMaskAnim start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing masking and invalidating lets onDraw return to drawing the segments.
                masking = false;
                invalidate();
                PhoneManagerLog.info("ColorfulRatioBar", "startMaskAnim end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                masking = false;
                invalidate();
                Log.d("ColorfulRatioBar", "startMaskAnim onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("ColorfulRatioBar", "startMaskAnim onAnimationRepeat");
                // Puts the band back off its starting edge for the next pass, using the sizes
                // captured when the sweep started.
                maskOffset = isRtl ? barWidth : -maskWidth;
            }
        });
        maskAnimator.start();
    }

    /**
     * ratio is a fraction of the full bar width, not of filledWidth; color is an ARGB int passed
     * to Paint.setColor.
     */
    public static class Segment {
        public double ratio;
        public int color;
    }
}
