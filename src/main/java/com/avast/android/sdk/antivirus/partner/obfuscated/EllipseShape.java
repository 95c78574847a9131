/*
 * Describes an ellipse in an animation layer: a name, a keyframed position, a size value and
 * hidden and reversed flags, all final and set once in the constructor. toContent turns the shape
 * into an EllipseContent2 for a given drawable and layer, passing this shape itself so the content
 * reads its values through the getters.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a;

public class EllipseShape implements ContentModel
{
  private final String name;
  private final Keyframes<PointF, PointF> position;
  private final AnimatableFloatValue2 size;
  private final boolean hidden;
  private final boolean reversed;

  public EllipseShape(String name, Keyframes<PointF, PointF> position, AnimatableFloatValue2 size, boolean hidden, boolean reversed)
  {
    this.name = name;
    this.position = position;
    this.size = size;
    this.hidden = hidden;
    this.reversed = reversed;
  }

  @Override
  public Content toContent(LottieDrawable drawable, CompositionContext composition, a layer)
  {
    // The composition argument is not used, and a new content object is built on every call.
    return new EllipseContent2(drawable, layer, this);
  }

  public String getName()
  {
    return this.name;
  }

  public Keyframes<PointF, PointF> getPosition()
  {
    return this.position;
  }

  public AnimatableFloatValue2 getSize()
  {
    return this.size;
  }

  public boolean isReversed()
  {
    return this.reversed;
  }

  public boolean isHidden()
  {
    return this.hidden;
  }
}
