/*
 * Holds the keyframes of an animatable value. It reports the value as static when the list is
 * empty, or when it has exactly one keyframe whose i() returns true.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Arrays;
import java.util.List;

abstract class KeyframeList<V, O> implements AnimatableValue<V, O> {
    final List<Keyframe<V>> keyframes;

    KeyframeList(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public boolean isStatic() {
        return this.keyframes.isEmpty() || (this.keyframes.size() == 1 && this.keyframes.get(0).i());
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return this.keyframes;
    }

    @Override
    public String toString() {
        // Gives an empty string when there are no keyframes, otherwise "values=" followed by the
        // list in array form.
        StringBuilder sb = new StringBuilder();
        if (!this.keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }
}
