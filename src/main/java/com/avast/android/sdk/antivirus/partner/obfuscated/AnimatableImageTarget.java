/*
 * Shows a loaded resource in an ImageView and, when that resource is an Animatable, starts it on
 * delivery and on onStart and stops it on onStop and on clear. The load-started, load-failed and
 * load-cleared callbacks pass null through setResourceInternal, which drops the stored animatable
 * before the placeholder or error drawable is shown. Subclasses supply setResource to put the
 * resource into the view.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image view target that starts and stops the loaded resource when it is an {@link Animatable}.
 */
public abstract class AnimatableImageTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
    /**
     * Set only by startAnimation, and null whenever the current resource is not Animatable, so
     * onStart and onStop then do nothing.
     */
    private Animatable animatable;

    public AnimatableImageTarget(ImageView view) {
        super(view);
    }

    private void startAnimation(Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    private void setResourceInternal(Z resource) {
        setResource(resource);
        startAnimation(resource);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // The animation is stopped before setResourceInternal(null) drops the reference, because
        // once the field is null, onStop can no longer reach it.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // When the transition has taken over the view, only the animation is (re)started.
        if (transition != null && transition.transition(resource, this)) {
            startAnimation(resource);
        } else {
            setResourceInternal(resource);
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    /**
     * Called with null on load start, failure and clear, so implementations must accept null.
     */
    protected abstract void setResource(Z resource);
}
