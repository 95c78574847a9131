/*
 * Loads an image into an ImageView through a Glide-based request builder, and can clear Glide's
 * memory cache. loadImage does nothing when the view or context is missing or the activity is
 * destroyed. Otherwise it derives a target size, picks transformations and sources, and binds the
 * result through a custom target. When checkTag is set, that target writes to the view only while
 * the view's tag is still the same object as options.tag, so a reused view is not overwritten by
 * an older load.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public class GlideImageLoader implements ScanCallback {
   @Override
   @SuppressLint({"CheckResult"})
   public void loadImage(ImageDisplayOptions options) {
      if (options.imageView != null && options.context != null) {
         // Tags ending in ".jpg_hevc" never start a request; the view just gets errorResId.
         if (!TextUtils.isEmpty(options.tag) && options.tag.endsWith(".jpg_hevc")) {
            options.imageView.setImageResource(options.errorResId);
         } else if (!isActivityDestroyed(options.context)) {
            int finalWidth = options.imageView.getWidth();
            int finalHeight = options.imageView.getHeight();
            // Fall back to layout params, then to the configured defaults, when the view is not measured yet
            if (finalWidth <= 0 || finalHeight <= 0) {
               // Both sides are recomputed if either one is zero or negative, so a measured width
               // is dropped when only the height is missing. Example: an unmeasured view with a
               // negative layout width and no defaults gets 720.
               ViewGroup.LayoutParams layoutParams = options.imageView.getLayoutParams();
               if (layoutParams.width > 0) {
                  finalWidth = layoutParams.width;
               } else if (options.defaultWidth > 0) {
                  finalWidth = options.defaultWidth;
               } else {
                  finalWidth = 720;
               }

               if (layoutParams.height > 0) {
                  finalHeight = layoutParams.height;
               } else if (options.defaultHeight > 0) {
                  finalHeight = options.defaultHeight;
               } else {
                  finalHeight = 1280;
               }
            }

            // Without keepOriginalSize each side is capped, so a layout height of 2000 becomes
            // 1280, while a 300 by 300 view stays 300 by 300.
            if (!options.keepOriginalSize) {
               finalWidth = Math.min(finalWidth, 720);
               finalHeight = Math.min(finalHeight, 1280);
            }

            BaseRequestOptions<LoaderRequestOptions> requestOptions = new LoaderRequestOptions();
            requestOptions.override(finalWidth, finalHeight);
            // A positive cornerRadius wins over shapeType 1, so a request with both gets the crop
            // and corner transformations, not the circle one.
            if (options.transformEnabled) {
               if (options.cornerRadius > 0) {
                  requestOptions.q0(new CropTransformation(), new CornerTransformation(options.cornerRadius));
               } else if (options.shapeType == 1) {
                  requestOptions.m0(new CircleTransformation());
               } else {
                  requestOptions.m0(new CropTransformation());
               }
            } else {
               requestOptions.k();
            }

            if (options.keepOriginalSize) {
               requestOptions.downsample(DownsampleStrategy.b);
            }

            ImageRequestBuilder<Drawable> requestBuilder = GlideClient.with(options.context).asDrawable();
            // A value of -1 means no resource id. The resource id, the tag as URL, the bitmap and
            // the drawable are each passed to the builder when present, in that order, so one
            // request may get several.
            if (options.placeholderId != -1) {
               requestBuilder.withResource(options.placeholderId);
            }

            if (!TextUtils.isEmpty(options.tag)) {
               requestBuilder.withUrl(options.tag);
            }

            if (options.placeholderBitmap != null) {
               requestBuilder.withBitmap(options.placeholderBitmap);
            }

            if (options.placeholderDrawable != null) {
               requestBuilder.withDrawable(options.placeholderDrawable);
            }

            // Both listener callbacks only return false and use nothing from the load.
            requestBuilder.placeholder(options.loadingResId).error(options.errorResId).apply(requestOptions).applyDefaults().listener(new ImageLoadListener<Drawable>() {
               @Override
               public boolean onLoadFailed(GlideException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                  options.getClass();
                  return false;
               }

               @Override
               public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                  options.getClass();
                  return false;
               }
            }).into(new BoundViewTarget<ImageView, Drawable>(options.imageView) {
               @Override
               protected void onLoadFailed(Drawable errorDrawable) {
                  // The tag is compared by identity, not equals, and on a mismatch the failure is
                  // ignored. Otherwise the view is cleared first, so it stays empty when there is
                  // no error drawable.
                  if (!options.checkTag || options.tag == options.imageView.getTag()) {
                     this.getView().setImageDrawable(null);
                     if (errorDrawable != null) {
                        this.getView().setImageDrawable(errorDrawable);
                     }
                  }

               }

               @Override
               public void onResourceReady(Drawable resource, ResourceTransition<? super Drawable> transition) {
                  if (!options.checkTag || options.tag == options.imageView.getTag()) {
                     this.getView().setImageDrawable(resource);
                  }

               }

               @Override
               public void onLoadCleared(Drawable placeholder) {
                  // Uses the same tag guard; the view is emptied and then shows the placeholder if
                  // one is given.
                  if (!options.checkTag || options.tag == options.imageView.getTag()) {
                     this.getView().setImageDrawable(null);
                     if (placeholder != null) {
                        this.getView().setImageDrawable(placeholder);
                     }
                  }

               }
            });
         }
      }
   }

   /**
    * Only an Activity context can be reported destroyed; any other context counts as alive.
    */
   private boolean isActivityDestroyed(Context context) {
      return context instanceof Activity ? ((Activity)context).isDestroyed() : false;
   }

   @Override
   public void clearMemoryCache(Context context) {
      // A null context only logs a warning, and nothing is cleared.
      if (context == null) {
         PhoneManagerLog.warn("GlideImageLoader", "clear glide memory cache failed, context is null");
      } else {
         GlideClient.get(context).clearMemory();
      }

   }
}
