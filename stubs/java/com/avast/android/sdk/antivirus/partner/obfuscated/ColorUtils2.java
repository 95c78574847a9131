// Stand-in for the UI library's context colour util: a colour that a theme attribute names.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.TypedArray;

public final class ColorUtils2 {

    private ColorUtils2() {
    }

    /** The colour that attr names in the context's theme; 0 where the theme sets none. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
