/*
 * Collects the settings for showing one image in an ImageView, through chained setters that each
 * return the same object. into stores the target view and passes the whole options object to
 * ImageLoader's shared instance. A RejectedExecutionException from that call is only logged, and
 * any other exception reaches the caller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.concurrent.RejectedExecutionException;

public class ImageDisplayOptions {
    public ImageView imageView;
    public String tag;
    public int placeholderId;
    public Bitmap placeholderBitmap;
    public Drawable placeholderDrawable;
    public int errorId;
    public Context context;
    public int targetId;
    public int fadeDuration;
    public int rotation;
    public boolean noFade;
    public int width;
    public int height;
    public boolean skipMemoryCache;
    public boolean fitToBounds;
    public int cornerRadius;

    public ImageDisplayOptions(Context context) {
        // Defaults: an empty tag, placeholderId -1, fitToBounds true, other numbers 0 and both
        // placeholders null; cornerRadius and imageView keep Java's defaults of 0 and null.
        tag = "";
        placeholderId = -1;
        placeholderBitmap = null;
        placeholderDrawable = null;
        errorId = 0;
        targetId = 0;
        fadeDuration = 0;
        rotation = 0;
        noFade = false;
        width = 0;
        height = 0;
        skipMemoryCache = false;
        fitToBounds = true;
        this.context = context;
    }

    /**
     * Loads a drawable of this app, through the same loader as a file's image.
     */
    public ImageDisplayOptions loadResource(int resId) {
        tag = "android.resource://" + context.getPackageName() + "/" + resId;
        return this;
    }

    /**
     * Shows the colour resource colorId until the image is loaded.
     */
    public ImageDisplayOptions placeholderColor(int colorId) {
        // The colour is resolved at once through the Context, so colorId must name a real colour
        // resource or getColor throws.
        placeholderDrawable = new ColorDrawable(context.getColor(colorId));
        return this;
    }

    public ImageDisplayOptions setTargetId(int id) {
        targetId = id;
        return this;
    }

    public void into(ImageView imageView) {
        this.imageView = imageView;
        try {
            ImageLoader.getInstance().display(this);
        } catch (RejectedExecutionException e) {
            PhoneManagerLog.warn("DisplayOptions", "into rejected execution:" + e);
        }
    }

    public ImageDisplayOptions setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ImageDisplayOptions setPlaceholderBitmap(Bitmap bitmap) {
        this.placeholderBitmap = bitmap;
        return this;
    }

    public ImageDisplayOptions setPlaceholderDrawable(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public ImageDisplayOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ImageDisplayOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Rounds the image's corners by this many pixels; 0 keeps them square.
     */
    public ImageDisplayOptions setCornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public ImageDisplayOptions setErrorId(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public ImageDisplayOptions setFadeDuration(int fadeInMs) {
        // Negative durations are clamped to 0: -5 becomes 0 and 300 stays 300.
        fadeDuration = fadeInMs >= 0 ? fadeInMs : 0;
        return this;
    }

    public ImageDisplayOptions setNoFade(boolean noFade) {
        this.noFade = noFade;
        return this;
    }

    public ImageDisplayOptions setRotation(int degrees) {
        rotation = degrees;
        return this;
    }

    public ImageDisplayOptions setFitToBounds(boolean fitToBounds) {
        this.fitToBounds = fitToBounds;
        return this;
    }

    public ImageDisplayOptions setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }
}
