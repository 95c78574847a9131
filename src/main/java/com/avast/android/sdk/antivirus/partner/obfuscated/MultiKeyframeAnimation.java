/*
 * Animates color gradients between keyframes, first making each keyframe's start and end gradients
 * share one set of stop positions so both sides have the same number of stops.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Arrays;
import java.util.List;

public class MultiKeyframeAnimation extends BaseKeyframeAnimation2<ColorGradient2, ColorGradient2> {
    public MultiKeyframeAnimation(List<Keyframe2<ColorGradient2>> keyframes) {
        super(fixKeyframes(keyframes));
    }

    private static Keyframe2<ColorGradient2> fixKeyframe(Keyframe2<ColorGradient2> keyframe) {
        ColorGradient2 startValue = keyframe.startValue;
        ColorGradient2 endValue = keyframe.endValue;
        // Only keyframes whose two gradients differ in stop count are rebuilt; a null side or
        // equal counts leaves the keyframe untouched, even if the positions differ.
        if (startValue != null && endValue != null && startValue.getFractions().length != endValue.getFractions().length) {
            float[] newTimes = mergeTimes(startValue.getFractions(), endValue.getFractions());
            startValue = startValue.resample(newTimes);
            endValue = endValue.resample(newTimes);
            keyframe = keyframe.withValues(startValue, endValue);
        }
        return keyframe;
    }

    private static List<Keyframe2<ColorGradient2>> fixKeyframes(List<Keyframe2<ColorGradient2>> keyframes) {
        int index = 0;
        while (true) {
            if (index < keyframes.size()) {
                // The list is changed in place with set, so the caller's list must allow it and
                // afterwards holds the resampled keyframes.
                keyframes.set(index, fixKeyframe(keyframes.get(index)));
                index++;
            } else {
                return keyframes;
            }
        }
    }

    /**
     * Returns the sorted union of both position arrays without duplicates: [0, 0.5, 1] and [0, 1]
     * join to [0, 0.5, 1, 0, 1], sort to [0, 0, 0.5, 1, 1] and compact to [0, 0.5, 1].
     */
    static float[] mergeTimes(float[] times1, float[] times2) {
        int length = times1.length + times2.length;
        float[] newTimes = new float[length];
        System.arraycopy(times1, 0, newTimes, 0, times1.length);
        System.arraycopy(times2, 0, newTimes, times1.length, times2.length);
        Arrays.sort(newTimes);
        // NaN never equals anything, so the first value is always kept.
        float lastNum = Float.NaN;
        int uniqueIndex = 0;
        for (int i = 0; i < length; i++) {
            float num = newTimes[i];
            if (num != lastNum) {
                newTimes[uniqueIndex] = newTimes[i];
                uniqueIndex++;
                lastNum = newTimes[i];
            }
        }
        return Arrays.copyOfRange(newTimes, 0, uniqueIndex);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.BaseKeyframeAnimation2
    public ValueAnimation<ColorGradient2, ColorGradient2> createValueAnimation() {
        return new PathKeyframeAnimation2(this.keyframes);
    }
}
