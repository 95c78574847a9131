/*
 * Turns a Drawable resource into a byte-array resource by dispatching on its runtime type. A
 * BitmapDrawable's bitmap is wrapped through BitmapTransformer.obtain with the pool and sent to
 * the bitmap transcoder. A GifDrawable resource is recast and sent to the GIF transcoder, and any
 * other Drawable subclass yields null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> drawableTranscoder;

  public DrawableBytesTranscoder(BitmapPool bitmapPool,
                                 ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
                                 ResourceTranscoder<GifDrawable, byte[]> drawableTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.drawableTranscoder = drawableTranscoder;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode,
                                    Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      return bitmapTranscoder.transcode(BitmapTransformer.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      return drawableTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      return null;
    }
  }

  /**
   * Recasts the same resource object without copying it; this is only sound after the caller has
   * confirmed that get() returns a GifDrawable.
   */
  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(Resource<Drawable> toConvert) {
    return (Resource<GifDrawable>) (Resource) toConvert;
  }
}
