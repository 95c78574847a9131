/*
 * Supplies a value for an animation: either the fixed value given at construction or one that a
 * subclass computes from frame data.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ValueCallback<T> {
  /**
   * One FrameInfo per callback is refilled on every getValueInternal call instead of a new one
   * being made.
   */
  private final FrameInfo<T> frameInfo = new FrameInfo<>();
  protected T value;
  private nt<?, ?> animation;

  public ValueCallback() {
    this.value = null;
  }

  public ValueCallback(T value) {
    this.value = value;
  }

  /**
   * Override this to compute the value from the frame info instead of returning the static {@link #value}.
   */
  public T getValue(FrameInfo<T> frameInfo) {
    return value;
  }

  /**
   * Fills the frame data with the given frames, start and end values and progress figures, then
   * hands the result of set to getValue.
   */
  public final T getValueInternal(
      float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
      float interpolatedKeyframeProgress, float overallProgress) {
    return getValue(
        frameInfo
            .set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress,
                interpolatedKeyframeProgress, overallProgress));
  }

  public final void setAnimation(nt<?, ?> animation) {
    this.animation = animation;
  }
}
