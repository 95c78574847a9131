/*
 * Draws a Lottie stroke whose paint carries an animated linear or radial gradient. The constructor
 * takes three keyframe animations from the stroke model (color stops, start point, end point),
 * registers this object as an update listener on each and hands each to the layer. On each draw,
 * the progress of those animations is quantized into an integer key. A shader is then taken from a
 * per-type cache or built from the current values. It gets the draw matrix as its local matrix and
 * is set on the inherited paint before the base class strokes. A GRADIENT_COLOR value callback can
 * override the animated colors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.layer.a;

public class GradientStrokeContent extends BaseStrokeContent {
    /**
     * Scale for quantizing progress in the cache key; e.g. if lottieDrawable.J().d() returns 96
     * this is 3, but below 32 the cast gives 0, so every key is 17 and the first shader built is
     * reused.
     */
    private final int cacheSteps;
    /**
     * Set by addValueCallback for GRADIENT_COLOR; while non-null its values replace the animated
     * colors in resolveColors.
     */
    private ValueCallbackWrapper colorCallback;
    private final BaseKeyframeAnimation<ColorGradient2, ColorGradient2> colorStops;
    private final BaseKeyframeAnimation<PointF, PointF> endPoint;
    private final GradientType gradientType;
    private final boolean hidden;
    private final String name;
    private final BaseKeyframeAnimation<PointF, PointF> startPoint;
    /**
     * Only one of the two caches is ever filled, because gradientType is final and draw picks one
     * creator per instance.
     */
    private final LongKeyCache<LinearGradient> linearGradientCache = new LongKeyCache<>();
    private final LongKeyCache<RadialGradient> radialGradientCache = new LongKeyCache<>();
    private final RectF gradientBounds = new RectF();

    public GradientStrokeContent(LottieDrawable lottieDrawable, a layer, com.airbnb.lottie.model.content.a stroke) {
        super(lottieDrawable, layer, stroke.b().toPaintCap(), stroke.g().toPaintJoin(), stroke.i(), stroke.k(), stroke.m(), stroke.h(), stroke.c());
        this.name = stroke.j();
        this.gradientType = stroke.f();
        this.hidden = stroke.n();
        // Number of cache buckets: one per 32 frames of the composition
        this.cacheSteps = (int) (lottieDrawable.J().d() / 32.0f);
        BaseKeyframeAnimation<ColorGradient2, ColorGradient2> colorAnimation = stroke.e().e();
        this.colorStops = colorAnimation;
        colorAnimation.addUpdateListener(this);
        layer.i(colorAnimation);
        BaseKeyframeAnimation<PointF, PointF> startAnimation = stroke.l().e();
        this.startPoint = startAnimation;
        startAnimation.addUpdateListener(this);
        layer.i(startAnimation);
        BaseKeyframeAnimation<PointF, PointF> endAnimation = stroke.d().e();
        this.endPoint = endAnimation;
        endAnimation.addUpdateListener(this);
        layer.i(endAnimation);
    }

    /**
     * Without a color callback the input array is returned as is; otherwise the callback values
     * are written into it when the lengths match, or into a new array when they differ, so the
     * passed array may be overwritten.
     */
    private int[] resolveColors(int[] colors) {
        ValueCallbackWrapper valueCallbackWrapper = this.colorCallback;
        if (valueCallbackWrapper != null) {
            Integer[] values = (Integer[]) valueCallbackWrapper.getValue();
            if (colors.length == values.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = values[i].intValue();
                }
            } else {
                colors = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    colors[i] = values[i].intValue();
                }
            }
        }
        return colors;
    }

    // Combines the quantized progress of all animations into a cache key
    private int gradientCacheKey() {
        // Example with cacheSteps 3: start progress 0.5 gives 2, end progress 1 gives 3, color
        // progress 0 gives 0, so the key is 17*31*2 = 1054, then 1054*31*3 = 98022.
        int round = Math.round(this.startPoint.getProgress() * this.cacheSteps);
        int round2 = Math.round(this.endPoint.getProgress() * this.cacheSteps);
        int round3 = Math.round(this.colorStops.getProgress() * this.cacheSteps);
        int i = 17;
        // Zero components are skipped rather than multiplied in, since multiplying by 0 would
        // collapse the key to 0.
        if (round != 0) {
            i = 17 * 31 * round;
        }
        if (round2 != 0) {
            i = i * 31 * round2;
        }
        return round3 != 0 ? i * 31 * round3 : i;
    }

    private LinearGradient createLinearGradient() {
        int gradientCacheKey = gradientCacheKey();
        LinearGradient cached = this.linearGradientCache.get(gradientCacheKey);
        // On a hit the current points and colors are not read, so all progress values in one
        // bucket share the same shader.
        if (cached != null) {
            return cached;
        }
        PointF start = this.startPoint.getValue();
        PointF end = this.endPoint.getValue();
        ColorGradient2 gradient = this.colorStops.getValue();
        // CLAMP repeats the first and last colors beyond the start and end points.
        LinearGradient linearGradient = new LinearGradient(start.x, start.y, end.x, end.y, resolveColors(gradient.getColors()), gradient.getPositions(), Shader.TileMode.CLAMP);
        this.linearGradientCache.put(gradientCacheKey, linearGradient);
        return linearGradient;
    }

    private RadialGradient createRadialGradient() {
        int gradientCacheKey = gradientCacheKey();
        RadialGradient cached = this.radialGradientCache.get(gradientCacheKey);
        if (cached != null) {
            return cached;
        }
        PointF start = this.startPoint.getValue();
        PointF end = this.endPoint.getValue();
        ColorGradient2 gradient = this.colorStops.getValue();
        int[] colors = resolveColors(gradient.getColors());
        float[] positions = gradient.getPositions();
        float x = start.x;
        float y = start.y;
        // The radius is the distance from start to end; e.g. start (0,0) and end (3,4) give 5.
        RadialGradient radialGradient = new RadialGradient(x, y, (float) Math.hypot(end.x - x, end.y - y), colors, positions, Shader.TileMode.CLAMP);
        this.radialGradientCache.put(gradientCacheKey, radialGradient);
        return radialGradient;
    }

    @Override
    public <T> void addValueCallback(final T t, final ValueCallback<T> valueCallback) {
        super.addValueCallback(t, valueCallback);
        // Any earlier wrapper is removed from the layer before replacement; a null callback only
        // clears the field, so the animated colors apply again.
        if (t == LottieProperties.GRADIENT_COLOR) {
            ValueCallbackWrapper valueCallbackWrapper = this.colorCallback;
            if (valueCallbackWrapper != null) {
                layer.H(valueCallbackWrapper);
            }
            if (valueCallback == null) {
                this.colorCallback = null;
                return;
            }
            ValueCallbackWrapper valueCallbackWrapper2 = new ValueCallbackWrapper<>(valueCallback);
            this.colorCallback = valueCallbackWrapper2;
            valueCallbackWrapper2.addUpdateListener(this);
            layer.i(this.colorCallback);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int i) {
        if (this.hidden) {
            return;
        }
        getBounds(this.gradientBounds, matrix, false);
        Shader shader = this.gradientType == GradientType.LINEAR ? createLinearGradient() : createRadialGradient();
        shader.setLocalMatrix(matrix);
        this.paint.setShader(shader);
        super.draw(canvas, matrix, i);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
