/*
 * Destination for a loaded image of type R. It reports its size through SizeCallback, holds its
 * ImageRequest, and gets start, failure, clear and ready events.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.drawable.Drawable;

public interface ImageTarget<R> extends LifecycleListener {
    void getSize(SizeCallback cb);

    void setRequest(ImageRequest request);

    void onLoadCleared(Drawable drawable);

    ImageRequest getRequest();

    void onLoadFailed(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    void onResourceReady(R r, ImageTransition<? super R> transition);

    void removeCallback(SizeCallback cb);
}
