/*
 * Glide bitmap transformation that passes each transform to BitmapTransformUtils.fitCenter with
 * the pool and target size, and names itself in cache keys by a fixed byte string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES =  "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CharsetConstants.CHARSET);

    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapTransformUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    /**
     * All instances are equal and share one constant hash code, so any two give the same cache
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }
}
