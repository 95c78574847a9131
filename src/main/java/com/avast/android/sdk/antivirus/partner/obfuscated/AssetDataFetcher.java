/*
 * Loads one asset through subclass-supplied open and close steps and reports it to a Glide data
 * callback. loadData opens the asset and keeps it so close can release it later, then hands it
 * over. On an IOException it logs at debug level and calls onLoadFailed instead.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;

public abstract class AssetDataFetcher<T> implements DataFetcher<T> {
    private T cachedData;
    private final AssetManager assetManager;
    private final String assetPath;

    protected abstract void closeData(T data) throws IOException;

    protected abstract T openData(AssetManager assetManager, String path) throws IOException;

    public AssetDataFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void close() {
        // Uses a local copy so the null check and the close act on the same reference.
        T cachedData = this.cachedData;
        if (cachedData != null) {
            try {
                closeData(cachedData);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super T> callback) {
        try {
            T asset = openData(assetManager, assetPath);
            cachedData = asset;
            callback.onDataReady(asset);
        } catch (IOException e) {
            // Level 3 is Log.DEBUG, matching the Log.d call below.
            if (Log.isLoggable("AssetPathFetcher", 3)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
        }
    }
}
