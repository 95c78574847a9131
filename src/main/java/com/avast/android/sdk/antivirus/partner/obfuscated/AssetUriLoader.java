package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.InputStream;

public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    // Length of "file:///android_asset/"
    private static final int PREFIX_LENGTH = 22;

    private final AssetManager assetManager;
    private final FetcherFactory<Data> factory;

    public AssetUriLoader(AssetManager assetManager, FetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, DecodeOptions options) {
        String assetPath = uri.toString().substring(PREFIX_LENGTH);
        return new LoadData<>(new ObjectKey(uri), factory.buildFetcher(assetManager, assetPath));
    }

    @Override
    public boolean handles(Uri uri) {
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    public interface FetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    public static class AssetFileDescriptorFactory
        implements ModelLoaderFactory<Uri, AssetFileDescriptor>, FetcherFactory<AssetFileDescriptor> {
        private final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // The loader reuses this factory as its FetcherFactory, so every fetcher it builds is
            // an AssetFileDescriptorLoader2 over the same AssetManager.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new AssetFileDescriptorLoader2(assetManager, path);
        }
    }

    public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>, FetcherFactory<InputStream> {
        private final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            return new AssetStreamFetcher(assetManager, path);
        }
    }
}
