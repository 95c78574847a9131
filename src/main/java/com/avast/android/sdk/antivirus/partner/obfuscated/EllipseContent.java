/*
 * Builds and caches an animated ellipse Path. getPath draws four cubic quarter arcs around the
 * origin from the size animation, shifts them to the animated position and applies the collected
 * trim paths. Any value change clears the cache and invalidates the drawable, so the next getPath
 * rebuilds it. Value callbacks can override size or position, and setContents picks up
 * simultaneous trim paths.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;
import android.graphics.PointF;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.content.ShapeTrimPath;
import com.oplus.anim.model.layer.a;

import java.util.List;

public class EllipseContent implements PathContent, BaseKeyframeAnimation.AnimationListener, ServiceCallback {

    private final Path path = new Path();

    private final EffectiveAnimationDrawable drawable;
    private final RectangleShape2 shape;
    /**
     * Animation created from the shape's size; getPath reads its x as the full width and y as the
     * full height.
     */
    private final BaseKeyframeAnimation<?, PointF> cornerRadius;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final String name;
    private final TrimPathsCollector trimPathsCollector = new TrimPathsCollector();

    /**
     * True while path matches the current animation values; only invalidatePath clears it.
     */
    private boolean pathCached;

    public EllipseContent(EffectiveAnimationDrawable drawable, a layer, RectangleShape2 rectangleShape) {
        this.name = rectangleShape.getName();
        this.drawable = drawable;
        this.cornerRadius = rectangleShape.getSize().createAnimation();
        this.position = rectangleShape.getPosition().createAnimation();
        this.shape = rectangleShape;

        layer.i(this.cornerRadius);
        layer.i(this.position);

        // With both listeners in place, every size or position change reaches onValueChanged and
        // drops the cached path.
        this.cornerRadius.addUpdateListener(this);
        this.position.addUpdateListener(this);
    }

    private void invalidatePath() {
        pathCached = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<Content> givenContents, List<Content> contentsAfter) {
        // Only TrimPathContent entries of type SIMULTANEOUSLY are kept; each one is collected for
        // getPath and gets this registered as its listener.
        for (int i = 0; i < givenContents.size(); i++) {
            Content content = givenContents.get(i);
            if (!(content instanceof TrimPathContent)) {
                continue;
            }
            TrimPathContent trimPath = (TrimPathContent) content;

            if (trimPath.getType() != ShapeTrimPath.Type.SIMULTANEOUSLY) {
                continue;
            }

            trimPathsCollector.addTrimPath(trimPath);
            trimPath.addListener(this);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth,
        List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, AnimationValueCallback<T> callback) {
        // Compares property keys by identity and ignores any other key; the unchecked casts rely
        // on callers pairing these keys with PointF callbacks.
        if (property == AnimProperties.ELLIPSE_SIZE) {
            cornerRadius.setValueCallback((AnimationValueCallback<PointF>) callback);
        } else if (property == AnimProperties.POSITION) {
            position.setValueCallback((AnimationValueCallback<PointF>) callback);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        if (pathCached) {
            return path;
        }
        path.reset();
        // A hidden shape yields an empty path that is still cached, so nothing is drawn until a
        // value change clears the flag.
        if (shape.isHidden()) {
            pathCached = true;
            return path;
        }
        PointF size = cornerRadius.getValue();
        // Example: size (100, 60) gives half sizes 50 and 30 and control offsets 27.614 and
        // 16.5684.
        float halfWidth = size.x / 2.0F;
        float halfHeight = size.y / 2.0F;
        // Bezier control point factor approximating a quarter ellipse
        float controlPointOffsetFromEndX = halfWidth * 0.55228F;
        float controlPointOffsetFromEndY = halfHeight * 0.55228F;
        path.reset();
        // Both branches start at the top point (0, -halfHeight). The reversed branch runs top,
        // left, bottom, right, and the normal branch runs top, right, bottom, left, so only the
        // winding direction differs.
        if (shape.isReversed()) {
            path.moveTo(0, -halfHeight);
            path.cubicTo(0 - controlPointOffsetFromEndX, -halfHeight, -halfWidth, 0 - controlPointOffsetFromEndY,
                -halfWidth, 0);
            path.cubicTo(-halfWidth, 0 + controlPointOffsetFromEndY, 0 - controlPointOffsetFromEndX, halfHeight, 0,
                halfHeight);
            path.cubicTo(0 + controlPointOffsetFromEndX, halfHeight, halfWidth, 0 + controlPointOffsetFromEndY,
                halfWidth, 0);
            path.cubicTo(halfWidth, 0 - controlPointOffsetFromEndY, 0 + controlPointOffsetFromEndX, -halfHeight, 0,
                -halfHeight);
        } else {
            path.moveTo(0, -halfHeight);
            // With the example sizes, the first arc goes from (0, -30) via (27.614, -30) and (50,
            // -16.5684) to (50, 0).
            path.cubicTo(0 + controlPointOffsetFromEndX, -halfHeight, halfWidth, 0 - controlPointOffsetFromEndY,
                halfWidth, 0);
            path.cubicTo(halfWidth, 0 + controlPointOffsetFromEndY, 0 + controlPointOffsetFromEndX, halfHeight, 0,
                halfHeight);
            path.cubicTo(0 - controlPointOffsetFromEndX, halfHeight, -halfWidth, 0 + controlPointOffsetFromEndY,
                -halfWidth, 0);
            path.cubicTo(-halfWidth, 0 - controlPointOffsetFromEndY, 0 - controlPointOffsetFromEndX, -halfHeight, 0,
                -halfHeight);
        }

        PointF position = this.position.getValue();
        // The ellipse is built around the origin, so this offset moves its center to the animated
        // position, for example (10, 20).
        path.offset(position.x, position.y);
        path.close();

        trimPathsCollector.apply(path);

        pathCached = true;
        return path;
    }
}
