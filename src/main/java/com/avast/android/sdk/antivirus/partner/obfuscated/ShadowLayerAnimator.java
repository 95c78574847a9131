/*
 * Builds five animations from a ResultBundle: header for color, first for opacity, second for
 * angle, third for distance and fourth for blur. Each one gets this object through its a(...) and
 * is handed to layer.i(...). The a() here marks the shadow dirty and forwards to the outer
 * listener. applyShadow writes a shadow onto a Paint only while dirty, and the setters swap each
 * animation's ValueCallback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Color;
import android.graphics.Paint;

import com.airbnb.lottie.model.layer.a;

public class ShadowLayerAnimator implements nt.b {

  private final nt.b listener;

  private final nt<Integer, Integer> colorAnimation;
  private final nt<Float, Float> opacityAnimation;
  private final nt<Float, Float> angleAnimation;
  private final nt<Float, Float> distanceAnimation;
  private final nt<Float, Float> blurAnimation;

  /**
   * Starts true, so the first applyShadow call always writes the shadow.
   */
  private boolean dirty = true;

  public ShadowLayerAnimator(nt.b listener, a layer, ResultBundle values) {
    this.listener = listener;

    colorAnimation = values.getHeader().createAnimation();
    colorAnimation.a(this);
    layer.i(colorAnimation);

    opacityAnimation = values.getFirst().createAnimation();
    opacityAnimation.a(this);
    layer.i(opacityAnimation);

    angleAnimation = values.getSecond().createAnimation();
    angleAnimation.a(this);
    layer.i(angleAnimation);

    distanceAnimation = values.getThird().createAnimation();
    distanceAnimation.a(this);
    layer.i(distanceAnimation);

    blurAnimation = values.getFourth().createAnimation();
    blurAnimation.a(this);
    layer.i(blurAnimation);
  }

  @Override public void a() {
    dirty = true;
    listener.a();
  }

  public void applyShadow(Paint paint) {
    // When nothing changed since the last write, the Paint is left untouched.
    if (!dirty) {
      return;
    }
    dirty = false;
    // degrees to radians
    double angleRadians = angleAnimation.h() * 0.017453292519943295;
    float distance = distanceAnimation.h();

    // Angle 0 with distance 10 gives dx 0 and dy −10, so the shadow sits straight up; 90 degrees
    // gives dx 10 and dy about 0.
    float dx = (float) Math.sin(angleRadians) * distance;
    float dy = (float) Math.cos(angleRadians + Math.PI) * distance;

    int color = colorAnimation.h();
    // The opacity value is rounded to an alpha, replacing the color's own alpha while red, green
    // and blue are kept.
    int alpha = Math.round(opacityAnimation.h());
    color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    paint.setShadowLayer(blurAnimation.h(), dx, dy, color);
  }

  public void setColorCallback(ValueCallback<Integer> callback) {
    colorAnimation.o(callback);
  }

  public void setAngleCallback(ValueCallback<Float> callback) {
    angleAnimation.o(callback);
  }

  public void setDistanceCallback(ValueCallback<Float> callback) {
    distanceAnimation.o(callback);
  }

  public void setOpacityCallback(final ValueCallback<Float> callback) {
    if (callback == null) {
      opacityAnimation.o(null);
      return;
    }
    // Wraps the caller's callback so its result is scaled by 2.55. For example 50 becomes 127.5,
    // which applyShadow rounds to an alpha of 128. A null result stays null.
    opacityAnimation.o(new ValueCallback<Float>() {
      @Override public Float getValue(FrameInfo<Float> frameInfo) {
        Float value = callback.getValue(frameInfo);
        //noinspection ConstantConditions
        return value == null ? null : value * 2.55f;
      }
    });
  }

  public void setBlurCallback(ValueCallback<Float> callback) {
    blurAnimation.o(callback);
  }
}
