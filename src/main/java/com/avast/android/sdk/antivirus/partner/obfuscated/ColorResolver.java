/*
 * Resolves a color list for one styled attribute. A referenced resource is loaded through
 * DrawableLoader first, and the typed array's own color list is used when there is no resource or
 * that load returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class ColorResolver {
    public static ColorStateList getColorStateList(Context context, TypedArray matArray, int index) {
        if (matArray.hasValue(index)) {
            // A result of zero means the attribute does not reference a resource, so the loader is
            // skipped.
            int anInt = matArray.getResourceId(index, 0);
            if (anInt != 0) {

                ColorStateList colorStateList = DrawableLoader.getColorStateList(context, anInt);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        ColorStateList colors = matArray.getColorStateList(index);

        return colors;
    }
}
