/*
 * Callback for the outcome of an image load: it is told of a failure with its GlideException, or
 * of a ready resource with its DataSource.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public interface ImageLoadListener<R> {

    boolean onLoadFailed(GlideException glideException, Object obj, ImageTarget<R> target, boolean z);

    boolean onResourceReady(R r, Object obj, ImageTarget<R> target, DataSource dataSource, boolean z);
}
