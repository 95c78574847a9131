/*
 * Decodes a GIF from an InputStream by reading the whole stream into a byte array, wrapping it in
 * a ByteBuffer and passing it to the supplied ByteBuffer decoder. Width, height and options pass
 * through unchanged. handles decides whether this decoder applies. It declines when animation is
 * disabled in options; otherwise it asks the header parsers, using the array pool, for the image
 * type and accepts only GIF.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Decodes {@link GifDrawable}s from {@link InputStream}s. */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private static final String TAG = "StreamGifDecoder";
    private final List<ImageHeaderParser> decoders;
    private final ResourceDecoder<ByteBuffer, GifDrawable> gifBufferDecoder;
    private final ArrayPool arrayPool;

    public StreamGifDecoder(
            List<ImageHeaderParser> decoders,
            ResourceDecoder<ByteBuffer, GifDrawable> gifBufferDecoder,
            ArrayPool arrayPool) {
        this.decoders = decoders;
        this.gifBufferDecoder = gifBufferDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * Reads the whole stream into memory.
     * @param is   input data stream
     * @return     resulting byte array, or null if reading fails
     */
    private static byte[] readStream(InputStream is) {
        // Both the initial capacity and the chunk size are 16384 bytes. The output grows as
        // needed, so a larger stream is still read whole and held in memory, plus one more copy
        // from toByteArray.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
        try {
            int nRead;
            byte[] data = new byte[16384];
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Error reading data from stream", e);
            }
            // On a read failure the method returns null, which decode passes on as a null resource
            // instead of throwing.
            return null;
        }
        return buffer.toByteArray();
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height,
                                        Options options) throws IOException {
        byte[] data = readStream(source);
        if (data == null) return null;
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifBufferDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // When animation is disabled, the decoder declines before it reads any header bytes.
        if (options.get(GifOptions.DISABLE_ANIMATION) == true) {
            return false;
        }
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(decoders, source, arrayPool);
        return type == ImageHeaderParser.ImageType.GIF;
    }
}
