/*
 * Decodes a ByteBuffer into a Bitmap resource by wrapping the buffer as a platform ImageDecoder
 * source and passing it, with the requested width, height and options, to one Downsampler that
 * each decoder instance creates and keeps.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decoder implementation that converts byte buffers to {@link android.graphics.Bitmap}s.
 */
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
  private final Downsampler downsampler;

  public ByteBufferBitmapDecoder() {
    downsampler = new Downsampler();
  }

  @Override
  public boolean handles(ByteBuffer source, DecodeOptions options) throws IOException {
    // Accepts every buffer, whatever its content or options, so no source is turned away at this
    // stage.
    return true;
  }

  @Override
  public Resource<Bitmap> decode(ByteBuffer source, int width, int height,
      DecodeOptions options) throws IOException {
    ImageDecoder.Source solSource = ImageDecoder.createSource(source);
    return downsampler.decode(solSource, width, height, options);
  }
}
