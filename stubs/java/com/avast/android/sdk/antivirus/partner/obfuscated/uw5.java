// Stand-in for the UI library's global-theme icon helper; plain Android has no global theme, so icons load as they are.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public final class uw5 {

    private uw5() {
    }

    /** The global theme's colour (the tabs' selected colour): the theme's accent colour. */
    public static int a(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    /** The icon as the global theme draws it. */
    public static Drawable b(Context context, int iconId) {
        return ContextCompat.getDrawable(context, iconId);
    }
}
