/*
 * A model loader that turns a media-store video Uri into an InputStream fetch. It accepts only
 * thumbnail-sized requests whose options hold a target frame of exactly -1. The loader keeps the
 * application context, so it retains no activity context, and Factory builds a new loader on each
 * build call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

public class VideoFrameUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public VideoFrameUriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri model) {
        return UriUtils.isMediaStoreVideoUri(model);
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, DecodeOptions options) {
        // Returns null to decline any request that is not thumbnail-sized or that carries another
        // target frame.
        return UriUtils.isThumbnailSize(width, height) && this.hasNoFrameTime(options) ? new ModelLoader.LoadData<>(new UriFetchKey(model), VideoThumbFetcher.create(this.context, model)) : null;
    }

    private boolean hasNoFrameTime(DecodeOptions options) {
        Long value = options.get(VideoDecoder.TARGET_FRAME);
        // Only an explicit -1 passes. A missing option or any other value makes buildLoadData
        // return null.
        return value != null && value == -1L;
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoFrameUriLoader(this.context);
        }
    }
}
