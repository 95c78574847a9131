/*
 * Data model that holds the animatable parts of a transform: anchor point, position, scale,
 * rotation, opacity, skew, skew angle, and start and end opacity. It also keeps a mutable hidden
 * flag. The model produces no drawable content of its own, and createAnimation hands the whole
 * model to a TransformAnimator. The no-argument constructor leaves every property null, so code
 * that reads the getters must handle null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

public class TransformAnimation implements ContentModel {
  private final PointKeyframeHolder anchorPoint;
  private final Keyframes<PointF, PointF> position;
  private final ScaleKeyframes scale;
  private final ShapeGroup3 rotation;
  private final OpacityKeyframes opacity;
  private final ShapeGroup3 skew;
  private final ShapeGroup3 skewAngle;
  private final ShapeGroup3 startOpacity;
  private final ShapeGroup3 endOpacity;
  /**
   * The only mutable field; every property model is fixed at construction.
   */
  private boolean hidden = false;

  @Override
  public Content createContent(LottieDrawable lottieDrawable, CompositionContext compositionContext, BaseLayer layer) {
    // Returns null on every call, so this model adds nothing as standalone content.
    return null;
  }

  public TransformAnimation() {
    this(null, null, null, null, null, null, null, null, null);
  }

  public TransformAnimator createAnimation() {
    return new TransformAnimator(this);
  }

  public PointKeyframeHolder getAnchorPoint() {
    return this.anchorPoint;
  }

  public ShapeGroup3 getSkewAngle() {
    return this.skewAngle;
  }

  public OpacityKeyframes getOpacity() {
    return this.opacity;
  }

  public Keyframes<PointF, PointF> getPosition() {
    return this.position;
  }

  public ShapeGroup3 getRotation() {
    return this.rotation;
  }

  public ScaleKeyframes getScale() {
    return this.scale;
  }

  public ShapeGroup3 getStartOpacity() {
    return this.startOpacity;
  }

  public ShapeGroup3 getEndOpacity() {
    return this.endOpacity;
  }

  public ShapeGroup3 getSkew() {
    return this.skew;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * Arguments map in order to anchor point, position, scale, rotation, opacity, skew, skew angle,
   * start opacity and end opacity, regardless of the parameter names.
   */
  public TransformAnimation(PointKeyframeHolder reservedHolder, Keyframes<PointF, PointF> point, ScaleKeyframes scaleKeyframes, ShapeGroup3 floatKeyframes, OpacityKeyframes integerKeyframes, ShapeGroup3 floatKeyframes2, ShapeGroup3 floatKeyframes3, ShapeGroup3 floatKeyframes4, ShapeGroup3 floatKeyframes5) {
    this.anchorPoint = reservedHolder;
    this.position = point;
    this.scale = scaleKeyframes;
    this.rotation = floatKeyframes;
    this.opacity = integerKeyframes;
    this.skew = floatKeyframes2;
    this.skewAngle = floatKeyframes3;
    this.startOpacity = floatKeyframes4;
    this.endOpacity = floatKeyframes5;
  }
}
