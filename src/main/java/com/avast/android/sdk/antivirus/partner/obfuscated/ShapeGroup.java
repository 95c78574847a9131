package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.layer.a;

import java.util.Arrays;
import java.util.List;

/**
 * Named group of child shape models; the list is kept as given, not copied.
 */
public class ShapeGroup implements EffectiveContentModel {
  private final boolean hidden;
  private final List<EffectiveContentModel> shapes;
  private final String name;

  @Override
  public DrawableContent createContent(EffectiveAnimationDrawable effectiveAnimationDrawable, AnimationComposition animationComposition, a layer) {
    // Every call builds a new content object for the given layer.
    return new ShapeGroupContent(effectiveAnimationDrawable, layer, this, animationComposition);
  }

  public ShapeGroup(String name, List<EffectiveContentModel> shapes, boolean hidden) {
    this.name = name;
    this.shapes = shapes;
    this.hidden = hidden;
  }

  public List<EffectiveContentModel> getShapes() {
    return this.shapes;
  }

  public String getName() {
    return this.name;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  @Override
  public String toString() {
    // Throws if shapes is null.
    return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString(this.shapes.toArray()) + '}';
  }
}
