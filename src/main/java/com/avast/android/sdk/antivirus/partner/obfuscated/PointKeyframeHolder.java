/*
 * Wraps a list of point keyframes for building an animation. isEmpty is true only for a single
 * static keyframe. createAnimation builds PointKeyframeAnimation when the first keyframe is static
 * and StaticPointAnimation otherwise, so it needs a non-empty list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeHolder implements Keyframes<PointF, PointF> {
    private final List<Keyframe2<PointF>> keyframes;

    public PointKeyframeHolder(List<Keyframe2<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public boolean isEmpty() {
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        if (keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(keyframes);
        }
        return new StaticPointAnimation(keyframes);
    }

    @Override
    public List<Keyframe2<PointF>> getKeyframes() {
        return keyframes;
    }
}
