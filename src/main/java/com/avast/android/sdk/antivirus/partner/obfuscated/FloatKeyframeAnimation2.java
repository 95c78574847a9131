/*
 * Produces float values for a keyframe animation. getCurrentValue and the overridden getValue both
 * route through getKeyframeValue. That method takes the value from an installed callback when the
 * callback returns non-null. Otherwise it calls MiscUtils.lerp on the keyframe's start and end
 * floats at the given progress.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public class FloatKeyframeAnimation2 extends KeyframeValueAnimation<Float> {
    public FloatKeyframeAnimation2(List<Keyframe2<Float>> keyFrames) {
        super(keyFrames);
    }

    public float getCurrentValue() {
        return getKeyframeValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    float getKeyframeValue(Keyframe2<Float> keyframe, float keyframeProgress) {
        // Both ends must be set, and this check runs before the callback, so a callback cannot
        // stand in for missing values.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ValueCallback<Float> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            Float value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        return MiscUtils.lerp(keyframe.getStartValueFloat(), keyframe.getEndValueFloat(), keyframeProgress);
    }

    @Override
    Float getValue(Keyframe2<Float> keyframe, float keyframeProgress) {
        return getKeyframeValue(keyframe, keyframeProgress);
    }
}
