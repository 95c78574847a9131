/*
 * Holds integer keyframes and builds a new IntegerKeyframeAnimation2 from the inherited keyframes
 * list on each createAnimation call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeList<Integer, Integer> {

  public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
    return new IntegerKeyframeAnimation2(keyframes);
  }
}
