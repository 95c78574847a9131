/*
 * Draws a group of animated shape contents several times, placing each copy with a per-copy
 * transform matrix and fading it between a start and an end opacity. The constructor builds the
 * copy-count and offset animations and a TransformHolder from the model, registers them with the
 * layer and listens to them, so any change invalidates the drawable. absorbContents must run
 * first: it pulls the contents listed before this repeater into a private ShapeGroup, which draw,
 * getPath, getBounds, setContents and resolveKeyPath all rely on.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.layer.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawableContent, PathContent, IndexAware, BaseKeyframeAnimation.AnimationListener, ServiceCallback {
    /**
     * Scratch matrix reused by draw and getPath for each copy, so both overwrite it on every call.
     */
    private final Matrix matrix;
    private final BaseKeyframeAnimation<Float, Float> copies;
    private final BaseKeyframeAnimation<Float, Float> offset;
    private final TransformHolder transform;
    private final EffectiveAnimationDrawable drawable;
    private final a layer;
    private final String name;
    private final boolean hidden;
    private ShapeGroup content;
    /**
     * Reused output of getPath; each call resets and refills it, so a previously returned path
     * changes.
     */
    private final Path path;

    public RepeaterContent(EffectiveAnimationDrawable emittitdrawable, a layer, ShapeContentData ctRepeater) {
        this.matrix = new Matrix();
        this.path = new Path();
        this.drawable = emittitdrawable;
        this.layer = layer;
        this.name = ctRepeater.getName();
        this.hidden = ctRepeater.isHidden();
        final BaseKeyframeAnimation<Float, Float> copiesAnimation = ctRepeater.getPosition().createAnimation();
        this.copies = copiesAnimation;
        layer.i(copiesAnimation);
        copiesAnimation.addUpdateListener(this);
        final BaseKeyframeAnimation<Float, Float> offsetAnimation = ctRepeater.getSize().createAnimation();
        this.offset = offsetAnimation;
        layer.i(offsetAnimation);
        offsetAnimation.addUpdateListener(this);
        final TransformHolder transformHolder = ctRepeater.getShape().createAnimation();
        (this.transform = transformHolder).addAnimationsToLayer(layer);
        transformHolder.addListener(this);
    }

    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void setContents(final List<AnimContent> list, final List<AnimContent> list2) {
        this.content.setContents(list, list2);
    }

    @Override
    public void getBounds(final RectF rectF, final Matrix matrix, final boolean b) {
        this.content.getBounds(rectF, matrix, b);
    }

    @Override
    public void absorbContents(final ListIterator<AnimContent> listIterator) {
        // Only the first call takes effect; later calls leave the already built group untouched.
        if (this.content != null) {
            return;
        }
        // Skip back to this repeater, then take over every content that precedes it.
        while (listIterator.hasPrevious() && listIterator.previous() != this) {}
        final List<AnimContent> list = new ArrayList<>();
        while (listIterator.hasPrevious()) {
            list.add(listIterator.previous());
            listIterator.remove();
        }
        // Walking backwards collects items last-first, so for a list [A, B, repeater] the loop
        // gathers B then A, and reversing restores A, B.
        Collections.reverse(list);
        this.content = new ShapeGroup(this.drawable, this.layer, "Repeater", this.hidden, list, null);
    }

    @Override
    public void draw(final Canvas canvas, final Matrix matrix, int alpha) {
        final float floatValue = this.copies.getValue().floatValue();
        final float floatValue2 = this.offset.getValue().floatValue();
        final float startOpacity = (Float) this.transform.getStartOpacity().getValue() / 100.0f;
        final float endOpacity = (Float) this.transform.getEndOpacity().getValue() / 100.0f;
        // The copy count is truncated and copies are drawn from the highest index down; for 3.7
        // copies, indices 2, 1 and 0 are drawn, and below 1 nothing is drawn.
        for (int index = (int) floatValue - 1; index >= 0; index--) {
            this.matrix.set(matrix);
            final float n = (float) index;
            this.matrix.preConcat(this.transform.getMatrixForRepeater(n + floatValue2));
            // The opacities above are percentages divided by 100; the fraction passed to lerp is
            // index / copies, e.g. 0.5 for index 2 of 4 copies, and it never reaches 1 because the
            // top index is copies - 1.
            final float copyAlpha = alpha * MiscUtils.lerp(startOpacity, endOpacity, n / floatValue);
            this.content.draw(canvas, this.matrix, (int) copyAlpha);
        }
    }

    @Override
    public void resolveKeyPath(final KeyPath keyPath, final int depth, final List<KeyPath> list, final KeyPath keyPath2) {
        MiscUtils.resolveKeyPath(keyPath, depth, list, keyPath2, this);
        // Children of the group get the same key-path resolution, but only those that implement
        // ServiceCallback.
        for (int n2 = 0; n2 < this.content.getContents().size(); n2++) {
            final AnimContent child = (AnimContent) this.content.getContents().get(n2);
            if (child instanceof ServiceCallback) {
                MiscUtils.resolveKeyPath(keyPath, depth, list, keyPath2, (ServiceCallback) child);
            }
        }
    }

    @Override
    public <T> void addValueCallback(final T t, final AnimatableValue2<T> animatableValue2) {
        // The transform gets the first chance at the key; only if it declines are the copy-count
        // and offset animations checked, by identity against the DrawConstants objects, and any
        // other key is ignored.
        if (this.transform.applyValueCallback(t, animatableValue2)) {
            return;
        }
        if (t == DrawConstants.floatFour) {
            this.copies.setValueCallback((AnimatableValue2<Float>) animatableValue2);
        } else if (t == DrawConstants.floatFive) {
            this.offset.setValueCallback((AnimatableValue2<Float>) animatableValue2);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        final Path path = this.content.getPath();
        this.path.reset();
        final float floatValue = this.copies.getValue().floatValue();
        final float floatValue2 = this.offset.getValue().floatValue();
        for (int i = (int) floatValue - 1; i >= 0; --i) {
            // Unlike draw, each copy's matrix here is only the repeater transform, with no parent
            // matrix applied.
            this.matrix.set(this.transform.getMatrixForRepeater(i + floatValue2));
            this.path.addPath(path, this.matrix);
        }
        return this.path;
    }
}
