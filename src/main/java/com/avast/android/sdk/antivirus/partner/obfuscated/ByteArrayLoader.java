/*
 * Wraps a byte array as loadable data. A factory builds a ByteArrayLoader around a decoder,
 * buildLoadData pairs an ObjectKey over the array with a fetcher, and the fetcher passes the
 * decoded result straight to the callback. The two factories supply decoders that present the
 * bytes as an InputStream or as a ByteBuffer. Neither decoder copies the array, because
 * ByteArrayInputStream and ByteBuffer.wrap both read the caller's array directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    /**
     * One decoder is shared by every fetcher this loader creates, so it must not keep per-call
     * state.
     */
    private final DataDecoder<Data> model;

    /** Turns the raw bytes into the data type this loader produces. */
    public interface DataDecoder<Data> {
        Class<Data> getDataClass();

        Data decode(byte[] bytes);
    }

    /**
     * Does no I/O and opens nothing, so cancel and cleanup have nothing to stop or release.
     */
    private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        private final byte[] data;
        private final DataDecoder<Data> decoder;

        @Override
        public void cancel() {
        }

        @Override
        public void cleanup() {
        }

        ByteArrayFetcher(byte[] bytes, DataDecoder<Data> dataDecoder) {
            this.data = bytes;
            this.decoder = dataDecoder;
        }

        @Override
        public Class<Data> getDataClass() {
            return this.decoder.getDataClass();
        }

        @Override
        public DataSource getDataSource() {
            // The bytes are already in memory when the fetcher is built, so no disk or network
            // fetch is reported.
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Data> callback) {
            // Decoding runs on the calling thread, and onDataReady fires before loadData returns.
            // The priority is ignored, and nothing reaches a failure callback, so an exception
            // thrown by decode propagates to the caller.
            callback.onDataReady(this.decoder.decode(this.data));
        }
    }

    public static class StreamLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {
        @Override
        public ModelLoader<byte[], InputStream> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new ByteArrayLoader<>(new DataDecoder<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream decode(byte[] bytes) {
                    return new ByteArrayInputStream(bytes);
                }
            });
        }
    }

    public static class BufferLoaderFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        @Override
        public ModelLoader<byte[], ByteBuffer> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new ByteArrayLoader<>(new DataDecoder<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer decode(byte[] bytes) {
                    return ByteBuffer.wrap(bytes);
                }
            });
        }
    }

    public ByteArrayLoader(DataDecoder<Data> dataDecoder) {
        this.model = dataDecoder;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(byte[] bytes, int i, int i2, DecodeOptions decodeOptions) {
        // Width, height and options are ignored. The same array reference becomes both the object
        // inside the cache key and the fetcher's data.
        return new ModelLoader.LoadData<>(new ObjectKey(bytes), new ByteArrayFetcher(bytes, this.model));
    }

    @Override
    public boolean handles(byte[] bytes) {
        // Accepts every byte array, including an empty one.
        return true;
    }
}
