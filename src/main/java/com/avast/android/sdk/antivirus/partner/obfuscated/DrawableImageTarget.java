/*
 * Puts a loaded Drawable on the ImageView held by the AnimatableImageTarget parent when
 * onResourceReady receives it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageTarget extends AnimatableImageTarget<Drawable> {
    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void onResourceReady(Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
