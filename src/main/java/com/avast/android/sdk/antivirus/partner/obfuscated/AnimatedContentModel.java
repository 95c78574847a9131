/*
 * Holds a name and a float keyframe animation, and turns itself into a RoundedCornersContent built
 * from the given drawable, the layer and this model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

public class AnimatedContentModel implements ContentModel {
    private final String name;
    private final Keyframes<Float, Float> animation;

    public AnimatedContentModel(String name, Keyframes<Float, Float> animation) {
        this.name = name;
        this.animation = animation;
    }

    @Override
    public Content toContent(LottieDrawable lottie, CompositionContext context, BaseLayer layer) {
        return new RoundedCornersContent(lottie, layer, this);
    }

    public Keyframes<Float, Float> getAnimation() {
        return animation;
    }

    public String getName() {
        return name;
    }
}
