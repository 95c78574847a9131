/*
 * Produces int values for keyframe animation by blending a keyframe's start and end values with
 * ColorEvaluator, unless a value callback supplies its own result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public class IntegerKeyframeAnimation2 extends KeyframeAnimation<Integer> {
    public IntegerKeyframeAnimation2(final List<Keyframe<Integer>> list) {
        super(list);
    }

    public int getIntValue() {
        final Keyframe<Integer> keyframe = this.getCurrentKeyframe();
        return this.getValueForKeyframe(keyframe, this.getInterpolatedProgress());
    }

    public int getValueForKeyframe(final Keyframe<Integer> keyframe, final float progress) {
        // Both ends must be set; a keyframe missing either one throws IllegalStateException
        // instead of yielding a value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (this.valueCallback != null) {
            final Integer value = this.valueCallback.interpolateValue(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress, this.getLinearProgress(), this.getProgress());
            // A null result from the callback falls through to the default blend below.
            if (value != null) {
                return (int)value;
            }
        }
        // Progress is clamped first, so 1.3 is treated as 1.0 and -0.2 as 0.0.
        return ColorEvaluator.evaluate(MiscUtils.clamp(progress, 0.0f, 1.0f), (int)keyframe.startValue, (int)keyframe.endValue);
    }

    @Override
    Integer getValue(final Keyframe<Integer> keyframe, final float progress) {
        return this.getValueForKeyframe(keyframe, progress);
    }
}
