/*
 * Builds the outline of an animated rectangle with rounded corners for a Lottie layer. Position,
 * size and roundness come from keyframe animations registered with the layer. Each value change
 * marks the cached path invalid and asks the drawable to redraw, and getPath rebuilds the path
 * only when it is needed. setContents links earlier sibling contents: simultaneous trim paths are
 * applied to the finished path, and a rounded-corners modifier supplies a fallback radius.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

public class RoundedRectangleContent implements BaseKeyframeAnimation.AnimationListener, PathContent, KeyPathElement {
    /**
     * Set in setContents from the last RoundedCornersContent among the earlier contents; it is
     * used only when the roundness value is 0.
     */
    private BaseKeyframeAnimation<Float, Float> cornerRadiusAnimation = null;
    private final boolean isHidden;
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<?, Float> roundednessAnimation;
    private final String name;
    private final BaseKeyframeAnimation<?, PointF> positionAnimation;
    private final BaseKeyframeAnimation<?, PointF> sizeAnimation;

    /**
     * Set to false after any animation or trim path change; while it is true, getPath returns the
     * cached path.
     */
    private boolean pathValid;
    private final Path path = new Path();
    private final PathCombiner pathCombiner = new PathCombiner();

    private final RectF rect = new RectF();

    public RoundedRectangleContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeSource rectangle) {
        this.name = rectangle.getName();
        this.isHidden = rectangle.isHidden();
        this.lottieDrawable = lottieDrawable;
        this.positionAnimation = rectangle.getPosition().createAnimation();
        this.sizeAnimation = rectangle.getSize().createAnimation();
        this.roundednessAnimation = rectangle.getRoundness().createAnimation();
        // Registering with the layer lets the layer drive these animations' progress; the update
        // listeners added below then invalidate the path.
        layer.addAnimation(this.positionAnimation);
        layer.addAnimation(this.sizeAnimation);
        layer.addAnimation(this.roundednessAnimation);

        this.positionAnimation.addUpdateListener(this);
        this.sizeAnimation.addUpdateListener(this);
        this.roundednessAnimation.addUpdateListener(this);
    }

    /**
     * Clears the cache flag before invalidateSelf so that the redraw that follows rebuilds the
     * path.
     */
    private void invalidate() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent2) {
                TrimPathContent2 trimPath = (TrimPathContent2) content;
                // Only trim paths of type SIMULTANEOUSLY are combined here, and this content also
                // listens to them so that trim changes invalidate the path.
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathCombiner.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            } else if (content instanceof RoundedCornersContent) {
                cornerRadiusAnimation = ((RoundedCornersContent) content).getRadius();
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Only size, position and corner radius can be overridden here; other properties are
        // ignored. The keys are compared by identity.
        if (property == LottieProperties.RECTANGLE_SIZE) {
            sizeAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperties.POSITION) {
            positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperties.CORNER_RADIUS) {
            roundednessAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        path.reset();

        // A hidden rectangle yields an empty path, which is still cached so it is not reset on
        // every call.
        if (isHidden) {
            pathValid = true;
            return path;
        }

        PointF size = sizeAnimation.getValue();
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;
        // Reads the roundness animation's current value through a cast to FloatKeyframeAnimation2,
        // so the animation that getRoundness creates must be of that type.
        float radius = roundednessAnimation == null ? 0f : ((FloatKeyframeAnimation2)roundednessAnimation).getCurrentValue();

        // Falls back to the radius of a rounded-corners modifier, already limited to the smaller
        // half-side.
        if (radius == 0f && cornerRadiusAnimation != null) {
            radius = (float) Math.min(cornerRadiusAnimation.getValue(), Math.min(halfWidth, halfHeight));
        }

        // Clamped so that opposite arcs never overlap: a 100 by 40 rectangle gives halves of 50
        // and 20, so a radius of 30 becomes 20 and the short sides turn fully round.
        float maxRadius = Math.min(halfWidth, halfHeight);
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        PointF position = positionAnimation.getValue();
        // Starts on the right edge just below the top-right corner and runs clockwise in screen
        // coordinates, where y grows downward: right edge, bottom-right arc, bottom edge and so
        // on, each arc covering 90 degrees inside a square of side 2r.
        path.moveTo(position.x + halfWidth, position.y - halfHeight + radius);
        path.lineTo(position.x + halfWidth, position.y + halfHeight - radius);
        // With a radius of 0 the arcs are skipped and the straight lines meet at sharp corners.
        if (radius > 0f) {
            rect.set(position.x + halfWidth - 2 * radius, position.y + halfHeight - 2 * radius, position.x + halfWidth, position.y + halfHeight);
            path.arcTo(rect, 0, 90, false);
        }
        path.lineTo(position.x - halfWidth + radius, position.y + halfHeight);
        if (radius > 0f) {
            rect.set(position.x - halfWidth, position.y + halfHeight - 2 * radius, position.x - halfWidth + 2 * radius, position.y + halfHeight);
            path.arcTo(rect, 90, 90, false);
        }
        path.lineTo(position.x - halfWidth, position.y - halfHeight + radius);
        if (radius > 0f) {
            rect.set(position.x - halfWidth, position.y - halfHeight, position.x - halfWidth + 2 * radius, position.y - halfHeight + 2 * radius);
            path.arcTo(rect, 180, 90, false);
        }
        path.lineTo(position.x + halfWidth - radius, position.y - halfHeight);
        if (radius > 0f) {
            rect.set(position.x + halfWidth - 2 * radius, position.y - halfHeight, position.x + halfWidth, position.y - halfHeight + 2 * radius);
            path.arcTo(rect, 270, 90, false);
        }
        path.close();

        // Applies the collected simultaneous trim paths to the finished outline before it is
        // cached.
        pathCombiner.combine(path);

        pathValid = true;
        return path;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Hands key-path matching to MiscUtils with this content as the element.
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}
