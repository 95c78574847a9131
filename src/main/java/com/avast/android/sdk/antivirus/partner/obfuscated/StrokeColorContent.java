/*
 * Draws a stroke whose paint color comes from a keyframe color animation. The stroke's cap, join,
 * miter limit, opacity, width and dash settings go to the base stroke content. The color animation
 * and any color filter animation are added to the layer and report updates to this object. Value
 * callbacks can override the color, or install, swap or clear a color filter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.content.ShapeStroke;
import com.oplus.anim.model.layer.BaseLayer;

public class StrokeColorContent extends BaseStrokeContent2 {
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final BaseLayer layer;
    private final boolean hidden;
    private final String name;

    public StrokeColorContent(EffectiveAnimationDrawable lottieDrawable, BaseLayer baseLayer,
                              ShapeStroke strokeToEffect) {
        super(lottieDrawable, baseLayer, strokeToEffect.getCapType().toPaintCap(),
                strokeToEffect.getJoinType().toPaintJoin(), strokeToEffect.getMiterLimit(),
                strokeToEffect.getOpacity(), strokeToEffect.getWidth(), strokeToEffect.getLineDashPattern(),
                strokeToEffect.getDashOffset());
        this.layer = baseLayer;
        name = strokeToEffect.getName();
        hidden = strokeToEffect.isHidden();
        colorAnimation = strokeToEffect.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        baseLayer.addAnimation(colorAnimation);
    }

    @Override
    public void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke draws nothing and skips the base drawing as well.
        if (hidden) {
            return;
        }
        // Assumes the color animation is an IntegerKeyframeAnimation2; any other type throws
        // ClassCastException here.
        paint.setColor(((IntegerKeyframeAnimation2) colorAnimation).getIntValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.drawContent(canvas, parentMatrix, parentAlpha);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void setValueCallback(T property, LottieValueCallback<T> callback) {
        super.setValueCallback(property, callback);
        // The intTwo property goes straight to the color animation; emptyColorFilter rebuilds the
        // filter animation below.
        if (property == LottieProperty.intTwo) {
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.emptyColorFilter) {
            // Removes the old filter animation from the layer before it is replaced or cleared, so
            // the layer never keeps a stale one.
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                layer.removeAnimation(baseKeyframeAnimation);
            }
            // A null callback leaves no filter animation, so drawContent stops setting a filter on
            // the paint.
            if (callback == null) {
                colorFilterAnimation = null;
                return;
            }
            colorFilterAnimation = new ValueCallbackAnimation<>(callback);
            colorFilterAnimation.addUpdateListener(this);
            layer.addAnimation(colorFilterAnimation);
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
