/*
 * Collects the settings for a DiskLruCacheClient and passes them to its constructor in build().
 * setCacheSize returns the builder itself, so calls can be chained before build.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.io.File;

public class DiskCacheBuilder {

   private int cacheSize;
   private String cacheName;
   private Context context;
   private boolean external;
   private File directory;


    public final DiskLruCacheClient build() {
        return new DiskLruCacheClient(this.context, this.cacheName, this.cacheSize, this.directory, this.external);
    }

    /**
     * Only the context comes from the caller. The name, size, directory (null) and external flag
     * start at fixed defaults, and only the size has a setter here.
     */
    public DiskCacheBuilder(Context c) {
        this.cacheName = "diskCache";
        // Built from 100 and 1048576 through NumberUtils.multiply. The cast to int keeps the low
        // 32 bits of the long result.
        this.cacheSize = (int)NumberUtils.multiply(100, 1048576L);
        this.directory = null;
        this.external = false;
        this.context = c;
    }

    public final DiskCacheBuilder setCacheSize(int size) {
        this.cacheSize = size;
        return this;
    }
}
