/*
 * Builds load results for Uri models whose scheme is file, content or android.resource, pairing a
 * UriFetchKey for the Uri with a fetcher from a DataFetcherFactory. Each nested factory holds a
 * ContentResolver and creates fetchers of one data type. Each one also acts as the loader factory
 * by wrapping itself in a new LocalUriLoader. buildLoadData does not check the scheme, so handles
 * is the only filter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocalUriLoader<Data> implements SourceLoader<Uri, Data> {

    /**
     * Matching uses exact String equality; a Uri with no scheme gives null, which is not in the
     * set, so handles returns false.
     */
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("file", ContentResolver.SCHEME_CONTENT,
                    ContentResolver.SCHEME_ANDROID_RESOURCE)));

    private final DataFetcherFactory<Data> factory;

    public LocalUriLoader(DataFetcherFactory<Data> factory) {
        this.factory = factory;
    }

    /**
     * Width, height and options do not affect the result, which depends only on the Uri and the
     * factory.
     */
    @Override
    public SourceLoader.LoadResult<Data> buildLoadData(Uri model, int width, int height,
                                                      DecodeOptions options) {
        return new SourceLoader.LoadResult<>(new UriFetchKey(model),
                factory.build(model));
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Decides the data type: each nested factory implements it with its own fetcher class.
     */
    public interface DataFetcherFactory<Data> {
        ResourceFetcher<Data> build(Uri model);
    }

    public static class StreamFactory implements SourceLoaderFactory<Uri, InputStream>,
            DataFetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public StreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public ResourceFetcher<InputStream> build(Uri model) {
            return new InputStreamLoader(resolver, model);
        }

        /**
         * The multiFactory argument is not used; each call returns a new loader bound to this
         * factory and its resolver.
         */
        @Override
        public SourceLoader<Uri, InputStream> build(MultiLoaderFactory multiFactory) {
            return new LocalUriLoader<>(this);
        }
    }

    /**
     * Plays the same dual role as StreamFactory, but yields ParcelFileDescriptor fetchers.
     */
    public static class ParcelFileDescriptorFactory
            implements SourceLoaderFactory<Uri, ParcelFileDescriptor>,
            DataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public ResourceFetcher<ParcelFileDescriptor> build(Uri model) {
            return new ParcelFileDescriptorLoader(resolver, model);
        }

        @Override
        public SourceLoader<Uri, ParcelFileDescriptor> build(MultiLoaderFactory multiFactory) {
            return new LocalUriLoader<>(this);
        }
    }

    /**
     * Plays the same dual role again, yielding AssetFileDescriptor fetchers.
     */
    public static final class AssetFileDescriptorFactory
            implements SourceLoaderFactory<Uri, AssetFileDescriptor>,
            DataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public ResourceFetcher<AssetFileDescriptor> build(Uri model) {
            return new AssetFileDescriptorLoader(resolver, model);
        }

        @Override
        public SourceLoader<Uri, AssetFileDescriptor> build(MultiLoaderFactory multiFactory) {
            return new LocalUriLoader<>(this);
        }
    }
}
