/*
 * Keyframe animation with no keyframes whose value always comes from its value callback. The
 * callback gets the stored value as both start and end, with zero progress; that value is null
 * when the one-argument constructor is used.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Collections;

public class ValueCallbackWrapper<K, A> extends BaseKeyframeAnimation<K, A> {
   private final A value;

   public ValueCallbackWrapper(ValueCallback<A> valueCallback) {
      this(valueCallback, null);
   }

   public ValueCallbackWrapper(ValueCallback<A> valueCallback, A value) {
      super(Collections.emptyList());
      this.setValueCallback(valueCallback);
      this.value = value;
   }

   @Override
   float c() {
      return 1.0F;
   }

   @Override
   public A getValue() {
      return this.valueCallback.getValueInternal(0.0F, 0.0F, this.value, this.value, this.f(), this.f(), this.f());
   }

   @Override
   A getValue(Keyframe2<K> keyFrame, float keyFrameProgress) {
      return this.getValue();
   }

   /**
    * Delegates to the superclass only when a callback is set.
    */
   @Override
   public void l() {
      if (this.valueCallback != null) {
         super.l();
      }
   }

   @Override
   public void setProgress(float progress) {
      // Only records progress in d; nothing else happens here.
      this.d = progress;
   }
}
