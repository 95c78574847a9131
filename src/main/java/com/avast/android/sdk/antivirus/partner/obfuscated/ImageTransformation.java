/*
 * Transforms an xt4 resource for a context and a target width and height.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public interface ImageTransformation<T> extends CharsetConstants {
    xt4<T> transform(Context context, xt4<T> resource, int outWidth, int outHeight);
}
