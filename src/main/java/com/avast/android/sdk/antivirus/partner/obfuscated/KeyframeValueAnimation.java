/*
 * Base for keyframe animations whose keyframe values and animated values share type T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

abstract class KeyframeValueAnimation<T> extends ValueAnimation<T, T> {
    KeyframeValueAnimation(List<? extends Keyframe2<T>> keyframes) {
        super(keyframes);
    }
}
