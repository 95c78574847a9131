/*
 * Bitmap decoder for input streams. It reads the whole stream into a ByteBuffer and wraps that as
 * an Android ImageDecoder source. It then hands the decoding, with the requested size and options,
 * to a BitmapDecoder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

    private final BitmapDecoder resourceDecoder = new BitmapDecoder();

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, DecodeOptions options) throws IOException {
        ImageDecoder.Source s = ImageDecoder.createSource(StreamUtil.toByteBuffer(source));
        return resourceDecoder.decode(s, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, DecodeOptions options) throws IOException {
        // Accepts every stream without inspecting it.
        return true;
    }


}
