/*
 * Declares operations on bitmaps keyed by width, height and config: fetch by key, store, remove
 * the last entry, describe entries and keys, and report a bitmap's size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;

interface BitmapPoolStrategy {
  Bitmap get(int width, int height, Bitmap.Config config);

  void put(Bitmap bitmap);

  Bitmap removeLast();

  String describeBitmap(Bitmap bitmap);

  String describeKey(int width, int height, Bitmap.Config config);

  int getSize(Bitmap bitmap);
}
