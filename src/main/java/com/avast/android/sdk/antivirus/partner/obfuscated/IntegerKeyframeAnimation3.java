/*
 * Produces the integer value of a keyframe animation at its current, interpolated progress. A
 * keyframe without both a start value and an end value throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public class IntegerKeyframeAnimation3 extends KeyframeValueAnimation<Integer> {
    public IntegerKeyframeAnimation3(List<Keyframe2<Integer>> list) {
        super(list);
    }

    public int getValue() {
        return interpolateValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    /**
     * A non-null result from the value callback wins; otherwise MathUtils.lerp of the start and
     * end ints at fraction f is returned.
     */
    int interpolateValue(Keyframe2<Integer> keyframe2, float f) {
        if (keyframe2.startValue == null || keyframe2.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ValueCallback<Integer> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            // The callback also receives the frame range, the linear keyframe progress and the
            // overall progress; returning null falls through to lerp.
            Integer num = valueCallback.getValueInternal(keyframe2.startFrame, keyframe2.endFrame, keyframe2.startValue, keyframe2.endValue, f, getLinearCurrentKeyframeProgress(), getProgress());
            if (num != null) {
                return num.intValue();
            }
        }
        return MathUtils.lerp(keyframe2.getStartValueInt(), keyframe2.getEndValueInt(), f);
    }

    @Override
    Integer getValue(Keyframe2<Integer> keyframe2, float f) {
        return Integer.valueOf(interpolateValue(keyframe2, f));
    }
}
