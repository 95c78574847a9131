/*
 * Supplies Glide settings in b: it derives two sizes from UnitMultiplier.times(10, 1024 * 1024L),
 * passes them and a fixed 6 into the builder's chained setters, and sets default request options
 * that prefer RGB_565 decoding.
 */
package com.oplus.phonemanager.common.imageloader.glide;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.UnitMultiplier;
import com.avast.android.sdk.antivirus.partner.obfuscated.hi3;
import com.avast.android.sdk.antivirus.partner.obfuscated.li3;
import com.avast.android.sdk.antivirus.partner.obfuscated.lt4;
import com.avast.android.sdk.antivirus.partner.obfuscated.oe3;
import com.avast.android.sdk.antivirus.partner.obfuscated.wh;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfigModule extends wh {
    @Override
    public void b(Context context, GlideBuilder builder) {
        // The long result is narrowed to int, so a product above Integer.MAX_VALUE would wrap; the
        // same expression feeds the value named bitmapPoolSize.
        int memoryCacheSize = (int) UnitMultiplier.times(10, 1024 * 1024L);

        int bitmapPoolSize = (int) UnitMultiplier.times(10, 1024 * 1024L);

        // PREFER_RGB_565 is only a preference: Glide still decodes images that carry transparency
        // as ARGB_8888.
        builder.f(6)
                .g(new li3(memoryCacheSize))
                .b(new hi3(bitmapPoolSize))
                // RGB_565 比 ARGB_8888 少用很多内存
                .d(new lt4().n(DecodeFormat.PREFER_RGB_565))
                .c(new oe3());
    }
}
