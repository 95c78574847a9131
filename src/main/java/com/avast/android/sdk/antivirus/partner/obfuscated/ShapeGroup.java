/*
 * Models a named group of child content models that can be hidden, and renders that group through
 * ShapeGroupContent. The content object turns each child model into runtime content and takes the
 * first TransformModel among the children as the group transform. It uses that transform's matrix
 * and opacity when drawing, measuring bounds and building a combined Path. Children are drawn and
 * added to the path from the end of the list to the start, and draw, getBounds, getPath and
 * getTransformMatrix all reuse the matrix field as shared scratch state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.layer.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements EffectiveContentModel {
  private final boolean hidden;
  private final List<EffectiveContentModel> shapes;
  private final String name;

  @Override
  public DrawableContent createContent(EffectiveAnimationDrawable effectiveAnimationDrawable, AnimationComposition animationComposition, a layer) {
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
    // Child models are printed through Arrays.toString, so the output relies on each child's own
    // toString.
    return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString(this.shapes.toArray()) + '}';
  }
}

class ShapeGroupContent implements DrawableContent, PathContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    /**
     * Used only when drawing through an offscreen layer, to carry the group alpha into saveLayer.
     */
    private final Paint paint = new AnimPaint();
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    /**
     * Scratch rect handed to each child's getBounds before it is merged into the caller's rect.
     */
    private final RectF tempBounds = new RectF();
    private final String name;
    private final EffectiveAnimationDrawable drawable;
    private final List<Content> contents;
    private final boolean hidden;
    @Nullable
    private TransformHolder transform;
    @Nullable
    private List<PathContent> pathContents;

    public ShapeGroupContent(EffectiveAnimationDrawable drawable, a layer, ShapeGroupData group, LottieComposition composition) {
        this(drawable, layer, group.getName(), group.isHidden(), createContents(drawable, composition, layer, group.getShapes()), findTransformModel(group.getShapes()));
    }

    private static List<Content> createContents(EffectiveAnimationDrawable drawable, LottieComposition composition, a layer, List<ContentModel> shapes) {
        List<Content> contents = new ArrayList<>(shapes.size());
        for (int i = 0; i < shapes.size(); i++) {
            // Children that yield null content are skipped, so contents can be shorter than shapes
            // and the indexes of the two lists need not match.
            Content content = shapes.get(i).toContent(drawable, composition, layer);
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    @Nullable
    static TransformModel findTransformModel(List<ContentModel> shapes) {
        // Only the first TransformModel found is used; any later ones are ignored.
        for (int i = 0; i < shapes.size(); i++) {
            ContentModel content = shapes.get(i);
            if (content instanceof TransformModel) {
                return (TransformModel) content;
            }
        }
        return null;
    }

    private boolean hasMultipleDrawableContents() {
        int count = 0;
        for (int i = 0; i < contents.size(); i++) {
            // Stops as soon as the count reaches two. With zero or one drawable child it scans the
            // whole list and returns false.
            if (contents.get(i) instanceof DrawableContent && ++count >= 2) {
                return true;
            }
        }
        return false;
    }

    ShapeGroupContent(EffectiveAnimationDrawable drawable, a layer, String name, boolean hidden, List<Content> contents,
               @Nullable TransformModel transform) {
        this.name = name;
        this.drawable = drawable;
        this.hidden = hidden;
        this.contents = contents;
        if (transform != null) {
            // The holder's animations are registered on the layer, and this group is added as
            // their listener.
            this.transform = transform.createTransformHolder();
            this.transform.addAnimationsToLayer(layer);
            this.transform.addListener(this);
        }
        List<IndexAware> indexAwareContents = new ArrayList<>();
        // Items are collected from last to first and then iterated from last to first, so
        // setIterator is called in the children's original order. Each child receives a new list
        // iterator positioned at the end of contents.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof IndexAware) {
                indexAwareContents.add((IndexAware) content);
            }
        }
        for (int i = indexAwareContents.size() - 1; i >= 0; i--) {
            indexAwareContents.get(i).setIterator(contents.listIterator(contents.size()));
        }
    }

    @Override public void invalidate() {
        drawable.invalidateSelf();
    }

    @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Example with children [A, B, C]: C gets contentsBefore and [A, B]; B then gets
        // contentsBefore plus C, and [A]; A then gets contentsBefore, C and B, and an empty list.
        // All three calls receive the same myContents object, which keeps growing.
        List<Content> myContents = new ArrayList<>(contentsBefore.size() + contents.size());
        myContents.addAll(contentsBefore);
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            content.setContents(myContents, contents.subList(0, i));
            myContents.add(content);
        }
    }

    @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // The parent matrix comes first and the group transform is pre-concatenated, so the
        // transform applies in the group's local space before the parent's.
        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
        }
        // outBounds is never cleared here and only grows by union, so callers must reset it first,
        // as draw does.
        tempBounds.set(0, 0, 0, 0);
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(tempBounds, matrix, applyParents);
                outBounds.union(tempBounds);
            }
        }
    }

    @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        matrix.set(parentMatrix);
        if (transform != null){
            matrix.preConcat(transform.getMatrix());
            // Opacity is treated as a percentage and defaults to 100 when absent. For example,
            // opacity 50 with parentAlpha 200 gives (int)(0.5 * 200 / 255 * 255) = 100.
            int opacity = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
            parentAlpha = (int) (opacity / 100f * parentAlpha / 255f * 255);
        }
        // An offscreen layer is used only when drawable.b0() is true, at least two children draw,
        // and the alpha is below 255. The alpha is then applied once to the combined result rather
        // than to each overlapping child.
        boolean isDrawingWithOffscreenLayer = (drawable.b0()) && hasMultipleDrawableContents() && parentAlpha != 255;
        if (isDrawingWithOffscreenLayer) {
            bounds.set(0, 0, 0, 0);
            getBounds(bounds, matrix, true);
            paint.setAlpha(parentAlpha);
            CanvasUtils.saveLayer(canvas, bounds, paint);
        }
        if (isDrawingWithOffscreenLayer) {
            // The layer already carries the alpha, so children draw at 255 and the alpha is not
            // applied twice.
            parentAlpha = 255;
        }
        // Reverse order: the last child is drawn first and the first child ends up on top.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Object content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, matrix, parentAlpha);
            }
        }
        if (isDrawingWithOffscreenLayer) {
            // Pairs with the saveLayer above, because both are guarded by the same flag.
            canvas.restore();
        }
    }

    @Override public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // A group named __container passes this check at any depth and is never added to the key
        // path, so its children resolve as if they belonged to the parent.
        if (!keyPath.matches(getName(), depth) && !"__container".equals(getName())) {
            return;
        }

        if (!"__container".equals(getName())) {
            currentPartialKeyPath = currentPartialKeyPath.addKey(getName());

            if (keyPath.fullyResolvesTo(getName(), depth)) {
                accumulator.add(currentPartialKeyPath.withContext(this));
            }
        }

        // Children are searched only when the key path continues past this name, and depth
        // advances by the increment the key path reports.
        if (keyPath.propagatesTo(getName(), depth)) {
            depth += keyPath.getDepthIncrement(getName(), depth);
            for (int i = 0; i < contents.size(); i++) {
                Content content = contents.get(i);
                if (content instanceof KeyPathElement) {
                    ((KeyPathElement) content).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
                }
            }
        }
    }

    @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Only the group transform takes value callbacks; without one this call does nothing.
        if (transform != null) {
            transform.applyValueCallback(property, callback);
        }
    }

    @Override public String getName() {
        return name;
    }

    @Override public Path getPath() {
        // Unlike draw, the path uses only the group transform and no parent matrix. A hidden group
        // returns an empty path.
        matrix.reset();
        if (transform != null) {
            matrix.set(transform.getMatrix());
        }
        path.reset();
        if (hidden) {
            return path;
        }

        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof PathContent) {
                // Each child path is transformed by the group matrix as it is appended, with
                // children taken from last to first.
                path.addPath(((PathContent) content).getPath(), matrix);
            }
        }
        return path;
    }

    /**
     * @return The list of contents who's parent is this group.
     */
    public List<Content> getContents() {
        return contents;
    }

    List<PathContent> getPathContents() {
        // Built on the first call from the PathContent children in list order, and the same list
        // is returned on later calls.
        if (pathContents == null) {
            pathContents = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                Content content = contents.get(i);
                if (content instanceof PathContent) {
                    pathContents.add((PathContent) content);
                }
            }
        }
        return pathContents;
    }

    Matrix getTransformMatrix() {
        if (transform != null) {
            return transform.getMatrix();
        }
        // Without a transform this returns the shared scratch matrix reset to identity. Later
        // draw, getBounds or getPath calls overwrite it, so callers must copy it if they keep it.
        matrix.reset();
        return matrix;
    }
}
