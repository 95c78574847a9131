/*
 * BitmapPool that keeps nothing: get always creates a new bitmap, put recycles the bitmap it is
 * given at once, and the trim and clear hooks have nothing to release.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;

public class SimpleBitmapPool
        implements BitmapPool {
    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.BitmapPool
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.BitmapPool
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return this.createBitmap(width, height, config);
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.BitmapPool
    public void put(Bitmap bitmap) {
        // The bitmap is unusable after put, so callers must not draw or read it again; a null
        // bitmap throws NullPointerException.
        bitmap.recycle();
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.BitmapPool
    public void trimMemory(int level) {
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.BitmapPool
    public void clearMemory() {
    }
}
