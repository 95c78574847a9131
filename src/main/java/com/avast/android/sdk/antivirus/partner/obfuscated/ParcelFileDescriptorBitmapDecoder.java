/*
 * Decodes a Bitmap from a ParcelFileDescriptor by delegating to Glide's Downsampler. Descriptors
 * that fail a manufacturer-and-size check are refused before the downsampler is consulted.
 * handles() combines that check with the downsampler's own, and decode() forwards the request
 * directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.IOException;

public final class ParcelFileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
  private final Downsampler downsampler;

  public ParcelFileDescriptorBitmapDecoder(Downsampler downsampler) {
    this.downsampler = downsampler;
  }

  // On Huawei and Honor devices, descriptors larger than 512 MiB are not decoded.
  private boolean isDecodable(ParcelFileDescriptor parcelFileDescriptor) {
    String str = Build.MANUFACTURER;
    // The name match ignores case and the limit is inclusive: a file of exactly 536870912 bytes
    // still passes, while one byte more is rejected on those devices. Every other manufacturer
    // passes regardless of size.
    if ((!"HUAWEI".equalsIgnoreCase(str) && !"HONOR".equalsIgnoreCase(str)) || parcelFileDescriptor.getStatSize() <= 536870912) {
      return true;
    }
    return false;
  }

  @Override
  public boolean handles(ParcelFileDescriptor parcelFileDescriptor, DecodeOptions decodeOptions) {
    return isDecodable(parcelFileDescriptor) && this.downsampler.handles(parcelFileDescriptor);
  }

  @Override
  public Resource<Bitmap> decode(ParcelFileDescriptor parcelFileDescriptor, int width, int height, DecodeOptions decodeOptions) throws IOException {
    // No size check happens here, so the limit only takes effect when callers ask handles() first.
    return this.downsampler.decode(parcelFileDescriptor, width, height, decodeOptions);
  }
}
