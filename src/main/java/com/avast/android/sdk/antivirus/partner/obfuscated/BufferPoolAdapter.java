/*
 * Supplies bitmaps and int or byte scratch arrays to a frame decoder and takes them back. Bitmaps
 * always go through the bitmap pool. Arrays use the array pool when one was given; without it they
 * are allocated fresh on obtain and simply dropped on return.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;

public final class BufferPoolAdapter implements FrameDecoder.BufferPool {

    private final BitmapPool bitmapPool;

    /**
     * May be null; each array method checks it before use.
     */
    private final ByteArrayPool byteArrayPool;

    public BufferPoolAdapter(BitmapPool bitmapPool, ByteArrayPool byteArrayPool) {
        this.bitmapPool = bitmapPool;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public void returnBitmap(Bitmap bitmap) {
        this.bitmapPool.put(bitmap);
    }

    @Override
    public byte[] obtainByteArray(int i) {
        ByteArrayPool byteArrayPool = this.byteArrayPool;
        // Example: obtainByteArray(1024) with no pool returns a new byte[1024]; with a pool, the
        // pool decides which array comes back.
        return byteArrayPool == null ? new byte[i] : byteArrayPool.get(i, byte[].class);
    }

    @Override
    public Bitmap obtainBitmap(int i, int i2, Bitmap.Config config) {
        return this.bitmapPool.get(i, i2, config);
    }

    @Override
    public int[] obtainIntArray(int i) {
        ByteArrayPool byteArrayPool = this.byteArrayPool;
        return byteArrayPool == null ? new int[i] : byteArrayPool.get(i, int[].class);
    }

    @Override
    public void returnByteArray(byte[] bArr) {
        ByteArrayPool byteArrayPool = this.byteArrayPool;
        if (byteArrayPool == null) {
            return;
        }
        byteArrayPool.put(bArr);
    }

    @Override
    public void returnIntArray(int[] iArr) {
        ByteArrayPool byteArrayPool = this.byteArrayPool;
        if (byteArrayPool == null) {
            return;
        }
        byteArrayPool.put(iArr);
    }
}
