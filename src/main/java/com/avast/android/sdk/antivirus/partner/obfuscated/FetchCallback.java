package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Reports the outcome of a fetch: a resource with its Glide DataSource on success, or a
 * GlideException on failure.
 */
public interface FetchCallback {

    /**
     * A callback when fetching was successful.
     */
    void onResourceReady(Resource<?> resource, DataSource dataSource,
            boolean isInitiatedByUser);

    /**
     * A callback when fetching was unsuccessful.
     *
     * @param e Glide exception that happened during fetching
     */
    void onLoadFailed(GlideException e);

    /**
     * @return the lock
     */
    Object getLock();
}
