/*
 * Animation model of a rectangle: holds a name, position and size values, a corner radius
 * animation and a reversed flag, all fixed at construction. createContent builds the drawing
 * content for a given drawable and layer, passing this model along so the content has its values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.layer.a;

public class RectangleShape implements ContentModel {
    private final FloatKeyframeAnimation cornerRadius;
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final boolean reversed;
    private final AnimatableValue<PointF, PointF> size;

    public RectangleShape(String name, AnimatableValue<PointF, PointF> position, AnimatableValue<PointF, PointF> size, FloatKeyframeAnimation cornerRadius, boolean reversed) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.reversed = reversed;
    }

    @Override
    public Content createContent(EffectiveAnimationDrawable drawable, LottieComposition composition, a layer) {
        return new RectangleContent(drawable, layer, this);
    }

    public FloatKeyframeAnimation getCornerRadius() {
        return this.cornerRadius;
    }

    public String getName() {
        return this.name;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return this.position;
    }

    public AnimatableValue<PointF, PointF> getSize() {
        return this.size;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    @Override
    public String toString() {
        // Only position and size appear; the name, radius and reversed flag are left out.
        return "RectangleShape{position=" + this.position + ", size=" + this.size + '}';
    }
}
