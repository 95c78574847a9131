/*
 * Draws an animated stroke on top of BaseStrokeContent. The constructor passes stroke values such
 * as cap and join to the base class and subscribes to the color animation. draw sets the paint
 * color and optional color filter each frame before delegating. addValueCallback lets callers
 * override the color, or install, replace or remove a color-filter animation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.a;

public class StrokeContent extends BaseStrokeContent {
    private final a layer;
    private final String name;
    private final boolean hidden;
    private final KeyframeAnimation<Integer, Integer> colorAnimation;

    private KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public StrokeContent(LottieDrawable drawable, a layer, ShapeStroke stroke) {
        super(drawable, layer, stroke.b().toPaintCap(), stroke.e().toPaintJoin(),
            stroke.g(), stroke.i(), stroke.j(), stroke.f(), stroke.d());
        this.layer = layer;
        name = stroke.h();
        hidden = stroke.k();

        colorAnimation = stroke.c().e();
        colorAnimation.addUpdateListener(this);
        layer.i(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden strokes skip drawing entirely, including the base class's draw.
        if (hidden) {
            return;
        }

        // The cast requires the stroke's color animation to be a ColorAnimation; getIntValue
        // supplies this frame's color to the inherited paint.
        paint.setColor(((ColorAnimation) colorAnimation).getIntValue());

        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        if (property == DrawableProperties.COLOR) {
            colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == DrawableProperties.COLOR_FILTER) {
            // The previous filter animation is handed to layer.H before it is replaced, so a null
            // callback removes the filter animation without adding a new one.
            if (colorFilterAnimation != null) {
                layer.H(colorFilterAnimation);
            }
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackWrapper<>((ValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.i(colorFilterAnimation);
            }
        }
    }
}
