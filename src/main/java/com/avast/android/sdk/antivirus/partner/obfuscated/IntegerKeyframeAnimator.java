/*
 * Animates Integer values from a keyframe list. Its value animation is a ColorAnimation built over
 * the keyframes field inherited from the base class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public class IntegerKeyframeAnimator extends BaseKeyframeAnimation2<Integer, Integer> {
  public IntegerKeyframeAnimator(List<Keyframe2<Integer>> list) {
    super(list);
  }

  @Override
  public BaseKeyframeAnimation<Integer, Integer> createValueAnimation() {
    return new ColorAnimation(this.keyframes);
  }
}
