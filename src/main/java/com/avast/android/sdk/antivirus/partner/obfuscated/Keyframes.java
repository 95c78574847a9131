/*
 * Contract for keyframe sources that report emptiness and create a ValueAnimation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public interface Keyframes<K, A> {
   boolean isEmpty();

   List<Keyframe2<K>> getKeyframes();

   ValueAnimation<K, A> createAnimation();
}
