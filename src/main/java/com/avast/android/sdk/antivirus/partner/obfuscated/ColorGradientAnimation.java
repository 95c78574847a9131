/*
 * Interpolates color gradients between keyframes into one reusable gradient. The constructor sizes
 * it to the largest non-null start value, and getValue overwrites and returns that same instance,
 * so a reference kept by a caller changes on the next call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

public class ColorGradientAnimation extends KeyframeValueAnimation<ColorGradient2> {
   private final ColorGradient2 gradient;

   public ColorGradientAnimation(List<Keyframe2<ColorGradient2>> keyframes) {
      super(keyframes);
      int maxSize = 0;

      for(int i = 0; i < keyframes.size(); ++i) {
         ColorGradient2 gradient = keyframes.get(i).startValue;
         if (gradient != null) {
            maxSize = Math.max(maxSize, gradient.size());
         }
      }

      // An empty keyframe list, or one whose start values are all null, gives zero-length arrays.
      this.gradient = new ColorGradient2(new float[maxSize], new int[maxSize]);
   }

   @Override
   ColorGradient2 getValue(Keyframe2<ColorGradient2> keyFrame, float keyFrameProgress) {
      this.gradient.interpolate(keyFrame.startValue, keyFrame.endValue, keyFrameProgress);
      return this.gradient;
   }
}
