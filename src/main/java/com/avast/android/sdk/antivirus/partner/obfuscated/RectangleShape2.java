/*
 * Describes one named animated shape: a position value, a corner radius value, and reversed and
 * hidden flags. createContent turns this description into drawable content for a layer of an
 * animation drawable, passing the description itself along.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.layer.a;

/**
 * All fields are final and set only in the constructor, so an instance never changes after
 * creation.
 */
public class RectangleShape2 implements ContentFactory {
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableFloatValue cornerRadius;
    private final boolean reversed;
    private final boolean hidden;

    public RectangleShape2(String name,
                          AnimatableValue<PointF, PointF> position,
                          AnimatableFloatValue cornerRadius,
                          boolean reversed, boolean hidden) {
        this.name = name;
        this.position = position;
        this.cornerRadius = cornerRadius;
        this.reversed = reversed;
        this.hidden = hidden;
    }

    @Override
    public DrawableContent createContent(EffectiveAnimationDrawable lottieDrawable, AnimationComposition composition, a layer) {
        // Builds an EllipseContent from the drawable, the layer and this description; the
        // composition argument is not used.
        return new EllipseContent(lottieDrawable, layer, this);
    }

    public String getName() {
        return name;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableFloatValue getCornerRadius() {
        return cornerRadius;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isHidden() {
        return hidden;
    }
}
