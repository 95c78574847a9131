/*
 * Immutable set of two animation values, a transform model, a name and a hidden flag, all fixed in
 * the constructor. createContent turns it into a RepeaterContent for the given drawable and layer.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.layer.a;

public class ShapeContentData implements ContentFactory {
    private final String name;
    private final FloatKeyframeAnimation position;
    private final FloatKeyframeAnimation size;
    private final TransformModel shape;
    private final boolean hidden;

    /**
     * Arguments are stored in order as name, position, size, shape and hidden, with no null
     * checks.
     */
    public ShapeContentData(String str, FloatKeyframeAnimation floatKeyframeAnimation, FloatKeyframeAnimation floatKeyframeAnimation2, TransformModel transformModel, boolean bl) {
        this.name = str;
        this.position = floatKeyframeAnimation;
        this.size = floatKeyframeAnimation2;
        this.shape = transformModel;
        this.hidden = bl;
    }

    @Override
    public DrawableContent createContent(EffectiveAnimationDrawable effectiveAnimationDrawable, AnimationComposition composition, a layer) {
        // Each call builds a new RepeaterContent, and each one is given this same data object.
        return new RepeaterContent(effectiveAnimationDrawable, layer, this);
    }

    public FloatKeyframeAnimation getPosition() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public FloatKeyframeAnimation getSize() {
        return this.size;
    }

    public TransformModel getShape() {
        return this.shape;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
