package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.graphics.drawable.Drawable;

/**
 * Loads the cleanup pages' images (file thumbnails by path) into their views through Glide, with
 * the placeholder, error image, size, fade and memory-cache choice of the ImageDisplayOptions.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the options of one load in this context; their into() hands them back to display().
     */
    public ImageDisplayOptions with(Context context) {
        return new ImageDisplayOptions(context);
    }

    /**
     * The options' tag is the image's path; with no path the placeholder is shown.
     */
    public void display(ImageDisplayOptions options) {
        if (options.imageView == null || options.context == null) {
            return;
        }
        if (TextUtils.isEmpty(options.tag)) {
            if (options.placeholderDrawable != null) {
                options.imageView.setImageDrawable(options.placeholderDrawable);
            } else if (options.placeholderBitmap != null) {
                options.imageView.setImageBitmap(options.placeholderBitmap);
            } else if (options.placeholderId > 0) {
                options.imageView.setImageResource(options.placeholderId);
            }
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(options.context).load(options.tag)
                .skipMemoryCache(options.skipMemoryCache);
        if (options.placeholderDrawable != null) {
            request = request.placeholder(options.placeholderDrawable);
        } else if (options.placeholderId > 0) {
            request = request.placeholder(options.placeholderId);
        }
        if (options.errorId != 0) {
            request = request.error(options.errorId);
        }
        if (options.width > 0 && options.height > 0) {
            request = request.override(options.width, options.height);
        }
        request = options.fitToBounds ? request.fitCenter() : request.centerCrop();
        if (options.cornerRadius > 0) {
            request = request.transform(options.fitToBounds ? new FitCenter() : new CenterCrop(),
                    new RoundedCorners(options.cornerRadius));
        }
        if (!options.noFade && options.fadeDuration > 0) {
            request = request.transition(DrawableTransitionOptions.withCrossFade(options.fadeDuration));
        }
        request.into(options.imageView);
    }

    /**
     * Drops the images held in memory, when a page that showed many of them goes away.
     */
    public void clearCache(Context context) {
        Glide.get(context).clearMemory();
    }
}
